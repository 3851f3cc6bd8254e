/*
 * Base activity that sets up an OIDC authorization flow and reports request outcomes to subclasses
 * through onStatusChanged. On creation it builds an AuthRepository from a configuration shared
 * through a weak reference, an AuthorizationService, client authentication, one extra parameter
 * and the private "auth" preferences. It then obtains an AuthViewModel and observes its state.
 * Results for request code 230 are processed in a coroutine in the view model's scope. A non-OK
 * result or missing data is reported as cancelled.
 */
package uy.com.bralezo.oidc.ui;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;

import uy.com.bralezo.oidc.R;
import oidc.authentication.AuthRepository;
import oidc.authentication.OidcConfiguration;
import auth.state.RequestState;
import auth.ui.AuthStateObserver;
import auth.ui.AuthViewModel;
import auth.ui.HandleAuthorizationResponse;

public abstract class AuthActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final int defaultState = 0;
    /**
     * Assigned in onCreate; onDestroy and onActivityResult dereference it, so neither may run
     * before onCreate.
     */
    public AuthViewModel viewModel;
    
    public AuthActivity() {
        super();
    }
    
    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientSecretBasic clientAuthentication = new ClientSecretBasic("CLIENT_SECRET_PLACEHOLDER");
        Map<String, String> additionalParameters = MapsKt.mapOf(new Pair<>("jwt_encode", "true"));
        int configResId = R.raw.authconfig;
        // Reuses the shared configuration while it is still referenced
        OidcConfiguration configuration = OidcConfiguration.instance.get();
        // A cleared weak reference yields null, so a new configuration is built from the raw
        // authconfig resource and published again for later activities.
        if (configuration == null) {
            configuration = new OidcConfiguration(this, configResId);
            OidcConfiguration.instance = new WeakReference<>(configuration);
        }
        AuthorizationService authService = new AuthorizationService(this);
        AuthRepository repository = new AuthRepository(authService, configuration);
        repository.setClientSecretBasic(clientAuthentication);
        repository.setExtraParameters(additionalParameters);
        // MODE_PRIVATE limits the "auth" preferences file to this app.
        SharedPreferences sharedPreferences = getSharedPreferences("auth", MODE_PRIVATE);
        repository.setPreferences(sharedPreferences);
        Application application = getApplication();
        AuthViewModel.Factory factory = new AuthViewModel.Factory(repository, application);
        // The provider returns an existing view model after a configuration change, in which case
        // this factory and repository go unused, and the kept repository takes this activity's
        // authorization service: the one before was disposed with the activity before.
        ViewModel model = new ViewModelProvider(this, factory).get(AuthViewModel.class);
        (viewModel = (AuthViewModel) model).state.observe(this, new AuthStateObserver(this));
        viewModel.repository.authService = authService;
    }
    
    @java.lang.Override
    public void onDestroy() {
        // Disposes the service stored by this instance's onCreate. A view model kept across a
        // configuration change receives a fresh service in the next onCreate.
        viewModel.repository.authService.dispose();
        super.onDestroy();
    }
    
    public abstract void onStatusChanged(auth.state.RequestState state);
    
    @java.lang.Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable
    android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK with data is reported as Cancelled, whatever its request code.
        // An OK result with data for another request code is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 230) {
                AuthViewModel viewModel = this.viewModel;
                // Processes the authorization response in the view model's scope
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HandleAuthorizationResponse(viewModel, data));
            }
        } else {
            onStatusChanged(RequestState.Cancelled.INSTANCE);
        }
    }
}
