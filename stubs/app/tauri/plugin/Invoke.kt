// Stand-in for the app.tauri Android plugin API, which no registry serves: one call of a plugin
// command, its arguments and its outcome, handed to whoever made the call.
package app.tauri.plugin

import org.json.JSONObject

class Invoke(
    val args: JSONObject,
    private val settled: (value: Any?, error: String?) -> Unit,
) {
    fun resolve() = settled(null, null)

    fun resolveObject(value: Any) = settled(value, null)

    fun reject(message: String) = settled(null, message)
}
