package app.tauri.plugin

/**
 * The activity that originated the call was no longer available.
 */
class OriginUnavailableException : Exception("the activity that originated the call is no longer available")
