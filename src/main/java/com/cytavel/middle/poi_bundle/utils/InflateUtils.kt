/*
 * Inflates a zlib-compressed slice of a byte array and decodes the output as UTF-8 text, returning
 * an empty string when inflation throws.
 */
package com.cytavel.middle.poi_bundle.utils

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.Inflater
import kotlin.math.max

/**
 * @suppress
 */
object InflateUtils {

    fun decompress(data: ByteArray, offset: Int = 0, length: Int = data.size): String {
        var decompressed: String
        val inflater = Inflater()
        return try {
            inflater.setInput(data, offset, length)
            val decompressedData = ByteArray(1024)
            // Initial buffer capacity is 1.5 times the input length with a floor of 32 bytes: a
            // length of 10 gives 15, so 32; a length of 100 gives 150.
            ByteArrayOutputStream(max((length * 1.5).toInt(), 32)).use { byteArrayOutputStream ->
                while (true) {
                    val count = inflater.inflate(decompressedData)
                    // inflate returns 0 once the stream is finished or needs more input or a
                    // dictionary, which ends the loop.
                    if (count <= 0) {
                        break
                    }
                    byteArrayOutputStream.write(decompressedData, 0, count)
                }
                inflater.end()
                byteArrayOutputStream.flush()
                decompressed = String(byteArrayOutputStream.toByteArray(), Charset.forName("UTF-8"))
            }
            decompressed
        } catch (ex: Exception) {
            ex.printStackTrace()
            ""
        } finally {
            inflater.end()
        }
    }
}
