package belretor.cheatscoolmods.wiaa.leofio

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app's start as the launcher makes it: the activity that the manifest names for MAIN/LAUNCHER. */
fun launcherController(): ActivityController<out Activity> {
    val context = RuntimeEnvironment.getApplication()
    // Null, and so a failure here, if the manifest names no launcher activity.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(launcher, intent)
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, while background threads post their results to it. */
fun waitUntil(done: () -> Boolean) {
    // Gives up after 20 seconds with "timed out"; the 5 ms sleeps let background threads make
    // progress.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        idleMain()
    }
}

/** Presses and releases the device's back key. */
fun Activity.pressBack() {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    // Back is handled on the key's release, so both down and up are sent.
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    idleMain()
}

/** The list's rows once its presenter has delivered [count] of them. */
fun Activity.listRows(count: Int): List<View> {
    val list = findViewById<RecyclerView>(R.id.mod_list_recycler_view)
    // Both counts must match, since the adapter can know the rows before they are laid out as
    // children.
    waitUntil { list.adapter!!.itemCount == count && list.childCount == count }
    return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
}

/** The image inside the like button below this view. */
fun View.heart() = findViewById<FrameLayout>(R.id.like_button).children.first() as ImageView

/** Whether the image view draws the drawable resource [icon]. */
fun ImageView.shows(icon: Int) = drawable.constantState == context.getDrawable(icon)!!.constantState
