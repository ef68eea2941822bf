/*
 * Which side of a chat bubble carries its tail, relative to layout direction.
 */
package com.dornedor.app.ui.chat

enum class ChatBubbleTail {
    Leading,
    Trailing,
}
