package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.testconfig.TestConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start (README): boots the app from its manifest under Robolectric (the Application,
 * then the MAIN/LAUNCHER activity, then each activity the app itself starts), prints the texts on each
 * screen and writes a PNG of each window under target/start/. The backend replacement (stubs/backend) runs on
 * 127.0.0.1 meanwhile. It creates none of the app's classes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("== Application: ${app.javaClass.name}")
        // host.ShadowBackendApplication started it as the app started, and set TestConfig's Custom API host to it.
        println("== Backend replacement: ${TestConfig.getCustomHost()}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()
        if (info == null) {
            println("== No MAIN/LAUNCHER activity in the manifest yet")
            return
        }
        var intent: Intent? = launcher.setClassName(app.packageName, info.activityInfo.name)
        val outDir = File("target/start").apply { mkdirs() }
        var screen = 0
        while (intent != null && screen < 6) {
            screen++
            val name = intent.component?.className ?: break
            println("== Screen $screen: $name")
            @Suppress("UNCHECKED_CAST")
            val cls = try {
                Class.forName(name) as Class<out Activity>
            } catch (e: ClassNotFoundException) {
                println("   not in the build yet (it waits in src/pending/java)")
                break
            }
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val root = activity.window.decorView
            texts(root).forEach { println("   text: $it") }
            snapshot(root, File(outDir, "$screen-${cls.simpleName}.png"))
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (activity.isFinishing && intent == null) println("   (finished)")
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun snapshot(root: View, file: File) {
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }
}
