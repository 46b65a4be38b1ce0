package ca.cyvotix.android.example

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import android.util.Base64

import ca.cyvotix.android.MainApplication
import ca.cyvotix.android.custom.BncMainActivity
import ca.cyvotix.android.googlepay.ActivateTokenActivity
import ca.cyvotix.android.switchenv.SwitchEnvModule
import ca.cyvotix.panoramix.ErrorEvent
import ca.cyvotix.panoramix.InitializedEvent
import ca.cyvotix.panoramix.PanoramixModule
import ca.cyvotix.panoramix.PanoramixView
import ca.cyvotix.panoramix.PictureTakenEvent
import ca.cyvotix.panoramix.RectangleDetectedEvent
import ca.cyvotix.panoramix.TakePictureOptions
import ca.cyvotix.panoramix.helpers.getCacheDirectory

import com.akamai.react.AkamaiBMPModule

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.modules.ViewDefinition
import expo.modules.kotlin.records.Record

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: the app runs in Robolectric, its host, and this example does the host's part,
 * Android's (the launcher, or Google Pay's hand-off) and JavaScript's (the Expo modules and the
 * Panoramix view), with its input from system properties. It prints one line a result.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun start() {
    val activity = openApp(System.getProperty("gpay.caller"), System.getProperty("gpay.text"))
    println("opened: ${activity.javaClass.simpleName} in ${activity.application.javaClass.simpleName}")
    println("launchOptions: ${launchOptions(activity)?.let { b -> b.keySet().associateWith { b.getString(it) } } ?: "none"}")

    System.getProperty("env")?.let {
      val switchEnv = SwitchEnvModule().defineFor(activity)
      switchEnv.call("setEnv", it)
      idle()
      println("SwitchEnv.getEnv: ${switchEnv.call("getEnv")}")
      println("React Native context: ${(activity.application as MainApplication).reactNativeHost.reactInstanceManager.contextCreation}")
    }

    val bmp = AkamaiBMPModule().defineFor(activity)
    System.getProperty("bmp.url")?.let {
      bmp.call("configureSDK", it)
      idle()
    }
    println("AkamaiBMPModule.getSensorData: ${bmp.call("getSensorData")}")

    var rectangles = 0
    val camera = Panoramix(activity) { name, event ->
      if (name != "onRectangleDetected" || rectangles++ == 0) println("$name: ${describe(event)}")
    }
    camera.setProp("flash", System.getProperty("flash")?.toBoolean())
    camera.setProp("detectorEnabled", System.getProperty("detectorEnabled")?.toBoolean())
    camera.setProp("detectionFps", System.getProperty("detectionFps")?.toInt())
    camera.call("createCamera")
    idle()
    println("torch: ${camera.view.camera?.cameraControl?.torchEnabled ?: "no camera"}")
    camera.call("takePicture", TakePictureOptions(
      System.getProperty("picture.width")?.toInt(),
      System.getProperty("picture.height")?.toInt(),
      System.getProperty("picture.quality")?.toInt()))
    camera.await { names -> "onPictureTaken" in names || "onError" in names }
    if (camera.view.detectorEnabled) camera.await { "onRectangleDetected" in it }
    camera.call("releaseCamera")
    idle()
  }

  private fun describe(event: Record) = when (event) {
    is InitializedEvent -> "hasFlash=${event.hasFlash}"
    is ErrorEvent -> "${event.code} ${event.message}"
    is RectangleDetectedEvent -> "${event.width}x${event.height} ${event.bounds.joinToString(" ") { it.joinToString(",") }}"
    is PictureTakenEvent -> {
      val file = File(getCacheDirectory(RuntimeEnvironment.getApplication().cacheDir), "${event.uuid}.base64")
      val jpeg = Base64.decode(file.readText(), Base64.DEFAULT)
      val picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
      "${event.uuid} in $file, a JPEG of ${picture.width}x${picture.height}"
    }
    else -> event.toString()
  }
}

/** Lets the main looper run what was posted to it. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Android's part: with a caller, Google Pay starts ActivateTokenActivity for a result with that
 * text, and the activity that it forwards to is started; without one, the launcher opens the app.
 */
fun openApp(caller: String?, text: String?): BncMainActivity {
  val app = RuntimeEnvironment.getApplication()
  val intent = if (caller == null) {
    checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
  } else {
    val activation = Intent(ActivateTokenActivity.INTENT_ACTION_ACTIVATE_TOKEN).setPackage(app.packageName)
    if (text != null) activation.putExtra(Intent.EXTRA_TEXT, text)
    val trampoline = Robolectric.buildActivity(ActivateTokenActivity::class.java, activation)
    shadowOf(trampoline.get()).setCallingPackage(caller)
    trampoline.create()
    shadowOf(app).nextStartedActivity
  }
  val activity = Class.forName(intent.component!!.className).asSubclass(BncMainActivity::class.java)
  return Robolectric.buildActivity(activity, intent).setup().get()
}

/** The launch options that the React app got. */
fun launchOptions(activity: BncMainActivity): Bundle? =
  (activity.application as MainApplication).reactNativeHost.reactInstanceManager.appProperties

/** JavaScript's part: the Expo runtime gives the module its AppContext and reads its definition. */
fun Module.defineFor(activity: BncMainActivity): ModuleDefinition {
  appContext = AppContext(activity)
  return definition()
}

fun ModuleDefinition.call(name: String, vararg args: Any?) = functions.getValue(name)(args.toList())

/** JavaScript's part for the Panoramix view: made through its module, shown in the activity. */
class Panoramix(activity: BncMainActivity, private val onEvent: (String, Record) -> Unit = { _, _ -> }) {
  val events = ArrayList<Pair<String, Record>>()

  private val module = PanoramixModule()

  @Suppress("UNCHECKED_CAST")
  private val definition = module.defineFor(activity).view as ViewDefinition<PanoramixView>

  val view: PanoramixView = definition.createView(activity, module.appContext.apply {
    // As in Expo, the host gets only the events that the view's definition declares.
    onViewEvent = { _, name, payload ->
      if (name in definition.events) {
        events += name to payload
        onEvent(name, payload)
      }
    }
  })

  init {
    activity.setContentView(view)
  }

  /** A prop left unset (null) keeps the view's default. */
  fun setProp(name: String, value: Any?) = value?.let { definition.props.getValue(name)(view, it) }

  fun call(name: String, vararg args: Any?) = definition.functions.getValue(name)(view, args.toList())

  /** Runs the main looper until the events seen so far satisfy done, for ten seconds at most. */
  fun await(done: (List<String>) -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done(events.map { it.first }) && System.currentTimeMillis() < end) {
      idle()
      Thread.sleep(10)
    }
  }
}
