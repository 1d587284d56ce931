// Stand-in for the app.tauri Android plugin API, which no registry serves: a plugin bound to its
// activity, launching intents for a result and running the named callback when it comes back.
package app.tauri.plugin

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import java.util.WeakHashMap

abstract class Plugin(private val activity: Activity) {

    fun startActivityForResult(invoke: Invoke, intent: Intent, callbackName: String) {
        if (activity.isFinishing || activity.isDestroyed) throw OriginUnavailableException()
        val callback = javaClass.getMethod(
            callbackName, Invoke::class.java, ActivityResult::class.java,
        )
        synchronized(waiting) {
            if (waiting.containsKey(activity)) throw ResultPendingException()
            waiting[activity] = { result -> callback.invoke(this, invoke, result) }
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE)
        } catch (error: Exception) {
            synchronized(waiting) { waiting.remove(activity) }
            throw error
        }
    }

    companion object {
        private const val REQUEST_CODE = 0x7A01
        private val waiting = WeakHashMap<Activity, (ActivityResult) -> Unit>()

        /** Hands an activity's result to the plugin callback waiting on it, if any. */
        fun onActivityResult(activity: Activity, resultCode: Int, data: Intent?) {
            synchronized(waiting) { waiting.remove(activity) }
                ?.invoke(ActivityResult(resultCode, data))
        }
    }
}
