/*
 * Runs the app once under Robolectric and prints each step. A page message is posted through the
 * ipc interface to Rust. choose then picks two temporary files into a folder, and the copied
 * notes.txt is exported to a picked destination whose content is printed.
 */
package local.airmesh.desktop

import android.app.Activity.RESULT_OK
import android.content.Intent
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The app's start: launches MainActivity, does the page's and the plugin host's parts once. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Started ${activity.title}")
        val ipc = shadowOf(activity.ipc.webView).getJavascriptInterface("ipc") as Ipc
        // Rust.received isn't cleared first, so the printed list also shows any message already
        // kept in this process.
        ipc.postMessage("""{"cmd":"hello"}""")
        println("Rust received: ${Rust.received}")

        Robolectric.setupContentProvider(FilesProvider::class.java, FilesProvider.AUTHORITY)
        val plugin = AirMeshFiles(activity)
        val home = Files.createTempDirectory("airmesh").toFile()
        val notes = File(home, "notes.txt").apply { writeText("Notes from the phone") }
        val photo = File(home, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val folder = File(home, "chosen").apply { mkdir() }
        // A limit of 10 leaves room for both picked documents.
        val args = JSONObject().put("folder", folder).put("limit", 10)
        val documents = picked(FilesProvider.uri(notes), FilesProvider.uri(photo))
        val chosen = activity.call(plugin::choose, args, RESULT_OK, documents)
        println("choose: ${chosen.value ?: chosen.error}; folder holds ${folder.list()!!.sorted()}")

        val saved = File(home, "saved.txt")
        // This exports the copy that choose has just made, so it needs the pick before it to have
        // succeeded.
        val path = JSONObject().put("path", File(folder, "notes.txt"))
        val exported = activity.call(
            plugin::export, path, RESULT_OK, Intent().setData(FilesProvider.uri(saved)),
        )
        println("export: ${exported.error ?: "done"}; destination: \"${saved.readText()}\"")
    }
}
