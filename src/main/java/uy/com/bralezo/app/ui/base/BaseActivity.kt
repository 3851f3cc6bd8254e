/*
 * Subclasses call setUpToolbar to install their toolbar and setUpMenu while creating their menu.
 * The settings item then opens SettingActivity, and any other item goes to AppCompatActivity.
 */
package uy.com.bralezo.app.ui.base

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.settings.SettingActivity

/**
 * Base of the app's screens: the toolbar as action bar and the shared menu (cast button and
 * settings).
 */
open class BaseActivity : AppCompatActivity() {

    @JvmField
    var mToolbar: Toolbar? = null

    fun setUpToolbar(toolbar: Toolbar, title: String? = null, showBack: Boolean = false) {
        mToolbar = toolbar
        setSupportActionBar(toolbar)
        // A null title keeps whatever title the bar already has, and the up arrow shows only when
        // showBack is true.
        supportActionBar?.let { bar ->
            title?.let { bar.title = it }
            bar.setDisplayHomeAsUpEnabled(showBack)
        }
    }

    fun setUpMenu(menu: Menu, showSettings: Boolean) {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The menu is inflated every time, and the settings item is then hidden unless
        // showSettings is true.
        menu.findItem(R.id.setting).isVisible = showSettings
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.setting) {
            startActivity(Intent(this, SettingActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
