// Stand-in for CameraX (androidx.camera.core) and the camera device under it: the lens sees one
// image file, named by the system property camera.scene. Binding opens it and reports OPEN;
// analysis hands RGBA_8888 frames of it to the analyzer, the next once the last is closed, until
// unbound; capture hands on a JPEG of it. Resolution and rotation settings are taken and left:
// the device has the scene's size alone.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Display

import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AspectRatio {
  const val RATIO_16_9 = 1
}

class CameraSelector private constructor() {
  class Builder {
    fun requireLensFacing(lensFacing: Int) = this
    fun build() = CameraSelector()
  }

  companion object {
    const val LENS_FACING_BACK = 1
  }
}

class CameraState(val type: Type) {
  /**
   * This stub has only OPEN and CLOSED; CameraX's CameraState.Type also has PENDING_OPEN, OPENING
   * and CLOSING, so observers here never see those transitions.
   */
  enum class Type { OPEN, CLOSED }
}

class Camera internal constructor() {
  /** What the lens sees: no readable camera.scene means no camera. */
  internal val scene: Bitmap = System.getProperty("camera.scene")?.let { File(it).readBytes() }
    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    ?: throw IllegalArgumentException("No camera: camera.scene names no image")

  /** The scene as RGBA_8888 bytes, four a pixel. */
  internal val rgba: ByteArray by lazy {
    val pixels = IntArray(scene.width * scene.height)
    scene.getPixels(pixels, 0, scene.width, 0, 0, scene.width, scene.height)
    val bytes = ByteArray(pixels.size * 4)
    pixels.forEachIndexed { i, p ->
      bytes[4 * i] = (p shr 16).toByte()
      bytes[4 * i + 1] = (p shr 8).toByte()
      bytes[4 * i + 2] = p.toByte()
      bytes[4 * i + 3] = (p ushr 24).toByte()
    }
    bytes
  }

  val cameraInfo = CameraInfo()
  val cameraControl = CameraControl()
}

class CameraInfo internal constructor() {
  val cameraState: LiveData<CameraState> = MutableLiveData()

  /**
   * This stub always gives true; in CameraX it tells whether the bound camera has a flash unit.
   */
  fun hasFlashUnit() = true

  internal fun post(type: CameraState.Type) = (cameraState as MutableLiveData).postValue(CameraState(type))
}

class CameraControl internal constructor() {
  /**
   * This readable flag exists only in this stub; CameraX reports torch state through CameraInfo's
   * torch-state LiveData.
   */
  var torchEnabled = false
    private set

  /**
   * This stub sets the flag at once and returns nothing, unlike CameraX, whose enableTorch returns
   * a ListenableFuture.
   */
  fun enableTorch(torch: Boolean) {
    torchEnabled = torch
  }

  /** The stand-in's lens has a fixed focus: metering changes nothing. */
  fun startFocusAndMetering(action: FocusMeteringAction) = Unit
}

class MeteringPoint internal constructor()

class DisplayOrientedMeteringPointFactory(display: Display?, cameraInfo: CameraInfo, width: Int, height: Int) {
  fun createPoint(x: Float, y: Float) = MeteringPoint()
}

class FocusMeteringAction private constructor() {
  class Builder(point: MeteringPoint, mode: Int) {
    fun build() = FocusMeteringAction()
  }

  companion object {
    const val FLAG_AF = 1
  }
}

class ImageProxy internal constructor(val width: Int, val height: Int, bytes: ByteArray, private val onClose: () -> Unit) : AutoCloseable {
  class PlaneProxy internal constructor(val buffer: ByteBuffer)

  val planes = arrayOf(PlaneProxy(ByteBuffer.wrap(bytes)))

  override fun close() = onClose()
}

abstract class UseCase {
  internal var camera: Camera? = null

  internal open fun bind(camera: Camera?) {
    this.camera = camera
  }
}

class UseCaseGroup private constructor(internal val useCases: List<UseCase>) {
  class Builder {
    private val useCases = ArrayList<UseCase>()
    fun addUseCase(useCase: UseCase) = apply { useCases += useCase }
    fun build() = UseCaseGroup(useCases)
  }
}

class SurfaceRequest internal constructor(val scene: Bitmap)

class Preview private constructor() : UseCase() {
  fun interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
  }

  var surfaceProvider: SurfaceProvider? = null
    set(value) {
      field = value
      camera?.let { value?.onSurfaceRequested(SurfaceRequest(it.scene)) }
    }

  class Builder {
    fun setResolutionSelector(selector: ResolutionSelector) = this
    fun build() = Preview()
  }
}

/** The camera's sensor gives a frame every 33 ms, at 30 fps. */
private val sensor = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera sensor").apply { isDaemon = true } }

class ImageAnalysis private constructor() : UseCase() {
  fun interface Analyzer {
    fun analyze(image: ImageProxy)
  }

  private var executor: Executor? = null
  private var analyzer: Analyzer? = null

  /**
   * In this stub, frames start only from bind, so an analyzer set after binding gets none, unlike
   * CameraX, which delivers frames to an analyzer set at any time.
   */
  fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
    this.executor = executor
    this.analyzer = analyzer
  }

  override fun bind(camera: Camera?) {
    super.bind(camera)
    nextFrame()
  }

  private fun nextFrame() {
    val camera = camera ?: return
    val analyzer = analyzer ?: return
    sensor.schedule({
      executor?.execute {
        if (this.camera === camera) {
          analyzer.analyze(ImageProxy(camera.scene.width, camera.scene.height, camera.rgba) { nextFrame() })
        }
      }
    }, 33, TimeUnit.MILLISECONDS)
  }

  class Builder {
    fun setResolutionSelector(selector: ResolutionSelector) = this
    fun setTargetRotation(rotation: Int) = this
    fun setOutputImageFormat(format: Int) = this
    fun setBackpressureStrategy(strategy: Int) = this
    fun build() = ImageAnalysis()
  }

  companion object {
    const val OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2
    const val STRATEGY_KEEP_ONLY_LATEST = 0
  }
}

class ImageCaptureException(message: String) : Exception(message)

class ImageCapture private constructor() : UseCase() {
  abstract class OnImageCapturedCallback {
    open fun onCaptureStarted() {}
    open fun onCaptureSuccess(image: ImageProxy) = image.close()
    open fun onError(exc: ImageCaptureException) {}
  }

  fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
    val camera = camera
    executor.execute {
      if (camera == null) {
        callback.onError(ImageCaptureException("Not bound to a camera"))
      } else {
        callback.onCaptureStarted()
        val jpeg = ByteArrayOutputStream()
        camera.scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg)
        callback.onCaptureSuccess(ImageProxy(camera.scene.width, camera.scene.height, jpeg.toByteArray()) {})
      }
    }
  }

  class Builder {
    fun setCaptureMode(mode: Int) = this
    fun setResolutionSelector(selector: ResolutionSelector) = this
    fun setTargetRotation(rotation: Int) = this
    fun build() = ImageCapture()
  }

  companion object {
    const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
  }
}
