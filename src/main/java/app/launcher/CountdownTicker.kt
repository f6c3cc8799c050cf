/*
 * Counts down to a fixed end time, writing the remaining time into the holder's text once a second
 * until it reaches zero. Each outer pass recomputes the seconds from the wall clock, then counts
 * down locally for up to 100 one-second steps.
 */
package app.launcher

import dralalio.launcher.R
import kotlinx.coroutines.delay
import java.text.DecimalFormat

class CountdownTicker(private val binding: CountdownAdapter.CountdownHolder, private val endTimeMillis: Long) {

    suspend operator fun invoke() {
        val df = DecimalFormat("00")
        while (true) {
            val remaining = (endTimeMillis - System.currentTimeMillis()) / 1000
            // A past end time clamps to zero, so the text shows all zeros once and the method
            // returns.
            var secondsLeft = if (remaining < 0) 0L else remaining

            // Re-read the clock after every 100 ticks to correct drift
            repeat(100) {
                val s = secondsLeft % 60
                val m = (secondsLeft / 60) % 60
                val h = (secondsLeft / 3600) % 24
                val d = secondsLeft / 86400

                // Above three days, days get their own field; otherwise days fold into hours, e.g.
                // 90000 s gives d=1, h=1, shown as "25:00:00".
                val timeStr = if (d > 3) {
                    df.format(d) + ":" + df.format(h) + ":" + df.format(m) + ":" + df.format(s)
                } else {
                    df.format(d * 24 + h) + ":" + df.format(m) + ":" + df.format(s)
                }

                binding.countdownText.setText(
                    binding.owner.context.getString(R.string.message_theme, timeStr)
                )

                // Returning after zero is shown ends both loops.
                if (secondsLeft == 0L) return

                delay(1000L)
                secondsLeft--
            }
        }
    }
}
