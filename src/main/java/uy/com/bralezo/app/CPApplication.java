/*
 * Builds the app-wide service graph when the process starts. It creates a CDS client configured
 * from system properties and the default WebView user agent, a single session handler, and an OIDC
 * repository, then joins them in a CdsManager. That manager is registered with AppServices, both
 * as the API service and behind a SessionValidator. Order matters: the client, the handler and the
 * repository must exist before CdsManager is built, and CdsManager must be assigned before
 * AppServices receives it. The session handler is also given to CdsTraceManager, and the Cast
 * manager is initialized last.
 */
package uy.com.bralezo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import androidx.multidex.MultiDexApplication;

import com.bitmovin.player.cast.BitmovinCastManager;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;

import oidc.authentication.AuthRepository;
import oidc.authentication.OidcConfiguration;
import app.network.CdsManager;
import app.services.AppServices;
import app.services.SessionValidator;
import app.repository.trace.CdsTraceManager;
import uy.com.bralezo.app.authorization.AccountHandler;

import uy.com.tordevel.cds.CDSClient;
import uy.com.tordevel.cds.CDSClientBuilder;

public final class CPApplication extends MultiDexApplication {

    /**
     * Every static instance read later (AccountHandler, CdsManager, OidcConfiguration) gets its
     * value in this method or in initBitmovin, which it calls at the end.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AppServices appServices = AppServices.INSTANCE;
        // The default WebView user agent is read before the builder chain so that it can be
        // null-checked before addUserAgent receives it.
        String userAgent = WebSettings.getDefaultUserAgent(this);
        // Base and tracing URLs come from JVM system properties and fall back to the given
        // defaults when a property is unset; automatic CDS user creation is turned off.
        CDSClientBuilder builder = new CDSClientBuilder().withContext(this).addCreateCdsUserAutomatically(false)
                .addBaseUrl(System.getProperty("cds.base_url", "https://api.example"))
                .addTracingUrl(System.getProperty("cds.tracing_url", "https://tracking.example"));
        Intrinsics.checkNotNullExpressionValue(userAgent, "userAgent");
        CDSClient client = builder.addUserAgent(userAgent).addServiceConfig(6, "YOUR_SERVICE_SECRET")
                .addFrontendId(1202).addApiKey("YOUR_API_KEY").init();

        // Lazily creates the shared session handler
        synchronized (AccountHandler.class) {
            if (AccountHandler.instance == null) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                AccountHandler.instance = new AccountHandler(applicationContext);
            }
        }
        // The field is read after leaving the lock; if it were still null, the helper throws an
        // UninitializedPropertyAccessException naming instance, so nothing below runs without a
        // handler.
        AccountHandler sessionHandler = AccountHandler.instance;
        if (sessionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }

        ClientSecretBasic signingKey = new ClientSecretBasic("CLIENT_SECRET_PLACEHOLDER");
        Map<String, String> params = MapsKt.mapOf(new Pair<>("jwt_encode", "true"));
        int authconfig = uy.com.bralezo.oidc.R.raw.authconfig;
        // The configuration is cached through a WeakReference. If the previous object was
        // collected, get() returns null, so a new one is built from the raw authconfig resource
        // and cached again.
        OidcConfiguration authClient = OidcConfiguration.instance.get();
        if (authClient == null) {
            authClient = new OidcConfiguration(this, authconfig);
            OidcConfiguration.instance = new WeakReference<>(authClient);
        }
        // The repository receives its basic client credentials, a jwt_encode=true extra-parameter
        // map and the private "auth" preferences file by field assignment after construction, so
        // all three are set before CdsManager gets it.
        AuthorizationService apiClientHolder = new AuthorizationService(this);
        AuthRepository authenticationHandler = new AuthRepository(apiClientHolder, authClient);
        Intrinsics.checkNotNullParameter(signingKey, "<set-?>");
        authenticationHandler.clientSecretBasic = signingKey;
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        authenticationHandler.extraParameters = params;
        SharedPreferences sharedPreferences = getSharedPreferences("auth", MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026(KEY_PREFS, MODE_PRIVATE)");
        authenticationHandler.preferences = sharedPreferences;

        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(sessionHandler, "sessionHandler");
        Intrinsics.checkNotNullParameter(authenticationHandler, "authenticationHandler");
        // Unlike the session handler, CdsManager is always replaced. It loads its cached
        // configuration while the class lock is still held, so other code locking CdsManager.class
        // never sees it before the cache is loaded.
        synchronized (CdsManager.class) {
            CdsManager.instance = new CdsManager(client, sessionHandler, authenticationHandler);
            CdsManager.instance.loadConfigFromCache();
        }
        if (CdsManager.instance == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        // The API service and the SessionValidator share the same CdsManager instance.
        appServices.setApiService(CdsManager.instance);
        appServices.setSessionValidator(new SessionValidator(CdsManager.instance));
        initBitmovin();
    }

    private void initBitmovin() {
        // The same lazy creation runs here, so the method works whether or not the handler exists
        // yet; when called from onCreate it already does and the branch is skipped.
        synchronized (AccountHandler.class) {
            if (AccountHandler.instance == null) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                AccountHandler.instance = new AccountHandler(applicationContext);
            }
        }
        AccountHandler sessionHandler = AccountHandler.instance;
        if (sessionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        // Trace reporting uses the same session handler that CdsManager received.
        CdsTraceManager.sessionHandler = sessionHandler;
        BitmovinCastManager.initialize("YOUR_CAST_APP_ID", "urn:x-cast:com.bitmovin.player.cast2");
    }
}
