// Stand-in for the app.tauri Android plugin API, which no registry serves: the annotations that
// mark a plugin class, its commands and its activity-result callbacks.
package app.tauri.annotation

@Target(AnnotationTarget.CLASS)
annotation class TauriPlugin

@Target(AnnotationTarget.FUNCTION)
annotation class Command

@Target(AnnotationTarget.FUNCTION)
annotation class ActivityCallback
