/*
 * Installed as an inflater factory, it sees every tag. The three-argument form forwards to the
 * four-argument one with a null parent.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.text.CustomTextView

// Inflates the activity's text views as CustomTextView, in the app's font; every other view is
// made the way AppCompat makes it.
class ViewFactory(private val activity: Activity) : LayoutInflater.Factory2 {
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        // Only the bare tag name matches, so qualified or subclass tags go to AppCompat.
        if (name == "TextView") return CustomTextView(context, attrs)
        // A non-AppCompat activity gives null, and LayoutInflater then creates the view itself.
        return (activity as? AppCompatActivity)?.delegate?.createView(parent, name, context, attrs)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
        onCreateView(null, name, context, attrs)

    companion object
}
