/*
 * Upload request for the user.account.upload action. During construction it compresses the image
 * at filePath with ByteStrings.compressImage, at a size chosen from the image type, and stores the
 * result in file. Compression is skipped when file content is already supplied. type is set to 1
 * for every instance.
 */
package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import java.io.IOException

@ActionValue("user.account.upload")
public class FileUploadRequest(
    public var filePath: String? = null,
    public var image: Int = 0,
    public var file: String? = null
) : BaseRequest2() {

    public var type: Int = 0

    /**
     * Passes a null file, so init always compresses from filePath.
     */
    constructor(filePath: String? = null, image: Int = 0) : this(filePath, image, null)

    companion object {
        // Target sizes handed to ByteStrings.compressImage, one per group of image types.
        private const val AVATARSIZE: Int = 400
        private const val FAULTSIZE: Int = 800
        private const val CARNOSIZE: Int = 600

        public const val IMAGE_TYPE_FAULT: Int = 1
        public const val IMAGE_TYPE_AVATAR: Int = 2
        public const val IMAGE_TYPE_FRONTCARNO: Int = 3
        public const val IMAGE_TYPE_HANDCARNO: Int = 4
        public const val IMAGE_TYPE_STUDENT_FRONTCARNO: Int = 5
        public const val IMAGE_TYPE_STUDENT_HANDCARNO: Int = 6
        public const val IMAGE_TYPE_ABNORMAL_REPORT = 7
    }

    init {
        // This runs after type's initializer, so every new request starts with type 1 regardless
        // of the 0 declared above.
        this.type = 1

        // 按图片类型确定压缩尺寸
        var size: Int = AVATARSIZE
        // Example: image 1 gives 800; 3, 4, 5, 6 or 7 give 600; 2 or any unlisted value keeps the
        // default of 400.
        when(image){
            2 -> run {
                size = AVATARSIZE
            }
            4,3 -> run {
                size = CARNOSIZE
            }
            1 -> run {
                size = FAULTSIZE
            }
            5,6,7 -> run {
                size = CARNOSIZE
            }
            else -> run {
            }
        }

        try {
            // A non-empty file skips compression, so callers can supply content directly.
            if (file.isNullOrEmpty()) {
                file = ByteStrings.compressImage(filePath, size)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
