/*
 * Declares to the Expo runtime a view backed by PanoramixView, with four events it may send, four
 * props that each set one field of the view, and three async functions that hand calls on to the
 * view's camera methods. Only events named in Events reach the host, because the example's
 * Panoramix wrapper drops any other name.
 */
package ca.cyvotix.panoramix

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class PanoramixModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("Panoramix")

    View(PanoramixView::class) {
      Events("onInitialized", "onPictureTaken", "onError", "onRectangleDetected")

      Prop("animateShutter") { view: PanoramixView, animateShutter: Boolean ->
        view.animateShutter = animateShutter
      }

      Prop("flash") { view: PanoramixView, flash: Boolean ->
        view.flash = flash
      }

      Prop("detectorEnabled") { view: PanoramixView, detectorEnabled: Boolean ->
        view.detectorEnabled = detectorEnabled
      }

      Prop("detectionFps") { view: PanoramixView, detectionFps: Int ->
        view.detectionFps = detectionFps
      }

      AsyncFunction("takePicture") { view: PanoramixView, options: TakePictureOptions ->
        view.takePicture(options)
      }

      AsyncFunction("createCamera") { view: PanoramixView ->
        view.createCamera()
      }

      AsyncFunction("releaseCamera") { view: PanoramixView ->
        view.releaseCamera()
      }
    }
  }
}
