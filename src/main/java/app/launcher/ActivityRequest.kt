package app.launcher

import android.content.ComponentName
import android.os.UserHandle

/**
 * An activity asked for by component and user.
 */
class ActivityRequest(val componentName: ComponentName, val user: UserHandle?)
