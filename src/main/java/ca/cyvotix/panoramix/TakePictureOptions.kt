package ca.cyvotix.panoramix

import expo.modules.kotlin.records.Record

/**
 * Each null field falls back to the PanoramixView defaults in takePicture.
 */
data class TakePictureOptions(val width: Int?, val height: Int?, val quality: Int?) : Record
