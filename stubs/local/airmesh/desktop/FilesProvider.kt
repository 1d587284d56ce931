// Stand-in for Android's Files app, the document provider behind its picker, which can't be had
// here: it serves this machine's files as content URIs, answering the display-name query, reading
// and writing through openFile, and the delete that DocumentsContract.deleteDocument sends.
package local.airmesh.desktop

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File

class FilesProvider : ContentProvider() {

    override fun onCreate() = true

    // A document's display name is the file's name, unless the URI gives another as "name". A
    // document that doesn't exist has no row, so no display name.
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?,
    ) = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply {
        // This always returns only the display-name column and ignores the projection, which a
        // real documents provider follows.
        val file = File(uri.path!!)
        if (file.exists()) addRow(arrayOf(uri.getQueryParameter("name") ?: file.name))
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.parseMode(mode))

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method == "android:deleteDocument") {
            delete(extras!!.getParcelable("uri", Uri::class.java)!!, null, null)
        }
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        if (File(uri.path!!).delete()) 1 else 0

    /**
     * This is always null here, whereas a real documents provider returns the document's MIME
     * type.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?,
    ) = 0

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"

        fun uri(file: File, name: String? = null): Uri = Uri.Builder()
            .scheme("content").authority(AUTHORITY).path(file.absolutePath)
            .apply { if (name != null) appendQueryParameter("name", name) }.build()
    }
}
