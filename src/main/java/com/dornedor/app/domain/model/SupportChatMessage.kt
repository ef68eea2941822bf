/*
 * One chat turn, made of a role and its text, with the role mapped to the lowercase string sent
 * over the wire.
 */
package com.dornedor.app.domain.model

data class SupportChatMessage(
    val role: Role,
    val content: String,
) {
    enum class Role { USER, ASSISTANT }

    val wireRole: String get() = when (role) {
        Role.USER -> "user"
        Role.ASSISTANT -> "assistant"
    }
}
