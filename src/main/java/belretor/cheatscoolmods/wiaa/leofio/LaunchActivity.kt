package belretor.cheatscoolmods.wiaa.leofio

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

class LaunchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_screen)

        val loadBar = findViewById<View>(R.id.loading_bar)

        var currProgress = 0.0
        val to = 10000.0
        val stepTime = 1
        // About 3.33 per tick toward 10000, so roughly 3000 ticks. Each tick sleeps at least 1 ms,
        // so the bar takes at least about 3 s, longer on a busy UI thread.
        val step = 100.0 / 30

        Thread {
            val start = System.currentTimeMillis()
            while (currProgress < to) {
                // Stops once the user has left or the activity is gone, so nothing opens later.
                if (isFinishing || isDestroyed) return@Thread
                Thread.sleep(stepTime.toLong())
                currProgress += step
                // Dividing by and then multiplying by `to` leaves currProgress unchanged. It is
                // used as a drawable level, whose range is 0 to 10000.
                val result = (currProgress / to).toFloat() * to.toFloat()
                runOnUiThread {
                    loadBar.background.level = result.toInt()
                }
            }
            Log.d("TAG", "Finished ${System.currentTimeMillis() - start}")
            // Small delay before starting Bohemian
            Handler (Looper.getMainLooper()). postDelayed({
                if (isFinishing || isDestroyed) return@postDelayed
                val intent = Intent(this, Bohemian::class.java)
                // Clearing the task means back from Bohemian does not return to this loading
                // screen; CLEAR_TASK takes effect only together with NEW_TASK.
                intent.flags = (
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                startActivity(intent)
                finish()
            }, 250)
        }.start()
    }
}
