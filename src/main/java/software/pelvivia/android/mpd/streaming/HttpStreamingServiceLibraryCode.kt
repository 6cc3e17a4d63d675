// Code cut from HttpStreamingService.kt: members that nothing calls, as they stood, with the import
// only they use (messages.ChannelMessage stands nowhere). Kept out of the build (README).

import messages.ChannelMessage

    fun onMessage(channel: String, message: ChannelMessage?) {
    }

