/*
 * Makes a web view that has JavaScript on and gets a generated view id once, at construction.
 */
package local.airmesh.desktop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView

/**
 * The app's web view. JavaScript is on, since the page posts its messages with it, and the view
 * has an id of its own, which Ipc hands to Rust with each message.
 */
@SuppressLint("SetJavaScriptEnabled")
class RustWebView(context: Context) : WebView(context) {
    init {
        // Rust tells the app's web views apart by this id.
        id = View.generateViewId()
        settings.javaScriptEnabled = true
    }
}
