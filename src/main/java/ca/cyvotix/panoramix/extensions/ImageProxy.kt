package ca.cyvotix.panoramix.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer
import org.opencv.core.CvType
import org.opencv.core.Mat

/**
 * Extension function onto the ImageProxy class to transform it
 * into a Bitmap.
 *
 * @return A bitmap decoded from the first plane of the image
 */
fun ImageProxy.toBitmap(): Bitmap {
    val buffer: ByteBuffer = planes[0].buffer
    // Rewind so the copy starts at position zero even if the buffer was read before.
    buffer.rewind()
    // Capacity covers the whole buffer, so the entire encoded plane is decoded.
    val bytes = ByteArray(buffer.capacity())
    buffer.get(bytes)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * Extension function onto the ImageProxy class to transform it
 * into a Mat.
 *
 * @return An OpenCV Mat or null if an exception is caught.
 */
fun ImageProxy.toMat(): Mat? {
    return try {
        // Create a new Mat with the same dimensions as the image
        val mat = Mat(height, width, CvType.CV_8UC4)

        // Get the ByteBuffer of the first plane
        val buffer = planes[0].buffer
        // Rewind so remaining() spans the full plane.
        buffer.rewind()

        // Create a byte array to hold the pixel data
        val byteArray = ByteArray(buffer.remaining())
        // The Mat expects four bytes per pixel, height times width times four in all.
        buffer.get(byteArray)

        // Put the pixel data into the Mat
        mat.put(0, 0, byteArray)

        mat
    } catch (e: Exception) {
        // Any failure, such as a size mismatch, yields null rather than crashing.
        e.printStackTrace()
        null
    }
}
