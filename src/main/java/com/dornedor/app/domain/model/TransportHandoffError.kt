/*
 * Typed failures for the handoff steps, each building its message from its constructor arguments.
 * WrongCode alone also exposes attemptsRemaining as a property.
 */
package com.dornedor.app.domain.model

sealed class TransportHandoffError(message: String) : Exception(message) {
    class WrongPhase(expected: String, actual: String) :
        TransportHandoffError("Expected phase $expected, was $actual")

    class AlreadyConfirmed(step: String) :
        TransportHandoffError("$step is already confirmed")

    class WrongActor(role: String) :
        TransportHandoffError("Only the $role can perform this action")

    class WrongCode(val attemptsRemaining: Int) :
        TransportHandoffError(
            if (attemptsRemaining <= 0) {
                "Too many wrong codes — a new code was generated. Ask again."
            } else {
                // Adds the plural only above one, so 1 gives "1 attempt left" and 3 gives "3
                // attempts left".
                val plural = if (attemptsRemaining == 1) "" else "s"
                "Wrong code. $attemptsRemaining attempt$plural left."
            },
        )
}
