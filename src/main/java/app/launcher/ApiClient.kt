/*
 * Holds the JSON media type, parsed once, for request bodies sent to the backend.
 */
package app.launcher

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The launcher's backend calls: their bodies are JSON.
 */
object ApiClient {
    @JvmField
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()
}
