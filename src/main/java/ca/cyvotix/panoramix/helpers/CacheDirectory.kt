package ca.cyvotix.panoramix.helpers

import java.io.File

/**
 * Default sub directory path used in the function getCacheDirectory
 */
const val DEFAULT_CACHE_SUB_DIRECTORY_PATH = "panoramix"

/**
 * Creates a sub directory "panoramix" in the given cache directory if it doesn't exist.
 */
fun getCacheDirectory(cacheDirectory: File) : File {
    val dir = File(cacheDirectory, DEFAULT_CACHE_SUB_DIRECTORY_PATH)
    if (!dir.exists()) {
        // The result of mkdir is ignored; the parent must already exist, and the path is returned
        // either way.
        dir.mkdir()
    }
    return dir
}
