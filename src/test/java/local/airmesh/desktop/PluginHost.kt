/*
 * Plays the plugin host for tests. It runs a command, sends any picker it started back through the
 * activity's result path, and then blocks until the command settles.
 */
package local.airmesh.desktop

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.tauri.plugin.Invoke
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** What a command settled with, and the picker it opened. */
data class Outcome(val picker: Intent?, val value: Any?, val error: String?)

/**
 * The plugin host's part: calls a command, answers the picker it opens with [resultCode] and
 * [data] through the activity, and waits for the command to settle.
 */
fun MainActivity.call(
    command: (Invoke) -> Unit, args: JSONObject, resultCode: Int, data: Intent? = null,
): Outcome {
    val settled = LinkedBlockingQueue<Pair<Any?, String?>>()
    command(Invoke(args) { value, error -> settled.add(value to error) })
    /**
     * This is null when the command settled without starting a picker, and then no result is sent.
     */
    val picker = shadowOf(this).nextStartedActivityForResult?.intent
    if (picker != null) shadowOf(this).receiveResult(picker, resultCode, data)
    /**
     * Waits at most ten seconds; if nothing settles, the !! fails the test.
     */
    val (value, error) = settled.poll(10, TimeUnit.SECONDS)!!
    return Outcome(picker, value, error)
}

/** The Files picker's answer when several documents are picked. */
fun picked(vararg uris: Uri) = Intent().apply {
    // The first URI seeds the clip data, so at least one URI must be given.
    clipData = ClipData("files", arrayOf("*/*"), ClipData.Item(uris[0]))
    uris.drop(1).forEach { clipData!!.addItem(ClipData.Item(it)) }
}
