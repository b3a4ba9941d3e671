/*
 * Launches the app's launcher activity under Robolectric with native graphics and runs the main
 * looper's pending work. It then prints the activity's class, each visible text and the path of a
 * PNG snapshot of the window. visibleTexts walks the view tree depth first and drops any view that
 * is not shown, together with its children.
 */
package belretor.cheatscoolmods.wiaa.leofio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The README's start command: `mvn test -Dtest=AppStart`. Not a test of its own. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = launcherController().setup().get()
        idleMain()
        println("Activity: ${activity.javaClass.name}")
        val decor = activity.window.decorView
        visibleTexts(decor).forEach { println("Text: $it") }
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the decor view.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/screen.png")
    }
}
