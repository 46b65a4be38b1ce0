/*
 * Runs the Panoramix view end to end against a CameraX whose camera sees the image file named by
 * the camera.scene system property. scene draws a 1280x720 picture, saves it and sets that
 * property, so it must run before open, which builds the app, the view and its camera. Tests then
 * read the events that the Panoramix wrapper collected, using await for those that come from
 * camera frames or captures.
 */
package ca.cyvotix.panoramix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.Base64

import ca.cyvotix.android.example.Panoramix
import ca.cyvotix.android.example.idle
import ca.cyvotix.android.example.openApp
import ca.cyvotix.panoramix.helpers.getCacheDirectory

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanoramixTest {
  /**
   * Corners run from top-left clockwise in screen coordinates, the order the detector test expects
   * back; the sheet is skewed, not axis-aligned.
   */
  private val sheet = listOf(400 to 150, 900 to 180, 870 to 600, 380 to 570)

  /** A 1280x720 scene for the lens: a dark table, with a light sheet at the given corners. */
  private fun scene(corners: List<Pair<Int, Int>>?) {
    val bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(90, 60, 35))
    corners?.let {
      val path = Path()
      // The path is never closed; drawPath with the default fill style closes it implicitly, so
      // the four corners give a filled quadrilateral.
      it.forEachIndexed { i, (x, y) -> if (i == 0) path.moveTo(x.toFloat(), y.toFloat()) else path.lineTo(x.toFloat(), y.toFloat()) }
      canvas.drawPath(path, Paint().apply { color = Color.rgb(235, 235, 228) })
    }
    // Each call writes a new file and repoints the property, so only cameras built afterwards see
    // the new scene; the files are deleted when the JVM exits.
    val file = File.createTempFile("scene", ".png").apply { deleteOnExit() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    System.setProperty("camera.scene", file.path)
  }

  private fun open(detectorEnabled: Boolean = false): Panoramix {
    val camera = Panoramix(openApp(null, null))
    camera.setProp("detectorEnabled", detectorEnabled)
    camera.call("createCamera")
    // One looper run is enough for the missing-scene error to be recorded, since that test reads
    // it without await.
    idle()
    return camera
  }

  /**
   * Payloads of the collected events that are of type T, in the order they arrived.
   */
  private inline fun <reified T> Panoramix.all() = events.map { it.second }.filterIsInstance<T>()

  @Test
  fun cameraOpensWithItsFlashAndTheFlashPropTurnsTheTorchOn() {
    scene(sheet)
    val camera = open()
    camera.await { "onInitialized" in it }
    // single() also checks that onInitialized came only once; hasFlash is true because this
    // CameraInfo always reports a flash unit.
    assertTrue(camera.all<InitializedEvent>().single().hasFlash)

    camera.setProp("flash", true)
    // The torch is read right after setProp with no looper run in between, so the flash prop must
    // take effect synchronously.
    assertTrue(camera.view.camera!!.cameraControl.torchEnabled)
  }

  @Test
  fun pictureIsStoredAsBase64JpegResizedToTheOptionsOrTheDefaults() {
    scene(sheet)
    val camera = open()
    fun take(options: TakePictureOptions): Bitmap {
      // Counting first lets the wait pick out this picture's event, not one from an earlier take.
      val before = camera.all<PictureTakenEvent>().size
      camera.call("takePicture", options)
      camera.await { names -> names.count { it == "onPictureTaken" } > before }
      val uuid = camera.all<PictureTakenEvent>().last().uuid
      // The picture is stored in the cache directory as base64 text of a JPEG, in a file named
      // after the event's uuid.
      val jpeg = Base64.decode(File(getCacheDirectory(camera.view.context.cacheDir), "$uuid.base64").readText(), Base64.DEFAULT)
      return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
    }

    val small = take(TakePictureOptions(640, 640, 80))
    // A 640x640 box on the 1280x720 scene scales by min(640/1280, 640/720) = 0.5, giving 640x360
    // with the aspect ratio kept.
    assertEquals(640 to 360, small.width to small.height)
    val default = take(TakePictureOptions(null, null, null))
    // With no sizes the output is 1920x1080, 1.5 times the scene, so the defaults can enlarge the
    // picture.
    assertEquals(1920 to 1080, default.width to default.height)
  }

  @Test
  fun detectorGivesTheSheetsCornersFromTopLeftClockwise() {
    scene(sheet)
    val camera = open(detectorEnabled = true)
    camera.await { "onRectangleDetected" in it }

    val event = camera.all<RectangleDetectedEvent>().first()
    // The event reports the analysed frame's size, the scene's 1280x720, so the bounds are in
    // those pixel coordinates.
    assertEquals(1280 to 720, event.width to event.height)
    assertEquals(4, event.bounds.size)
    // Each corner found must lie within 8 pixels of the drawn one on both axes, in the same order.
    event.bounds.zip(sheet).forEach { (found, corner) ->
      assertTrue("${found.toList()} far from $corner", Math.abs(found[0] - corner.first) <= 8 && Math.abs(found[1] - corner.second) <= 8)
    }
  }

  @Test
  fun noSceneGivesAN0001AndReleaseThenCreateBuildsTheCameraAgain() {
    // Without the property the camera cannot be built, and the view reports this as an AN-0001
    // error event.
    System.clearProperty("camera.scene")
    val missing = open()
    assertEquals("AN-0001", missing.all<ErrorEvent>().single().code)

    scene(sheet)
    val camera = open()
    camera.call("releaseCamera")
    idle()
    camera.call("createCamera")
    // A release followed by a create must send onInitialized a second time from the same view.
    camera.await { names -> names.count { it == "onInitialized" } == 2 }
    assertEquals(2, camera.all<InitializedEvent>().size)
  }

  @Test
  fun detectorGivesEmptyBoundsWithoutASheetAndNothingWhenOff() {
    scene(null)
    val plain = open(detectorEnabled = true)
    plain.await { "onRectangleDetected" in it }
    // With detection on but no sheet in view, the detector still reports, with an empty list of
    // corners.
    assertEquals(0, plain.all<RectangleDetectedEvent>().first().bounds.size)

    scene(sheet)
    val off = open(detectorEnabled = false)
    // With no event to wait for, this loop runs the looper for about half a second (20 × 25 ms),
    // many 33 ms frame periods, so any stray detection has time to appear.
    repeat(20) {
      idle()
      Thread.sleep(25)
    }
    assertFalse(off.events.any { it.first == "onRectangleDetected" })
  }
}
