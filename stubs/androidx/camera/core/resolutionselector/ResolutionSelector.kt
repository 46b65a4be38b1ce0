// Stand-in for CameraX's resolution selection (androidx.camera.core.resolutionselector): the
// stand-in camera has the size of its scene alone, so the choices are taken and not applied.
package androidx.camera.core.resolutionselector

class ResolutionSelector private constructor() {
  class Builder {
    fun setResolutionStrategy(strategy: ResolutionStrategy) = this
    fun setAspectRatioStrategy(strategy: AspectRatioStrategy) = this
    fun build() = ResolutionSelector()
  }
}

class AspectRatioStrategy(preferredAspectRatio: Int, fallbackRule: Int) {
  companion object {
    const val FALLBACK_RULE_AUTO = 1
  }
}

class ResolutionStrategy private constructor() {
  companion object {
    val HIGHEST_AVAILABLE_STRATEGY = ResolutionStrategy()
  }
}
