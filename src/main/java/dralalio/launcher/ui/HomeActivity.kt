package dralalio.launcher.ui

import android.os.Bundle
import android.view.ViewGroup
import app.launcher.BaseActivity
import dralalio.launcher.R

// The home screen: the MAIN/HOME activity that shows the launcher's list.
class HomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(if (components.settings.darkTheme) R.style.AppTheme_Dark else R.style.AppTheme)
        setContentView(R.layout.activity_home)
    }

    override val container: ViewGroup get() = findViewById<ViewGroup>(R.id.container)!!
}
