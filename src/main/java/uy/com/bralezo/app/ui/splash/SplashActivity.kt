/*
 * Splash screen that attaches a SplashStateObserver to the view model's state, stores an optional
 * link content id from the launching intent, and then checks connectivity. When online it hands
 * the Activity to viewModel.checkAppVersion. When offline it shows a dialog whose OK button
 * repeats the check. onActivityResult handles request 201: result 11 restarts at LoginActivity in
 * a fresh task, and result 10 shows a login error dialog.
 */
package uy.com.bralezo.app.ui.splash

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.ui.splash.SplashStateObserver
import app.ui.splash.SplashViewModel
import uy.com.bralezo.app.R
import uy.com.bralezo.app.ui.login.LoginActivity
import app.util.DialogCallbackListener
import app.util.NoOpIntentHandler

class SplashActivity: AppCompatActivity() {

    /**
     * Exposed as a plain field to Java callers. It stays null when the intent lacks the
     * "linkContenido" extra.
     */
    @JvmField
    var linkContentId: String? = null
    val viewModel: SplashViewModel by viewModels()

    private fun checkInternetConnection() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On M and later, the device counts as connected only if the active network has Wi-Fi,
        // cellular, Ethernet or VPN transport. An active network with none of these counts as
        // offline.
        val isConnected: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network: Network? = cm.activeNetwork
            val networkCapabilities = if (network != null) cm.getNetworkCapabilities(network) else null
            networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        } else {

            // for APIs before M
            cm.activeNetworkInfo?.isConnected ?: false
        }

        if(isConnected){
            viewModel.checkAppVersion(this)
        } else {
            //Lanzo un diálogo de error de internet
            val errorAction: () -> Unit = {checkInternetConnection()}
            val errorMsg: String = resources.getString(R.string.no_internet_connection_error_msg)
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(resources.getString(R.string.no_internet_connection_error_title))
            dialogBuilder.setMessage(errorMsg)
            dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_ok), DialogCallbackListener(errorAction))
            val dialog = dialogBuilder.create()
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 201 is handled, and within it only results 11 and 10. Any other result
        // is ignored.
        if(requestCode == 201){
            if(resultCode == 11){
                val loginIntent = Intent(this@SplashActivity, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the current task, so back from login
                // does not return to this splash.
                loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                NoOpIntentHandler.instance.invoke(loginIntent)
                startActivity(loginIntent)
            }
            if(resultCode == 10){
                val errorMsg: String = resources.getString(R.string.login_error)
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                dialogBuilder.setTitle(resources.getString(R.string.dialog_error))
                dialogBuilder.setMessage(errorMsg)
                // Passes null where the connectivity dialog passes its retry action.
                dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_ok), DialogCallbackListener(null))
                val dialog = dialogBuilder.create()
                dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //Agrego los observers para el view model
        viewModel.stateLiveData.observe(this, SplashStateObserver(this)) /**Se linkea con la lógica de la vista, mediante un observador.
                                                                                                    De esta forma el ViewModel toma en cuenta
                                                                                                    el ciclo de vida de la vista (Activity, Fragment, etc.)
                                                                                                    y en cuanto una actualización es necesaria realiza el cambio.**/
        val appLinkIntent: Intent? = getIntent()
        if(appLinkIntent != null){
            linkContentId = appLinkIntent.getStringExtra("linkContenido")
        }
        // Runs last, so the observer is already registered and linkContentId already set when the
        // version check starts.
        checkInternetConnection()

    }
}
