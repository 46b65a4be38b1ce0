package ca.cyvotix.panoramix.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

/**
 * Extension function onto the Bitmap class to reduce its width and height to a maximum
 * integer size.
 *
 * @param maxWidth: Int -- The maximum width of the returned bitmap
 * @param maxHeight: Int -- The maximum height of the returned bitmap
 *
 * @return a Bitmap having the same aspect ratio as the original bitmap,
 * and not wider than a specified width or height.
 */
fun Bitmap.resize(maxWidth: Int, maxHeight: Int): Bitmap {
    var newBitmap: Bitmap = this
    // A non-positive limit on either side skips scaling and returns this same instance.
    if (maxHeight > 0 && maxWidth > 0) {
        val origWidth = this.width
        val origHeight = this.height

        val matrix = Matrix()
        // CENTER keeps the aspect ratio, so 400x200 into 100x100 gives 100x50.
        matrix.setRectToRect(RectF(0f, 0f, origWidth.toFloat(), origHeight.toFloat()),
            RectF(0f, 0f, maxWidth.toFloat(), maxHeight.toFloat()),
            Matrix.ScaleToFit.CENTER)

        // The filter flag smooths the scaled pixels.
        newBitmap =
            Bitmap.createBitmap(this, 0, 0, origWidth, origHeight, matrix, true)
    }
    return newBitmap
}
