// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): binds use cases to
// the stand-in camera of androidx.camera.core, and unbinds them when the lifecycle ends.
package androidx.camera.lifecycle

import android.content.Context

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.UseCaseGroup
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
  private var camera: Camera? = null
  private var useCaseGroup: UseCaseGroup? = null

  fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, useCaseGroup: UseCaseGroup): Camera {
    val camera = Camera()
    this.camera = camera
    this.useCaseGroup = useCaseGroup
    useCaseGroup.useCases.forEach { it.bind(camera) }
    camera.cameraInfo.post(CameraState.Type.OPEN)
    lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_DESTROY) unbindAll()
    })
    return camera
  }

  fun unbindAll() {
    useCaseGroup?.useCases?.forEach { it.bind(null) }
    camera?.cameraInfo?.post(CameraState.Type.CLOSED)
    camera = null
    useCaseGroup = null
  }

  companion object {
    /**
     * Each call here makes a new provider, unlike CameraX, whose getInstance gives a single
     * process-wide provider.
     */
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
      ResolvableFuture.create<ProcessCameraProvider>().apply { set(ProcessCameraProvider()) }
  }
}
