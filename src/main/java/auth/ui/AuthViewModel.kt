/*
 * Holds the request state for the auth screens and runs sign-out in viewModelScope, which cancels
 * the logout call if the view model is cleared first. The Factory is how a view model that takes a
 * repository argument gets built.
 */
package auth.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import auth.state.RequestState
import kotlinx.coroutines.launch
import oidc.authentication.AuthRepository

class AuthViewModel(@JvmField val repository: AuthRepository, application: Application) : AndroidViewModel(application) {
    @JvmField
    val state = MutableLiveData<RequestState>()

    fun signOut() {
        viewModelScope.launch { SendLogoutRequest(this@AuthViewModel)() }
    }

    class Factory(private val repository: AuthRepository, private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(repository, application) as T
    }
}
