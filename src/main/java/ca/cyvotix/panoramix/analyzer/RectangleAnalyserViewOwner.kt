/*
 * Supplies the analyser's enable flag and frame rate, and receives detected corners or errors.
 */
package ca.cyvotix.panoramix.analyzer

import org.opencv.core.Point

interface RectangleAnalyserViewOwner {
    val detectionFps: Int
    val detectorEnabled: Boolean
    fun onRectangleDetectionError(e: Exception)
    fun onRectangleDetectionSuccess(width: Int, height: Int, polygon: List<Point>?)
}
