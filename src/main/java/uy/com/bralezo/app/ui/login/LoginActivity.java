package uy.com.bralezo.app.ui.login;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import kotlin.Lazy;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.browser.CustomTabManager;
import net.openid.appauth.internal.Logger;

import uy.com.bralezo.app.R;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.bralezo.app.authorization.IAccountHandler;
import uy.com.bralezo.app.databinding.ActivityLoginBinding;
import uy.com.bralezo.app.ui.home.HomeActivity;
import app.util.DialogCallbackListener;
import app.util.NoOpIntentCallback;
import app.util.NoOpIntentHandler;
import oidc.authentication.AuthRepository;
import oidc.authentication.OidcConfiguration;
import auth.state.ErrorType;
import auth.state.RequestState;
import uy.com.bralezo.oidc.ui.AuthActivity;
import auth.ui.AuthViewModel;

@Metadata(d1 = "\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\r\u001a\u00020\u000eH\u0002J\b\u0010\u000f\u001a\u00020\u000eH\u0002J\u0012\u0010\u0010\u001a\u00020\u000e2\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0014J\u0010\u0010\u0013\u001a\u00020\u000e2\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J\u0010\u0010\u0016\u001a\u00020\u000e2\u0006\u0010\u0017\u001a\u00020\u0018H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u001b\u0010\u0007\u001a\u00020\b8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u000b\u0010\f\u001a\u0004\b\t\u0010\n\u00a8\u0006\u0019", d2 = {"Luy/com/bralezo/app/ui/login/LoginActivity;", "Luy/com/bralezo/oidc/ui/AuthActivity;", "()V", "accountHandler", "Luy/com/bralezo/app/authorization/IAccountHandler;", "binding", "Luy/com/bralezo/app/databinding/ActivityLoginBinding;", "viewModel", "Luy/com/bralezo/app/ui/login/LoginViewModel;", "getViewModel", "()Luy/com/bralezo/app/ui/login/LoginViewModel;", "viewModel$delegate", "Lkotlin/Lazy;", "initObserver", "", "login", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onStatusChanged", "state", "Luy/com/bralezo/oidc/dto/RequestState;", "showLoading", "show", "", "app_prodRelease"}, mv = {1, 6, 0}, xi = 48)
public final class LoginActivity extends AuthActivity {
    public static final int DEFAULT_VALUE = 0;
    public ActivityLoginBinding binding;
    public final IAccountHandler accountHandler;
    public final Lazy viewModel$delegate;

    public LoginActivity() {
        new LinkedHashMap<>();
        synchronized (AccountHandler.class) {
            if (AccountHandler.instance == null) {
                Context applicationContext = getApplicationContext();
                Intrinsics.d(applicationContext, "context.applicationContext");
                AccountHandler.instance = new AccountHandler(applicationContext);
            }
        }
        AccountHandler handler = AccountHandler.instance;
        if (handler == null) {
            Intrinsics.n("instance");
            throw null;
        }
        this.accountHandler = handler;
        this.viewModel$delegate = new ViewModelLazy<>(Reflection.a(LoginViewModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding contentView = DataBindingUtil.setContentView(this, R.layout.activity_login);
        Intrinsics.d(contentView, "setContentView(this, R.layout.activity_login)");
        ActivityLoginBinding loginBinding = (ActivityLoginBinding) contentView;
        this.binding = loginBinding;
        if (loginBinding == null) {
            Intrinsics.n("binding");
            throw null;
        }
        Button login = loginBinding.login;
        Intrinsics.d(login, "binding.login");
        e.a.a.a.u0.m.o1.c.M0(login, new LoginAction(this));
        ((LoginViewModel) this.viewModel$delegate.getValue()).stateLiveData.observe(this, new LoginChangeObserver(this));
    }

    @Override
    public void onStatusChanged(RequestState state) {
        Intrinsics.e(state, "state");
        if (state instanceof RequestState.Authorized) {
            this.accountHandler.saveAuthInfo(((RequestState.Authorized) state).authInfo);
            LoginViewModel viewModel = (LoginViewModel) this.viewModel$delegate.getValue();
            Objects.requireNonNull(viewModel);
            e.a.a.a.u0.m.o1.c.o0(ViewModelKt.getViewModelScope(viewModel), null, null, new ValidateAuthorizationCoroutine(viewModel, null), 3, null);
        } else if (state instanceof RequestState.Error) {
            RequestState.Error error = (RequestState.Error) state;
            if (error.code == ErrorType.LOGIN) {
                showLoading(false);
                String message = getResources().getString(R.string.login_error);
                Intrinsics.d(message, "context.resources.getString(message)");
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_error))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogCallbackListener(null)).create().show();
            } else {
                showLoading(false);
                String string = error.message.length() == 0 ? getString(R.string.generic_error) : error.message;
                Intrinsics.d(string, "if (state.message.isEmpt\u2026age\n                    }");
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
            NoOpIntentHandler.INSTANCE.invoke(intent);
            startActivity(intent);
        } else if (state instanceof RequestState.Finished) {
            showLoading(false);
        }
    }

    public final void showLoading(boolean show) {
        ActivityLoginBinding loginBinding = this.binding;
        if (loginBinding == null) {
            Intrinsics.n("binding");
            throw null;
        }
        loginBinding.setVisible(show);
    }

    @Metadata(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"}, mv = {1, 6, 0}, xi = 48)
    static final class SignOutAction extends Lambda implements Function0 {
        public final LoginActivity activity;

        public SignOutAction(LoginActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final Object invoke() {
            ComponentActivity componentActivity = this.activity;
            NoOpIntentCallback callback = NoOpIntentCallback.INSTANCE;
            Intent intent = new Intent(componentActivity, SignOutActivity.class);
            callback.invoke(intent);
            componentActivity.startActivityForResult(intent, 201);
            return Unit.INSTANCE;
        }
    }

    /** Builds the authorization request and starts the browser based login flow. */
    @Metadata(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"}, mv = {1, 6, 0}, xi = 48)
    static final class LoginAction extends Lambda implements Function0 {
        public final LoginActivity activity;

        public LoginAction(LoginActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final Object invoke() {
            LoginActivity loginActivity = this.activity;
            int defaultValue = LoginActivity.DEFAULT_VALUE;
            loginActivity.showLoading(true);
            AuthViewModel authViewModel = loginActivity.viewModel;
            if (authViewModel == null) {
                Intrinsics.n("viewModel");
                throw null;
            }
            AuthRepository repository = authViewModel.repository;
            OidcConfiguration configuration = repository.configuration;
            Uri authEndpointUri = configuration.authEndpointUri;
            if (authEndpointUri == null) {
                Intrinsics.n("authEndpointUri");
                throw null;
            }
            Uri tokenEndpointUri = configuration.getTokenEndpointUri();
            OidcConfiguration endpointConfiguration = repository.configuration;
            Uri registrationEndpointUri = endpointConfiguration.registrationEndpointUri;
            if (registrationEndpointUri == null) {
                Intrinsics.n("registrationEndpointUri");
                throw null;
            }
            Uri endSessionEndpoint = endpointConfiguration.endSessionEndpoint;
            if (endSessionEndpoint == null) {
                Intrinsics.n("endSessionEndpoint");
                throw null;
            }
            AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(authEndpointUri, tokenEndpointUri, registrationEndpointUri, endSessionEndpoint);
            String clientId = repository.configuration.clientId;
            Intrinsics.c(clientId);
            Uri redirectUri = repository.configuration.getRedirectUri();
            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(serviceConfiguration, clientId, "code", redirectUri);
            String[] scopes = new String[1];
            String scope = repository.configuration.scope;
            if (scope == null) {
                Intrinsics.n("scope");
                throw null;
            }
            scopes[0] = scope;
            builder.f = e.a.a.a.u0.m.o1.c.n0(Arrays.asList(scopes));
            e.a.a.a.u0.m.o1.c.s("login", "prompt must be null or non-empty");
            builder.c_3 = "login";
            Map additionalParameters = builder.l_3;
            Map parameters = Collections.unmodifiableMap(new HashMap<>(additionalParameters));
            AuthorizationRequest request = new AuthorizationRequest(builder.a_4, builder.b, builder.d, builder.e_4, null, null,
                    builder.c_3, null, builder.f, builder.g, builder.h, builder.i, builder.j, builder.k, null, null, null,
                    parameters);
            AuthorizationService authService = repository.authService;
            authService.a();
            CustomTabManager customTabManager = authService.c_3;
            Objects.requireNonNull(customTabManager);
            try {
                customTabManager.c.await(1L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.c().d(4, null, "Interrupted while waiting for browser connection", new Object[0]);
                customTabManager.c.countDown();
            }
            CustomTabsClient client = customTabManager.b.get();
            CustomTabsSession session;
            if (client != null) {
                session = client.newSession(null);
                if (session == null) {
                    Logger.e("Failed to create custom tabs session through custom tabs client");
                    session = null;
                }
            } else {
                session = null;
            }
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
            authService.a();
            if (authService.d_3 == null) {
                throw new ActivityNotFoundException();
            }
            Uri requestUri = request.d();
            Intent browserIntent;
            if (authService.d_3.d) {
                browserIntent = customTabsIntent.intent;
            } else {
                browserIntent = new Intent("android.intent.action.VIEW");
            }
            browserIntent.setPackage(authService.d_3.a_4);
            browserIntent.setData(requestUri);
            Logger.a("Using %s as browser for auth, custom tab = %s", browserIntent.getPackage(),
                    authService.d_3.d.toString());
            Context context = authService.a_4;
            Intent managementIntent = new Intent(context, AuthorizationManagementActivity.class);
            managementIntent.putExtra("authIntent", browserIntent);
            managementIntent.putExtra("authRequest", request.a());
            managementIntent.putExtra("authRequestType", "authorization");
            managementIntent.putExtra("completeIntent", (Parcelable) null);
            managementIntent.putExtra("cancelIntent", (Parcelable) null);
            loginActivity.startActivityForResult(managementIntent, 230);
            return Unit.INSTANCE;
        }
    }
}
