/*
 * Builds one web view with its client and joins them through Ipc. It then passes every activity
 * result to Plugin, which hands it to the plugin callback waiting on this activity.
 */
package local.airmesh.desktop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.tauri.plugin.Plugin

/** The start: shows the web view, joins it to Rust through Ipc, and hands results to plugins. */
class MainActivity : Activity() {
    lateinit var ipc: Ipc
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = RustWebView(this)
        val webViewClient = RustWebViewClient()
        webView.webViewClient = webViewClient
        // ipc is set only here, so reading it before onCreate has run throws
        // UninitializedPropertyAccessException.
        ipc = Ipc(webView, webViewClient)
        setContentView(webView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Plugin.onActivityResult(this, resultCode, data)
    }
}
