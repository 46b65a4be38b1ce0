// Stand-in for CameraX's PreviewView (androidx.camera.view): once it gets a surface request, it
// shows the camera's scene in a child view.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
  val surfaceProvider = Preview.SurfaceProvider { request ->
    val screen = getChildAt(0) as? ImageView ?: ImageView(context).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
    screen.setImageBitmap(request.scene)
  }
}
