/*
 * Implementers supply the host activity, the view group that shown screens join, and the
 * ActionHost that presenters read as components.
 */
package app.launcher

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The activity that dialogs and settings screens are shown in: they are added to its full-screen
 * container, and their coroutines run in its scope.
 */
interface ComposeScope : CoroutineScope {
    val activity: ComponentActivity
    val container: ViewGroup
    val components: ActionHost
}
