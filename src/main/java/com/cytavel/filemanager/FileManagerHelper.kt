/*
 * Holds a private base URL and module name, plus an image quality enum whose entries carry
 * percentage values.
 */
package com.cytavel.filemanager

object FileManagerHelper {
    private val baseUrl = "https://resource.example/"
    private val moduleName = "fileManager"

    enum class ImageQuality(var value: Int) {
        ImageQuality100(100),
        ImageQuality75(75),
        ImageQuality50(50);
    }
}
