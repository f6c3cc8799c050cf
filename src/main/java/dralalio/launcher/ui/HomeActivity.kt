package dralalio.launcher.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.R

// The home screen: the MAIN/HOME activity that shows the launcher's list.
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }
}
