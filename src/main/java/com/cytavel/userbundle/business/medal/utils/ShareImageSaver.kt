package com.cytavel.userbundle.business.medal.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/** Puts the share picture into the phone's gallery (Pictures) as a JPEG. */
object ShareImageSaver {

    /** The picture's gallery address, or null when it could not be written. */
    @JvmStatic
    fun insert(context: Context, bitmap: Bitmap): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "medal_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = resolver.openOutputStream(uri)?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        } ?: false
        return if (written) uri else null
    }

    /** Saves the picture; [onSaved] runs once it is in the gallery. */
    @JvmStatic
    fun save(context: Context, bitmap: Bitmap?, onSaved: () -> Unit) {
        if (bitmap != null && insert(context, bitmap) != null) {
            onSaved()
        }
    }
}
