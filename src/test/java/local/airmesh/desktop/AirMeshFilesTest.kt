/*
 * Checks the AirMeshFiles plugin's choose and export commands under Robolectric. FilesProvider
 * serves a fresh temporary folder per test as content URIs. Each command goes through
 * MainActivity.call, which answers the picker with a result code and intent and waits for the
 * outcome. choose copies picked documents into a folder and reports their names; export copies one
 * file to a picked destination.
 */
package local.airmesh.desktop

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import app.tauri.plugin.Invoke
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AirMeshFilesTest {
    private lateinit var activity: MainActivity
    private lateinit var plugin: AirMeshFiles
    private lateinit var home: File
    private lateinit var folder: File

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        plugin = AirMeshFiles(activity)
        // Registers the provider under the authority that FilesProvider.uri builds, so picked URIs
        // resolve to these temporary files.
        Robolectric.setupContentProvider(FilesProvider::class.java, FilesProvider.AUTHORITY)
        home = Files.createTempDirectory("airmesh").toFile()
        folder = File(home, "chosen").apply { mkdir() }
    }

    /**
     * Each document's content is its own name, so a copy can be checked by reading it back.
     */
    private fun document(name: String) =
        FilesProvider.uri(File(home, name).apply { writeText(name) })

    private fun choose(limit: Int, vararg uris: Uri, resultCode: Int = RESULT_OK) = activity.call(
        plugin::choose, JSONObject().put("folder", folder).put("limit", limit), resultCode,
        picked(*uris),
    )

    /**
     * The picker's answer always points at home/saved, whatever path is exported.
     */
    private fun export(path: File, resultCode: Int = RESULT_OK) = activity.call(
        plugin::export, JSONObject().put("path", path), resultCode,
        Intent().setData(FilesProvider.uri(File(home, "saved"))),
    )

    @Test
    fun chooseCopiesPickedDocumentsInOrder() {
        val outcome = choose(2, document("b.txt"), document("a.txt"))
        assertEquals(mapOf("names" to listOf("b.txt", "a.txt")), outcome.value)
        assertEquals("b.txt", File(folder, "b.txt").readText())
        assertEquals("a.txt", File(folder, "a.txt").readText())
    }

    @Test
    fun chooseRejectsBadPicks() {
        val a = document("a.txt")
        // A cancelled pick settles with an empty list of names, not an error.
        val cancelled = choose(1, a, resultCode = RESULT_CANCELED)
        assertEquals(mapOf("names" to emptyList<String>()), cancelled.value)
        // Two picks against a limit of 1 are rejected before anything is copied, as the empty
        // folder then shows.
        assertEquals("Choose up to 1 files at a time.", choose(1, a, document("b.txt")).error)
        assertEquals(0, folder.list()!!.size)
        // A file already in the folder under the picked name makes the pick a duplicate; it is
        // rejected and the existing file is left as it was.
        File(folder, "a.txt").writeText("kept")
        assertEquals("Choose files with distinct names.", choose(1, a).error)
        assertEquals("kept", File(folder, "a.txt").readText())
        // A display name that holds a slash, or is "..", is refused whatever file lies behind it.
        for (name in listOf("x/y.txt", "..")) {
            val renamed = FilesProvider.uri(File(home, "a.txt"), name)
            assertEquals("Choose files with supported names.", choose(1, renamed).error)
        }
        // The provider gives no row for a file that doesn't exist, so no display name can be read.
        val missing = FilesProvider.uri(File(home, "missing.txt"))
        assertEquals("Android could not read a selected filename.", choose(1, missing).error)
        // A directory has a name but can't be opened for reading; the error names it and nothing
        // is left in the folder.
        val unreadable = FilesProvider.uri(File(home, "d.txt").apply { mkdir() })
        assertTrue(choose(1, unreadable).error!!.contains("d.txt"))
        assertFalse(File(folder, "d.txt").exists())
    }

    @Test
    fun chooseWhileAnotherWaitsRejects() {
        val args = JSONObject().put("folder", folder).put("limit", 1)
        val errors = mutableListOf<String?>()
        // The first call never settles because no result comes back. The second call finds the
        // first still waiting on its picker, so it is the only one that reports an error.
        repeat(2) { plugin.choose(Invoke(args) { _, error -> errors += error }) }
        assertEquals(listOf("Android’s Files picker could not be opened."), errors)
    }

    @Test
    fun exportCopiesTheFile() {
        // The upper-case extension still maps to application/pdf, and the file's name goes to the
        // picker as the suggested title.
        val source = File(home, "Report.PDF").apply { writeBytes(byteArrayOf(0, 1, 2)) }
        val outcome = export(source)
        assertEquals(null to null, outcome.value to outcome.error)
        assertArrayEquals(byteArrayOf(0, 1, 2), File(home, "saved").readBytes())
        assertEquals("application/pdf", outcome.picker!!.type)
        assertEquals("Report.PDF", outcome.picker!!.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun exportCancelledOrFailedLeavesNoDestination() {
        val cancelled = export(File(home, "notes.zz9"), RESULT_CANCELED)
        assertEquals("application/octet-stream", cancelled.picker!!.type)
        assertEquals(null to null, cancelled.value to cancelled.error)
        // A failed export reports the missing file by name. Neither this export nor the cancelled
        // one leaves the destination file behind.
        assertTrue(export(File(home, "missing.txt")).error!!.contains("missing.txt"))
        assertFalse(File(home, "saved").exists())
    }
}
