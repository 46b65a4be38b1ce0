// Stand-in for OpenCV's Android loader (org.opencv.android): hands on to openpnp's loader of the
// desktop natives that come with the OpenCV Java API.
package org.opencv.android

import nu.pattern.OpenCV

object OpenCVLoader {
  fun initDebug(): Boolean {
    OpenCV.loadLocally()
    return true
  }
}
