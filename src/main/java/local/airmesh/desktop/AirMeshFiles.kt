/*
 * Implements a Tauri plugin with two picker round trips: choose lets the user pick several
 * documents and copies each into a folder named in the call's arguments, and export streams one
 * local file to a document the user creates. Both commands build an Intent and pass it to
 * showPicker, which launches it on the UI thread and routes the result to the callback named by
 * string. Each callback copies on a new background thread and settles the same invoke with resolve
 * or reject. A cancelled picker resolves without error.
 */
package local.airmesh.desktop

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import app.tauri.annotation.ActivityCallback
import app.tauri.annotation.Command
import app.tauri.annotation.TauriPlugin
import app.tauri.plugin.Invoke
import app.tauri.plugin.Plugin
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Copies files picked in Android's Files picker into a folder, and exports a
 * file to a destination picked there.
 */
@TauriPlugin
class AirMeshFiles(private val activity: Activity) : Plugin(activity) {

    @Command
    fun choose(invoke: Invoke) {
        val picker = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // The string must match the name of the @ActivityCallback method below, or the result is
        // never delivered.
        showPicker(invoke, picker, "chosen")
    }

    @ActivityCallback
    fun chosen(invoke: Invoke, result: ActivityResult) {
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) {
            // Cancellation is a normal, silent outcome.
            invoke.resolveObject(mapOf("names" to emptyList<String>()))
            return
        }
        // Copying can be slow, so it runs off the UI thread; each result starts its own thread.
        thread(name = "airmesh-picker") {
            try {
                val args = invoke.args
                // The limit is only checked when the picker returns clipData; a single-URI result
                // skips it. With a limit of 10 and 11 items, the call is rejected before any copy.
                val batchLimit = args.getInt("limit")
                val clip = data.clipData
                if (clip != null && clip.itemCount > batchLimit) {
                    throw IOException("Choose up to $batchLimit files at a time.")
                }
                // Clip items without a URI are dropped silently.
                val uris = if (clip != null) {
                    (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
                } else {
                    listOfNotNull(data.data)
                }
                val folder = File(args.getString("folder"))
                val resolver = activity.contentResolver
                val names = uris.map { uri ->
                    val name = resolver.query(
                        uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null,
                    )?.use { if (it.moveToFirst()) it.getString(0) else null }
                        ?: throw IOException("Android could not read a selected filename.")
                    // Rejecting separators and dot names keeps each destination directly inside
                    // the folder.
                    if (name.isBlank() || name == "." || name == ".." ||
                        name.contains('/') || name.contains('\\')
                    ) throw IOException("Choose files with supported names.")
                    val destination = File(folder, name)
                    // createNewFile fails when the file exists, so existing files are never
                    // overwritten, and two picked files with the same name fail on the second.
                    if (!destination.createNewFile()) {
                        throw IOException("Choose files with distinct names.")
                    }
                    try {
                        val input = resolver.openInputStream(uri)
                            ?: throw IOException("Could not read $name.")
                        input.use { source ->
                            destination.outputStream().use { output ->
                                val buffer = ByteArray(64 * 1024)
                                var copiedBytes = 0L
                                while (true) {
                                    val chunk = source.read(buffer)
                                    if (chunk == -1) break
                                    copiedBytes += chunk
                                    // The cap is 1,099,511,627,776 bytes. It is checked before the
                                    // write, so the chunk that crosses it is never written.
                                    if (copiedBytes > 1024L * 1024L * 1024L * 1024L) {
                                        throw IOException("$name is larger than 1 TiB.")
                                    }
                                    output.write(buffer, 0, chunk)
                                }
                            }
                        }
                    } catch (error: Exception) {
                        // A partly written copy is removed, so a retry can use the name.
                        destination.delete()
                        throw error
                    }
                    name
                }
                // Names come back in picker order, one per copied file.
                invoke.resolveObject(mapOf("names" to names))
            } catch (error: Exception) {
                // One failure rejects the whole call, though files copied earlier in the loop stay
                // in the folder.
                invoke.reject(error.message ?: "Could not read the selected files.")
            }
        }
    }

    @Command
    fun export(invoke: Invoke) {
        val source = File(invoke.args.getString("path"))
        val picker = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            // The type comes from the lowercased extension, so "Photo.JPG" looks up "jpg". Unknown
            // or missing extensions fall back to a generic binary type.
            type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(source.extension.lowercase())
                ?: "application/octet-stream"
            addCategory(Intent.CATEGORY_OPENABLE)
            // The source's file name is offered as the default name for the new document.
            putExtra(Intent.EXTRA_TITLE, source.name)
        }
        showPicker(invoke, picker, "exported")
    }

    @ActivityCallback
    fun exported(invoke: Invoke, result: ActivityResult) {
        val destination = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || destination == null) {
            // Cancelling resolves with no value, the same as success, so callers cannot tell the
            // two apart.
            invoke.resolve()
            return
        }
        thread(name = "airmesh-export") {
            try {
                val source = File(invoke.args.getString("path"))
                // Mode "w" opens the chosen document for writing.
                val output = activity.contentResolver.openOutputStream(destination, "w")
                    ?: throw IOException("Could not open the selected destination.")
                output.use { target ->
                    source.inputStream().use { input -> input.copyTo(target, 64 * 1024) }
                }
                invoke.resolve()
            } catch (error: Exception) {
                // Remove the partly written destination; failure to do so is ignored.
                runCatching {
                    DocumentsContract.deleteDocument(activity.contentResolver, destination)
                }
                invoke.reject(error.message ?: "Could not save the file.")
            }
        }
    }

    private fun showPicker(invoke: Invoke, picker: Intent, callback: String) {
        // The picker is started on the UI thread. If the launch throws, the invoke is rejected
        // instead of being left pending.
        activity.runOnUiThread {
            try {
                startActivityForResult(invoke, picker, callback)
            } catch (_: Exception) {
                invoke.reject("Android’s Files picker could not be opened.")
            }
        }
    }
}
