package com.alvilor.handydelivery.common.utils

import android.content.Context
import android.net.Uri

import java.io.File

object FileUtil {

    /**
     * The path of a file: URI, or of a copy in the cache folder for a content: URI.
     */
    fun getFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val file = File.createTempFile("picked_image", ".jpg", context.cacheDir)
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        } ?: return null
        return file.path
    }
}
