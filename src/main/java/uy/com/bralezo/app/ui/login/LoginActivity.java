package uy.com.bralezo.app.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Objects;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.bralezo.app.authorization.IAccountHandler;
import uy.com.bralezo.app.databinding.ActivityLoginBinding;
import uy.com.bralezo.app.ui.home.HomeActivity;
import app.util.DialogCallbackListener;
import app.util.NoOpIntentCallback;
import app.util.NoOpIntentHandler;
import app.ui.login.LoginChangeObserver;
import app.ui.login.LoginViewModel;
import app.ui.login.ValidateAuthorizationCoroutine;
import oidc.authentication.AuthRepository;
import oidc.authentication.OidcConfiguration;
import auth.state.ErrorType;
import auth.state.RequestState;
import uy.com.bralezo.oidc.ui.AuthActivity;
import auth.ui.AuthViewModel;

public final class LoginActivity extends AuthActivity {
    public ActivityLoginBinding binding;
    public IAccountHandler accountHandler;
    public final Lazy viewModel$delegate;

    public LoginActivity() {
        new LinkedHashMap<>();
        this.viewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LoginViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account store needs the application context, which exists only once the activity is attached
        synchronized (AccountHandler.class) {
            if (AccountHandler.instance == null) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                AccountHandler.instance = new AccountHandler(applicationContext);
            }
        }
        AccountHandler handler = AccountHandler.instance;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        this.accountHandler = handler;
        ViewDataBinding contentView = DataBindingUtil.setContentView(this, R.layout.activity_login);
        Intrinsics.checkNotNullExpressionValue(contentView, "setContentView(this, R.layout.activity_login)");
        ActivityLoginBinding loginBinding = (ActivityLoginBinding) contentView;
        this.binding = loginBinding;
        if (loginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Button login = loginBinding.login;
        Intrinsics.checkNotNullExpressionValue(login, "binding.login");
        LoginAction loginAction = new LoginAction(this);
        login.setOnClickListener(view -> loginAction.invoke());
        ((LoginViewModel) this.viewModel$delegate.getValue()).stateLiveData.observe(this, new LoginChangeObserver(this));
    }

    @Override
    public void onStatusChanged(RequestState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        if (state instanceof RequestState.Authorized) {
            this.accountHandler.saveAuthInfo(((RequestState.Authorized) state).authInfo);
            LoginViewModel viewModel = (LoginViewModel) this.viewModel$delegate.getValue();
            Objects.requireNonNull(viewModel);
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ValidateAuthorizationCoroutine(viewModel));
        } else if (state instanceof RequestState.Error) {
            RequestState.Error error = (RequestState.Error) state;
            if (error.code == ErrorType.LOGIN) {
                showLoading(false);
                String message = getResources().getString(R.string.login_error);
                Intrinsics.checkNotNullExpressionValue(message, "context.resources.getString(message)");
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_error))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogCallbackListener(null)).create().show();
            } else {
                showLoading(false);
                String string = error.message.length() == 0 ? getString(R.string.generic_error) : error.message;
                Intrinsics.checkNotNullExpressionValue(string, "if (state.message.isEmpt\u2026age\n                    }");
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_error))
                        .setMessage(string)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogCallbackListener(new SignOutAction(this))).create().show();
            }
        } else if (state instanceof RequestState.FrontendAuthorized) {
            showLoading(false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(268468224);
            NoOpIntentHandler.instance.invoke(intent);
            startActivity(intent);
        } else if (state instanceof RequestState.Finished || state instanceof RequestState.Cancelled) {
            showLoading(false);
        }
    }

    public final void showLoading(boolean show) {
        ActivityLoginBinding loginBinding = this.binding;
        if (loginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        loginBinding.setVisible(show);
    }

    static final class SignOutAction extends Lambda implements Function0 {
        public final LoginActivity activity;

        public SignOutAction(LoginActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final Object invoke() {
            ComponentActivity componentActivity = this.activity;
            NoOpIntentCallback callback = NoOpIntentCallback.instance;
            Intent intent = new Intent(componentActivity, SignOutActivity.class);
            callback.invoke(intent);
            componentActivity.startActivityForResult(intent, 201);
            return Unit.INSTANCE;
        }
    }

    /** Builds the authorization request and starts the browser based login flow. */
    static final class LoginAction extends Lambda implements Function0 {
        public final LoginActivity activity;

        public LoginAction(LoginActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final Object invoke() {
            LoginActivity loginActivity = this.activity;
            loginActivity.showLoading(true);
            AuthViewModel authViewModel = loginActivity.viewModel;
            if (authViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            AuthRepository repository = authViewModel.repository;
            OidcConfiguration configuration = repository.configuration;
            Uri authEndpointUri = configuration.authEndpointUri;
            if (authEndpointUri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("authEndpointUri");
                throw null;
            }
            Uri tokenEndpointUri = configuration.getTokenEndpointUri();
            OidcConfiguration endpointConfiguration = repository.configuration;
            Uri registrationEndpointUri = endpointConfiguration.registrationEndpointUri;
            if (registrationEndpointUri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("registrationEndpointUri");
                throw null;
            }
            Uri endSessionEndpoint = endpointConfiguration.endSessionEndpoint;
            if (endSessionEndpoint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("endSessionEndpoint");
                throw null;
            }
            AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(authEndpointUri, tokenEndpointUri, registrationEndpointUri, endSessionEndpoint);
            String clientId = repository.configuration.clientId;
            Intrinsics.checkNotNull(clientId);
            Uri redirectUri = repository.configuration.getRedirectUri();
            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(serviceConfiguration, clientId, "code", redirectUri);
            String[] scopes = new String[1];
            String scope = repository.configuration.scope;
            if (scope == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scope");
                throw null;
            }
            scopes[0] = scope;
            builder.setScopes(Arrays.asList(scopes));
            builder.setPrompt("login");
            AuthorizationRequest request = builder.build();
            AuthorizationService authService = repository.authService;
            CustomTabsIntent customTabsIntent = authService.createCustomTabsIntentBuilder().build();
            Intent managementIntent = authService.getAuthorizationRequestIntent(request, customTabsIntent);
            loginActivity.startActivityForResult(managementIntent, 230);
            return Unit.INSTANCE;
        }
    }
}
