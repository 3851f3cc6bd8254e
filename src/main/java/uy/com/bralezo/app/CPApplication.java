package uy.com.bralezo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import androidx.multidex.MultiDexApplication;

import com.bitmovin.player.cast.BitmovinCastManager;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import util.shared.collections.maps.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import lib.network.auth.ApiClientHolder;
import lib.network.auth.SigningKey;

import common.core.modules.auth.AuthSettings;
import common.core.modules.auth.client.AuthClient;
import common.core.modules.auth.client.AuthRepository;
import common.core.modules.data.services.AppServices;
import common.core.modules.data.services.repository.CdsRepository;
import app.repository.trace.CdsTraceManager;
import common.core.modules.data.session.SessionDatabase;
import common.core.modules.data.session.SessionHandler;

import uy.com.tordevel.cds.CDSClient;
import uy.com.tordevel.cds.CDSClientBuilder;

public final class CPApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AppServices appServices = AppServices.INSTANCE;
        String userAgent = WebSettings.getDefaultUserAgent(this);
        CDSClientBuilder builder = new CDSClientBuilder().withContext(this).addCreateCdsUserAutomatically(false)
                .addBaseUrl("https://api.example").addTracingUrl("https://tracking.example");
        Intrinsics.checkNotNullExpressionValue(userAgent, "userAgent");
        CDSClient client = builder.addUserAgent(userAgent).addServiceConfig(6, "YOUR_SERVICE_SECRET")
                .addFrontendId(1202).addApiKey("YOUR_API_KEY").init();

        // Lazily creates the shared session handler
        synchronized (SessionHandler.class) {
            if (SessionHandler.instance == null) {
                synchronized (SessionDatabase.class) {
                    if (SessionDatabase.instance == null) {
                        Context applicationContext = getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        SessionDatabase.instance = new SessionDatabase(applicationContext);
                    }
                }
                SessionDatabase database = SessionDatabase.instance;
                if (database == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                SessionHandler.instance = new SessionHandler(database);
            }
        }
        SessionHandler sessionHandler = SessionHandler.instance;
        if (sessionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }

        SigningKey signingKey = new SigningKey("YOUR_SIGNING_SECRET");
        Map<String, String> params = CollectionUtils.mapOf(new Pair<>("jwt_encode", "true"));
        AuthClient.Companion companion = AuthClient.Companion;
        int authconfig = AuthSettings.authconfig;
        AuthClient authClient = AuthClient.instanceRef.get();
        if (authClient == null) {
            authClient = new AuthClient(this, authconfig, null);
            AuthClient.instanceRef = new WeakReference<>(authClient);
        }
        ApiClientHolder apiClientHolder = new ApiClientHolder(this);
        AuthRepository authenticationHandler = new AuthRepository(apiClientHolder, authClient, null);
        Intrinsics.checkNotNullParameter(signingKey, "<set-?>");
        authenticationHandler.signingKey = signingKey;
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        authenticationHandler.params = params;
        SharedPreferences sharedPreferences = getSharedPreferences("auth", MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026(KEY_PREFS, MODE_PRIVATE)");
        authenticationHandler.sharedPreferences = sharedPreferences;

        Intrinsics.checkNotNullParameter(client, "client");
        Intrinsics.checkNotNullParameter(sessionHandler, "sessionHandler");
        Intrinsics.checkNotNullParameter(authenticationHandler, "authenticationHandler");
        synchronized (CdsRepository.class) {
            CdsRepository.instance = new CdsRepository(client, sessionHandler, authenticationHandler);
            CdsRepository.init(CdsRepository.instance);
        }
        if (CdsRepository.instance == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        initBitmovin();
    }

    private void initBitmovin() {
        synchronized (SessionHandler.class) {
            if (SessionHandler.instance == null) {
                synchronized (SessionDatabase.class) {
                    if (SessionDatabase.instance == null) {
                        Context applicationContext = getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        SessionDatabase.instance = new SessionDatabase(applicationContext);
                    }
                }
                SessionDatabase database = SessionDatabase.instance;
                if (database == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                SessionHandler.instance = new SessionHandler(database);
            }
        }
        SessionHandler sessionHandler = SessionHandler.instance;
        if (sessionHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        CdsTraceManager.sessionHandler = sessionHandler;
        BitmovinCastManager.initialize("YOUR_CAST_APP_ID", "urn:x-cast:com.bitmovin.player.cast2");
    }
}
