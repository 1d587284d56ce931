// Stand-in for the app's native Rust core, which this repo doesn't hold and which can't be built
// here: it keeps each page message it receives, in order, where the caller can read them.
package local.airmesh.desktop

import java.util.Collections

object Rust {
    data class Message(val webViewId: Int, val url: String, val message: String)

    val received: MutableList<Message> = Collections.synchronizedList(mutableListOf())

    fun ipc(webViewId: Int, url: String, message: String) {
        received += Message(webViewId, url, message)
    }
}
