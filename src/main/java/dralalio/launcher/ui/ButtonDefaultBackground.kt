/*
 * Builds a button label, either the text alone or the text, a newline and a second line drawn at
 * 80% of the size.
 */
package dralalio.launcher.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan

class ButtonDefaultBackground {
    companion object {
        /**
         * A button label with an optional second, smaller line.
         */
        fun styleText(text: CharSequence, secondary: CharSequence?): CharSequence {
            if (secondary == null) {
                return text
            }
            val builder = SpannableStringBuilder(text).append("\n")
            // Taken after the newline, so the span covers only the second line; for "Open" it is
            // 5.
            val start = builder.length
            builder.append(secondary)
            builder.setSpan(RelativeSizeSpan(0.8f), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
    }
}
