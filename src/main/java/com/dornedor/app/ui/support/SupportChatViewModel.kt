package com.dornedor.app.ui.support

// Max 5 attachments per ticket
const val MAX_TICKET_ATTACHMENTS = 5
