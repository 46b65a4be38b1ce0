/*
 * Hosts a CameraX back-camera preview inside an Expo view and binds three use cases to the current
 * activity's lifecycle: preview, still capture and RGBA frame analysis. The camera and use cases
 * exist only after createCamera's provider callback has run, so takePicture and torch changes do
 * nothing useful before then; releaseCamera unbinds them and lets createCamera run again. Analysis
 * frames go to RectangleAnalyser, which reports back through the RectangleAnalyserViewOwner
 * callbacks, and those become detection or error events. Captured frames are resized,
 * JPEG-compressed, Base64-encoded and written to a cache file named by a random UUID, and only
 * that UUID is sent in the picture event.
 */
package ca.cyvotix.panoramix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaActionSound
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import ca.cyvotix.panoramix.analyzer.RectangleAnalyser
import ca.cyvotix.panoramix.analyzer.RectangleAnalyserViewOwner
import ca.cyvotix.panoramix.extensions.installHierarchyFitter
import ca.cyvotix.panoramix.extensions.resize
import ca.cyvotix.panoramix.extensions.toBitmap
import ca.cyvotix.panoramix.helpers.getCacheDirectory

import expo.modules.core.errors.ModuleDestroyedException
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.opencv.android.OpenCVLoader
import org.opencv.core.Point

private const val TAG = "PanoramixView"

/**
 * After capture starts, the shutter flash waits ANIMATION_SLOW_MILLIS, then stays white for
 * ANIMATION_FAST_MILLIS before clearing.
 */
const val ANIMATION_FAST_MILLIS = 50L
const val ANIMATION_SLOW_MILLIS = 100L

class PanoramixView(context: Context, appContext: AppContext) : ExpoView(context, appContext),
    RectangleAnalyserViewOwner {
  /**
   * Resolved again on every access and used as the lifecycle owner for both binding and
   * camera-state observation; the cast fails if the activity is not an AppCompatActivity.
   */
  private val currentActivity
    get() = appContext.throwingActivity as AppCompatActivity


  /**
   * Both stay null until createCamera's provider callback builds them.
   */
  private var imageAnalysisUseCase: ImageAnalysis? = null
  private var imageCaptureUseCase: ImageCapture? = null
  var camera: Camera? = null
  /**
   * Stored only after a successful bind, so the unbindAll calls in releaseCamera and
   * onDetachedFromWindow do nothing before then.
   */
  private var cameraProvider: ProcessCameraProvider? = null

  override var detectorEnabled = false
  override var detectionFps = 15
  /**
   * Requested once at construction; createCamera waits for it with a listener instead of blocking.
   */
  private val providerFuture = ProcessCameraProvider.getInstance(context)


  private val previewView: PreviewView = PreviewView(context)
  private val scope = CoroutineScope(Dispatchers.Main)
  /**
   * Stops repeated createCamera calls from rebinding; only releaseCamera sets it back to true.
   */
  private var shouldCreateCamera = true

  // Props
  var animateShutter = true
  /**
   * Runs on every assignment; before the camera exists it has no effect, but the OPEN camera-state
   * handler applies the current value again.
   */
  var flash: Boolean by Delegates.observable(false) { _, _, newValue ->
    setTorchEnabled(newValue)
  }

  /**
   * The analyser that will be used to find rectangles in the image
   */
  private val analyser = RectangleAnalyser(this)

  // Events
  private val onInitialized by EventDispatcher<InitializedEvent>()
  private val onPictureTaken by EventDispatcher<PictureTakenEvent>()
  private val onError by EventDispatcher<ErrorEvent>()
  private val onRectangleDetected by EventDispatcher<RectangleDetectedEvent>()

  init {
    previewView.elevation = 0F

    previewView.installHierarchyFitter()
    addView(
      previewView, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    )
    // OpenCV is loaded at construction, before createCamera can start delivering frames to the
    // analyser.
    initOpenCV()
  }

  /**
   * Last size given to previewView, so onLayout re-lays it out only when the bounds change.
   */
  private var lastWidth = 0
  private var lastHeight = 0

  /**
   * resolveSize uses the spec size under EXACTLY and the smaller of the two under AT_MOST; for
   * example, a preview measuring 1200 against AT_MOST 1080 gives 1080.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // let the previewView measure first
    measureChild(previewView, widthMeasureSpec, heightMeasureSpec)

    // size to the preview, within the given measure specs
    val width =
      resolveSize(previewView.measuredWidth, widthMeasureSpec)
    val height =
      resolveSize(previewView.measuredHeight, heightMeasureSpec)

    setMeasuredDimension(width, height)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    val width = right - left
    val height = bottom - top
    // Only previewView is positioned here; other children added through onViewAdded are not laid
    // out by this method.
    if (width != lastWidth || height != lastHeight) {
      previewView.layout(0, 0, width, height)
      lastWidth = width
      lastHeight = height
    }
  }

  /**
   * Keeps the preview at index 0 so overlay children draw above it; re-adding previewView calls
   * this method again, and the early return for previewView stops the recursion.
   */
  override fun onViewAdded(child: View?) {
    super.onViewAdded(child)

    // Prevent adding the PreviewView multiple times
    if (child == previewView) return

    // Move children to front
    child?.bringToFront()

    // Remove and re-add the previewView at lowest index
    removeView(previewView)
    addView(previewView, 0)
  }

  /**
   * shouldCreateCamera is not reset here, so a later createCamera call returns at once unless
   * releaseCamera runs first.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    cancelCoroutineScope()
    cameraProvider?.unbindAll()
  }

  override fun onRectangleDetectionSuccess(width: Int, height: Int, polygon: List<Point>?) {
    onRectangleDetected(RectangleDetectedEvent(width, height, polygon))
  }

  override fun onRectangleDetectionError(e: Exception) {
    onError(ErrorEvent("AN-0006", e))
  }

  /**
   * Drops overlapping takePicture calls until the current capture reports success or an error.
   */
  private var capturing = false
  fun takePicture(options: TakePictureOptions) {
    if (capturing) return
    capturing = true
    // Missing options fall back to the companion defaults: 1920x1080 at JPEG quality 50.
    val width = options.width ?: WIDTH
    val height = options.height ?: HEIGHT
    val quality = options.quality ?: QUALITY
    // The callbacks run on the main executor, so capturing and the view state are only touched on
    // the main thread.
    imageCaptureUseCase?.takePicture(
      ContextCompat.getMainExecutor(context),
      object : ImageCapture.OnImageCapturedCallback() {
        override fun onCaptureStarted() {
          captureSuccessFeedback()
          if (!animateShutter) return

          // The white flash is drawn as the root view's foreground and is cleared by a second
          // delayed post.
          rootView.postDelayed({
            rootView.foreground = ColorDrawable(Color.WHITE)
            rootView.postDelayed({ rootView.foreground = null }, ANIMATION_FAST_MILLIS)
          }, ANIMATION_SLOW_MILLIS)
        }

        override fun onCaptureSuccess(image: ImageProxy) {
          super.onCaptureSuccess(image)
          val bitmap = image.toBitmap()
          // store emits its own error and returns null on failure, so no picture event is sent in
          // that case.
          val id = store(bitmap, quality, width, height)
          if (id != null) {
            onPictureTaken(PictureTakenEvent(id))
          }

          capturing = false
        }

        override fun onError(exc: ImageCaptureException) {
          Log.e(TAG, "Photo capture failed: ${exc.message}", exc)
          this@PanoramixView.onError(ErrorEvent("AN-0002", exc))
          capturing = false
        }
      }
    )
  }

  /**
   * enableTorch is sent only when the bound camera reports a flash unit; with no camera the safe
   * calls skip it.
   */
  internal fun setTorchEnabled(enable: Boolean) {
    // Only toggle the torch when the camera has a flash unit
    if (camera?.cameraInfo?.hasFlashUnit() == true) {
      camera?.cameraControl?.enableTorch(enable)
    }
  }

  fun createCamera() {
    Log.d(TAG, "createCamera $shouldCreateCamera")
    if (!shouldCreateCamera) {
      return
    }
    shouldCreateCamera = false

    // The listener runs on the main executor once the future completes, so get() returns without
    // waiting.
    providerFuture.addListener({
      val provider = providerFuture.get()

      // Camera preview
      val preview = Preview.Builder().setResolutionSelector(
        ResolutionSelector.Builder().setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY).build()
      ).build()
      val cameraSelector =
        CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
      // Capture favours low latency, asks for 16:9 with automatic fallback and uses a fixed
      // ROTATION_90 target rotation.
      imageCaptureUseCase =
        ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
          .setResolutionSelector(
            ResolutionSelector.Builder().setAspectRatioStrategy(AspectRatioStrategy(
              AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_AUTO
            )).build()
          ).setTargetRotation(Surface.ROTATION_90).build()
      imageAnalysisUseCase = createImageAnalyzer()

      val useCaseGroup = UseCaseGroup.Builder()
      useCaseGroup.addUseCase(preview)
      imageCaptureUseCase?.let { useCaseGroup.addUseCase(it) }
      imageAnalysisUseCase?.let { useCaseGroup.addUseCase(it) }
      val useCases = useCaseGroup.build()

      try {
        // Clears any earlier bindings first, so use cases from a previous bind are released before
        // the new group is bound.
        provider.unbindAll()
        camera = provider.bindToLifecycle(currentActivity, cameraSelector, useCases)
        camera?.cameraInfo?.let {
          observeCameraState(it)
        }
        camera?.cameraControl?.let {
          startFocusMetering()
        }
        cameraProvider = provider

        // The surface provider is set after binding; from then on previewView receives frames.
        preview.surfaceProvider = previewView.surfaceProvider

      } catch (exc: Exception) {
        Log.e(TAG, "Use case binding failed", exc)
        onError(ErrorEvent("AN-0001", exc))
      }
    }, ContextCompat.getMainExecutor(context))
  }

  /**
   * KEEP_ONLY_LATEST drops frames while the analyser is busy, and the analyser runs on the main
   * executor, so analysis shares the UI thread.
   */
  private fun createImageAnalyzer(): ImageAnalysis {
    val useCase =
      ImageAnalysis.Builder().setResolutionSelector(
        ResolutionSelector.Builder().setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY).build()
      ).setTargetRotation(Surface.ROTATION_90)
        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()

    useCase.setAnalyzer(ContextCompat.getMainExecutor(context), analyser)

    return useCase
  }

  /**
   * Sends one autofocus-only action, with its point built from previewView's display and current
   * size.
   */
  private fun startFocusMetering() {
    camera?.let {
      val autoFocusPoint = DisplayOrientedMeteringPointFactory(
        previewView.display, it.cameraInfo, previewView.width, previewView.height
      ).createPoint(1.0f, 1.0f)
      val autoFocusAction = FocusMeteringAction.Builder(
        autoFocusPoint, FocusMeteringAction.FLAG_AF
      ).build()
      it.cameraControl.startFocusAndMetering(autoFocusAction)
    }
  }

  /**
   * OPEN fires each time the camera opens, so the initialized event can repeat and the torch
   * setting is applied again each time.
   */
  private fun observeCameraState(cameraInfo: CameraInfo) {
    cameraInfo.cameraState.observe(currentActivity) { cameraState ->
      when (cameraState.type) {
        CameraState.Type.OPEN -> {
          Log.d(TAG, "Has flash unit: ${cameraInfo.hasFlashUnit()}")
          onInitialized(InitializedEvent(cameraInfo.hasFlashUnit()))
          setTorchEnabled(flash)
        }

        else -> {}
      }
    }
  }

  /**
   * Runs on the Expo main queue and re-arms createCamera so the next call binds again.
   */
  fun releaseCamera() = appContext.mainQueue.launch {
    shouldCreateCamera = true
    cameraProvider?.unbindAll()
  }

  /**
   * Cancels the coroutine scope, logging instead of failing when the scope has no job
   */
  fun cancelCoroutineScope() = try {
    scope.cancel(ModuleDestroyedException())
  } catch (e: Exception) {
    Log.e(TAG, "The scope does not have a job in it")
  }

  /**
   * Feedback that indicates a picture was taken
   */
  private fun captureSuccessFeedback() {
    // Vibrate the device
    if (isHapticFeedbackEnabled) {
      performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    }

    // Check ringer mode and play audio if needed
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // The shutter sound plays only in normal ringer mode; in silent and vibrate modes only haptic
    // feedback is given, and only if it is enabled.
    if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
    ) {
      val shutter = MediaActionSound()
      shutter.play(MediaActionSound.SHUTTER_CLICK)
    }
  }

  private fun initOpenCV() {
    try {
      // The boolean from initDebug is ignored; only a thrown exception is reported.
      OpenCVLoader.initDebug()
    } catch (e: Exception) {
      onError(ErrorEvent("AN-0004", e))
      Log.e(TAG, "error starting OpenCV: ${e.message}")
    }
  }

  /**
   * The bitmap is resized, compressed to JPEG at the given quality and Base64-encoded, then
   * written as text to <uuid>.base64 in the cache directory; the UUID is returned, or null after
   * an AN-0003 error.
   */
  private fun store(bitmap: Bitmap, quality: Int, width: Int, height: Int): String? {
    try {
      val resizedBitmap = bitmap.resize(width, height)
      val stream = ByteArrayOutputStream()
      resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
      val imageBytes = stream.toByteArray()
      resizedBitmap.recycle()
      // Base64.DEFAULT inserts line breaks, so the file content is wrapped.
      val base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT)
      val uuid = UUID.randomUUID().toString()
      val cacheDirectory = getCacheDirectory(context.cacheDir)
      val file = File(
        cacheDirectory, "$uuid.base64"
      )
      file.deleteOnExit()
      file.createNewFile()
      file.writeText(base64)
      Log.d(TAG, "Photo capture succeeded. uri: ${Uri.fromFile(file)} uuid: $uuid")
      return uuid
    } catch (exc: Exception) {
      onError(ErrorEvent("AN-0003", exc))
    }
    return null
  }

  /**
   * Defaults for takePicture when its options leave the width, height or quality null.
   */
  companion object {
    const val WIDTH = 1920
    const val HEIGHT = 1080
    const val QUALITY = 50
  }
}
