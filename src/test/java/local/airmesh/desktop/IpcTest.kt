/*
 * Checks that a message posted through the page's ipc interface reaches Rust with the web view's
 * id and the URL of the page that started, and that a null message is dropped.
 */
package local.airmesh.desktop

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IpcTest {
    @Test
    fun pageMessagesReachRust() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.ipc.webView
        // Robolectric has no web engine: tell the web view's client what the engine would.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://app.local/index.html", null)
        val ipc = shadowOf(webView).getJavascriptInterface("ipc") as Ipc
        // Rust.received lives for the whole process, so it is emptied before messages are counted.
        Rust.received.clear()
        ipc.postMessage("hello")
        ipc.postMessage(null)
        assertEquals(
            listOf(Rust.Message(webView.id, "https://app.local/index.html", "hello")),
            Rust.received,
        )
    }
}
