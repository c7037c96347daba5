/*
 * Decodes base64 pictures into bitmaps, shrinks bitmaps, encodes them back to base64 JPEG through
 * an Observable, and measures how bright a bitmap is. The brightness path runs
 * detectBrightAreaScaled, then scaleBitmap, then detectBrightArea. detectBrightArea cuts the
 * picture into a divide-by-divide grid and hands each block to calculateBrightRatio, which counts
 * the pixels that isNearWhite accepts. No state is shared between calls; every method works only
 * on its arguments.
 */
package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.ByteArrayOutputStream

object BitmapUtils {

/** A picture sent as base64 (after a data URL's "base64," if any); null when it is no picture. */
@JvmStatic
fun decodeBase64(data: String): Bitmap? {
    // Text with no "base64," marker is decoded whole; input that is not valid base64 makes
    // Base64.decode throw rather than return null.
    val bytes = Base64.decode(data.substringAfter("base64,"), Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

fun scaleBitmap(bitmap: Bitmap, scale: Int): Bitmap {
    val originWidth = bitmap.width
    val originHeight = bitmap.height
    Log.d("BitmapUtils", "originWidth:$originWidth, originHeight:$originHeight")

    // Both axes shrink by the same factor, so scale 2 gives 0.5 and a 400x300 bitmap becomes
    // 200x150.
    val scaleWidth: Float = 1.0f / scale
    val scaleHeight: Float = 1.0f / scale
    val matrix = Matrix()
    matrix.setScale(scaleWidth, scaleHeight)

    // Passing false for filter picks the nearest pixels instead of smoothing them.
    return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false)
}

@JvmStatic
fun compressToBase64(bitmap: Bitmap): Observable<String> {
    // The JPEG encoding runs again on each subscription, on the subscriber's thread unless a
    // scheduler is applied.
    return Observable.create(ObservableOnSubscribe<String> { e ->
        emitBase64(bitmap, e)
    })
}

private fun emitBase64(bitmap: Bitmap, e: ObservableEmitter<String>) {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // A low JPEG quality out of 100 keeps the string short at the cost of detail.
    val quality = 30
    try {

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
        byteArrayOutputStream.flush()
        val byteArray = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT inserts line breaks into long output.
        val base64 = Base64.encodeToString(byteArray, Base64.DEFAULT)
        e.onNext(base64)
    } catch (exception: Exception) {
        exception.printStackTrace()
        e.onError(IllegalStateException())
    } finally {
        byteArrayOutputStream.close()
        e.onComplete()
    }


}

fun isNearWhite(pixelColor: Int, tolerance: Int): Boolean {
    // Every channel must be strictly above 255 minus tolerance. With tolerance 10, only values 246
    // to 255 count, so tolerance 0 accepts no pixel.
    val base: Int = 255 - tolerance
    return Color.red(pixelColor) > base && Color.green(pixelColor) > base && Color.blue(
        pixelColor
    ) > base
}

/**
 * Calculate the ratio of bright pixels in this bitmap
 */
private fun calculateBrightRatio(bitmap: Bitmap, cor: Int): Float {
    val startAt = System.currentTimeMillis()

    var whitePixel = 0
    var width = bitmap.width
    var height = bitmap.height;

    // The outer loop walks rows and the inner loop walks columns; getPixel takes the column first,
    // so y is the horizontal coordinate here.
    for (x in 0..height - 1) {
        for (y in 0..width - 1) {
            var pixel = bitmap.getPixel(y, x)
            if (isNearWhite(pixel, cor)) {
                whitePixel++
            }
        }
    }

    val endAt = System.currentTimeMillis()
    Log.d("BitmapUtils", "analysisBitmap $bitmap cost: " + (endAt - startAt) + "ms")

    // The result lies between 0 and 1; for example, 300 bright pixels out of 1000 gives 0.3.
    return whitePixel.toFloat() / (width * height)
}

/**
 * @param cor tolerance below 255 for a pixel to count as bright
 * @param divide number of blocks per side
 * @param rate threshold in percent for a block's ratio of bright pixels
 * @return (whether a block below the rate was found, that block's or else the last block's bright ratio in percent)
 */
fun detectBrightArea(bitmap: Bitmap, cor: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
    Log.d("BitmapUtils", "cor:$cor, divide: $divide, rate: $rate")
    val width = bitmap.width
    val height = bitmap.height
    Log.d("BitmapUtils", "width:$width, height: $height")
    // Each block is width/divide by height/divide pixels, and leftover edge pixels are dropped.
    // With width 105 and divide 4, widthStep is 26 and validWidth is 104, so blocks start at x 0,
    // 26, 52 and 78 and the last column is skipped. divide must not exceed either side, because a
    // step of zero makes the loop throw.
    val widthStep = width / divide
    val validWidth = width - (width % divide)
    val heightStep = height / divide
    val validHeight = height - (height % divide)
    Log.d("BitmapUtils", "widthStep:$widthStep, heightStep: $heightStep")

    val ratios = mutableListOf<Int>();

    for (y in 0 until validHeight step heightStep) {
        for (x in 0 until validWidth step widthStep) {
            Log.d("BitmapUtils", "[$x, $y, $widthStep, $heightStep]")
            // Each block is copied into its own bitmap before its pixels are counted.
            var childantmap = Bitmap.createBitmap(bitmap, x, y, widthStep, heightStep)
            var result = calculateBrightRatio(childantmap, cor)
            Log.d("BitmapUtils", "result: $result")
            // rate is a percent, so with rate 20 the first block under 0.2 ends the scan. Its
            // ratio is returned truncated to whole percent, so 0.157 gives 15.
            if (result < rate / 100f) {
                return Pair(true, (result * 100).toInt())
            }
            ratios.add((result * 100).toInt())
        }
    }
    // This is only reached when every block met the rate. The list holds one entry per block, so
    // it is not empty while both steps are positive.
    return Pair(false, ratios.last())
}

@JvmStatic
fun detectBrightAreaScaled(bitmap: Bitmap,
                           cor: Int, scale: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
    // Scaling first cuts the number of pixels each block must read.
    var scaledBitmap = scaleBitmap(bitmap, scale)
    return detectBrightArea(scaledBitmap, cor, divide, rate);
}
}
