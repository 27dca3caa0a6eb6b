package cn.welrarex.tuner

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import cn.welrarex.tuner.ui.main.MainActivity
import cn.welrarex.tuner.ui.main.Microphone
import cn.welrarex.tuner.ui.splash.SplashActivity

import java.io.File
import java.util.concurrent.TimeUnit

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app from its launcher as a new user would (README: the start command): agrees to
 * the privacy dialog, waits for the main screen, grants the microphone, plays it a tone of
 * -Dhz=... Hz, then prints what the screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // setup() runs the splash through resume, which is when the privacy dialog appears for a
        // first launch.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnAgree).performClick()
        // Advancing the main looper 1500 ms lets the splash's delayed start of the next screen
        // fire, so nextStartedActivity holds it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val intent = shadowOf(splash).nextStartedActivity

        // The microphone grant and the sine source must both be in place before MainActivity is
        // built, because its setUp checks the permission and starts listening on resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(Microphone)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val root = main.window.decorView
        // The bitmap takes the decor view's laid-out size. This first draw lets views such as the
        // ruler learn their size before any tone arrives.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        Microphone.hz = System.getProperty("hz", "0").toDouble()
        // With a tone the test waits, up to five seconds, for a pitch prompt; with the default 0
        // it skips straight on.
        if (Microphone.hz > 0) Microphone.waitUntil { main.findViewById<TextView>(R.id.tvPitchPrompt).text.isNotEmpty() }
        // A further 500 ms of main looper time lets pending animations settle before the screen is
        // read and drawn.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

        println("== ${main.javaClass.simpleName}, tone ${Microphone.hz} Hz")
        printTexts(main.window.decorView)
        root.draw(Canvas(bitmap))
        // FileOutputStream does not create parent folders, so the target directory must already
        // exist.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== saved target/main-screen.png")
    }

    /**
     * Walks the view tree depth first and prints only shown TextViews with text, in layout order.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
