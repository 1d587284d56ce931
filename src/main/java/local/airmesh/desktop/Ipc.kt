package local.airmesh.desktop

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Forwards messages posted by the page to Rust, through androidx.webkit's
 * WebMessageListener when supported and through a JavaScript interface
 * otherwise.
 */
class Ipc(val webView: RustWebView, val webViewClient: RustWebViewClient) {

    init {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            // Any origin may post. The origin that sent the message is folded into the URL handed
            // to Rust.
            WebViewCompat.addWebMessageListener(
                webView, "ipc", setOf("*"),
            ) { _, message, sourceOrigin, isMainFrame, _ ->
                // getData() can throw IllegalStateException; such messages are dropped.
                val data = try { message.data } catch (_: IllegalStateException) { null }
                if (data != null) {
                    val url = requestUrl(sourceOrigin, isMainFrame)
                    // Rust.ipc runs on the shared single-thread dispatcher, not on the listener
                    // callback.
                    dispatcher.execute { Rust.ipc(webView.id, url, data) }
                }
            }
        } else {
            webView.addJavascriptInterface(this, "ipc")
        }
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        if (message != null) {
            // This fallback reports the client's current URL, whatever frame sent the message, and
            // calls Rust directly on the interface's calling thread.
            Rust.ipc(webView.id, webViewClient.currentUrl, message)
        }
    }

    // Reports the page URL for a main-frame message from the page's own origin,
    // otherwise the sender's origin root; origins without a host map to about:blank.
    private fun requestUrl(origin: Uri, isMainFrame: Boolean): String {
        if (origin.host == null) return "about:blank"
        val mainUrl = if (isMainFrame) webView.url?.let(Uri::parse) else null
        return if (mainUrl != null &&
            mainUrl.scheme == origin.scheme &&
            mainUrl.host == origin.host &&
            mainUrl.port == origin.port
        ) mainUrl.toString() else origin.buildUpon().path("/").build().toString()
    }

    companion object {
        // A single thread keeps messages in submission order.
        private val dispatcher: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
