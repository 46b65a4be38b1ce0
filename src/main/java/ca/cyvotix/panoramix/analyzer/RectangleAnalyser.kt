/*
 * Throttled CameraX analyzer that finds the largest convex quadrilateral in a frame and reports
 * its corners to the owner. Each frame is scaled to at most 360 rows, converted to Luv and split
 * into channels. findCorners searches each channel, and the largest result across channels wins.
 * Corners are mapped back to frame coordinates, ordered, and passed to the success callback, while
 * exceptions go to the error callback. Closing the frame waits out the detection period, which
 * paces how often new frames arrive.
 */
package ca.cyvotix.panoramix.analyzer

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import ca.cyvotix.panoramix.extensions.toMat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class RectangleAnalyser(
    private val owner: RectangleAnalyserViewOwner
) : ImageAnalysis.Analyzer {

    companion object {
        const val EPSILON_RATIO = 0.02
        const val TAG = "RectangleAnalyser"
        const val TARGET_SCALE_HEIGHT = 360.0
    }

    /**
     * Start time of the current frame, used to work out how much of the period is left before
     * closing it.
     */
    var currentTimestamp: Long = 0

    override fun analyze(image: ImageProxy) {

        if (!owner.detectorEnabled) {
            image.close()
            return
        }

        // Milliseconds per frame: 10 fps gives 100 ms.
        val period = 1.0 / owner.detectionFps * 1000.0
        currentTimestamp = System.currentTimeMillis()

        try {

            val imageMat = image.toMat()

            if (imageMat == null) {

                Log.e(TAG, "Could not convert image to Mat")

                // Returning here still runs the finally block, so the frame is still closed after
                // the delay.
                return

            }

            val finalHeight = if (image.height < TARGET_SCALE_HEIGHT) {
                image.height.toDouble()
            } else {
                TARGET_SCALE_HEIGHT
            }

            // Keeps the aspect ratio, so 1920x1080 becomes 640x360.
            val finalWidth = image.width * finalHeight / image.height

            Imgproc.resize(
                imageMat,
                imageMat,
                Size(finalWidth, finalHeight)
            )

            Log.d(TAG,
                "Analyzing frame. " +
                "Original: ${image.width} x ${image.height} " +
                "Scaled: ${finalWidth.toInt()} x ${finalHeight.toInt()}")

            Imgproc.cvtColor(imageMat, imageMat, Imgproc.COLOR_BGR2Luv)

            val channels = ArrayList<Mat>()
            Core.split(imageMat, channels)

            val contours = ArrayList<MatOfPoint>()

            channels.forEach { channel ->

                val contour = findCorners(channel, 0.1, 0.9)

                if (contour != null) {
                    contours.add(contour)
                }

                channel.release()

            }

            // This is null when no channel produced a candidate, and the owner then receives a
            // null polygon.
            val foundRectangle = contours.maxByOrNull {
                Imgproc.contourArea(it)
            }

            var points: List<Point>? = foundRectangle?.toList()

            contours.forEach { it.release() }

            // Undoes the downscale using the height ratio, which equals the width ratio. At 1080
            // rows, each coordinate is multiplied by 3.
            points = points?.map {
                Point(
                    it.x * image.height / finalHeight,
                    it.y * image.height / finalHeight
                )
            }

            // Orders the corners top-left, top-right, bottom-right, bottom-left. The two smallest
            // y values form the top row, sorted by ascending x. The bottom row's factor is -1, so
            // it is sorted by descending x. For example, (10,5),(90,8),(95,80),(5,85) keeps that
            // order.
            points = points?.sortedBy {
                it.y
            }?.chunked(2)?.mapIndexed { index, it ->
                it.sortedBy { point ->
                    (index * -2 + 1) * point.x
                }
            }?.flatten()

            points?.let {
                Log.d(TAG, it.joinToString(separator = " ", prefix = "Detected: "))
            }

            owner.onRectangleDetectionSuccess(image.width, image.height, points)

            imageMat.release()

        } catch (err: Exception) {
            owner.onRectangleDetectionError(err)
        } finally {

            // If the remaining time is negative, delay returns immediately.
            CoroutineScope(Dispatchers.IO).launch {
                delay(period.toLong() - (System.currentTimeMillis() - currentTimestamp))
                image.close()
            }

        }

    }


    /**
     * Blurs, Otsu-thresholds, edge-detects and closes the channel. It then returns the largest
     * convex four-point approximation whose area lies strictly between the given fractions of the
     * image, or null.
     */
    private fun findCorners(image: Mat, minAreaRatio: Double, maxAreaRatio: Double): MatOfPoint? {

        val gaussBlurred = Mat()
        Imgproc.GaussianBlur(image, gaussBlurred, Size(5.0,5.0), 0.0)

        // threshold, canny and morphological all alias gaussBlurred, so each step works in place
        // and one release frees them all.
        val threshold = gaussBlurred
        // With THRESH_OTSU, the 0.0 threshold is ignored and computed from the histogram.
        Imgproc.threshold(gaussBlurred, threshold, 0.0, 255.0, Imgproc.THRESH_OTSU)

        val canny = threshold
        Imgproc.Canny(threshold, canny, 50.0, 200.0)

        val kernel = Mat.ones(Size(5.0,5.0), CvType.CV_8U)
        val morphological = canny
        Imgproc.morphologyEx(canny, morphological, Imgproc.MORPH_CLOSE, kernel)
        kernel.release()

        val contours = ArrayList<MatOfPoint>()
        val hierarchy = Mat()
        Imgproc.findContours(morphological, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)

        morphological.release()
        hierarchy.release()

        val approximatedContours = ArrayList<MatOfPoint>()

        contours.forEach { contour ->

            val p = MatOfPoint2f()
            val c = MatOfPoint2f(*contour.toArray())

            val peri = Imgproc.arcLength(c, true)
            // The tolerance is 2% of the perimeter, so a 400-pixel outline may deviate by 8
            // pixels.
            Imgproc.approxPolyDP(c, p, EPSILON_RATIO * peri, true)
            approximatedContours.add(MatOfPoint(*p.toArray()))

            p.release()
            c.release()
            contour.release()

        }

        // At 640x360 with ratios 0.1 and 0.9, areas must lie between 23040 and 207360.
        val imgArea = image.width() * image.height()
        val minArea = minAreaRatio * imgArea
        val maxArea = maxAreaRatio * imgArea

        val finalContours = ArrayList<MatOfPoint>()

        approximatedContours.forEach { contour ->

            val area = Imgproc.contourArea(contour)

            // Check if approximated shape is a quadrilateral
            // Check if shape area is in range
            // Check if shape is convex polygon
            if (contour.height() == 4 &&
                area > minArea && area < maxArea &&
                Imgproc.isContourConvex(contour)) {

                finalContours.add(contour)

            }

        }

        val corners = finalContours.maxByOrNull {
            Imgproc.contourArea(it)
        }

        // Only the returned contour is kept; the caller releases it.
        approximatedContours.forEach { if (it !== corners) it.release() }

        return corners

    }

}
