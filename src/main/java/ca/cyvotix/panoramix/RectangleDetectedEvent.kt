/*
 * An event payload with the frame size and the detected polygon as integer pairs.
 */
package ca.cyvotix.panoramix

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

import org.opencv.core.Point

class RectangleDetectedEvent(@Field val width: Int, @Field val height: Int, @Field val bounds: Array<Array<Int>>) : Record {
    /**
     * Each coordinate is truncated, so (12.7, 3.2) becomes [12, 3]; a null contour gives an empty
     * array.
     */
    constructor(width: Int, height: Int, contour: List<Point>?) : this(width, height, contour?.map { arrayOf(it.x.toInt(), it.y.toInt())}?.toTypedArray() ?: emptyArray())
}
