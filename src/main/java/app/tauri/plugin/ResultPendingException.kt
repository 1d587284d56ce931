package app.tauri.plugin

/**
 * Thrown when another request from the same activity is still waiting for its
 * result.
 */
class ResultPendingException : Exception("another request from the same activity is still waiting for its result")
