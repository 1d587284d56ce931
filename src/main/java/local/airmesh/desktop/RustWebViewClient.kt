/*
 * Records the URL of each page as its load starts.
 */
package local.airmesh.desktop

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/** Tracks the URL of the page being loaded, which Ipc reports for the page's messages. */
class RustWebViewClient : WebViewClient() {
    /**
     * Volatile because JavaScript-interface calls run on a background thread, not on the thread
     * that calls onPageStarted. Before any page starts, the value is about:blank.
     */
    @Volatile
    var currentUrl: String = "about:blank"
        private set

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        currentUrl = url
        super.onPageStarted(view, url, favicon)
    }
}
