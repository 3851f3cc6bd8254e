package uy.com.bralezo.app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.config.CdsConfigurationManager;
import app.network.CdsManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.services.AppServices;
import oidc.authentication.OidcApiHolder;
import oidc.authentication.OidcConfiguration;
import signin.SignInProvider;
import standin.cds.CdsStandInServer;
import uy.com.bralezo.app.R;
import uy.com.bralezo.app.TestApp;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.bralezo.app.ui.home.HomeActivity;
import uy.com.tordevel.cds.api.ApiUsers;

/** Sign-in, sign-out, token refresh and the sign-in error paths, with the provider and content stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignInTest {
    private static final SignInProvider provider = new SignInProvider("tv-app", "CLIENT_SECRET_PLACEHOLDER", "ana", "lua");
    private LoginActivity login;
    private Intent management;
    private ActivityController<AuthorizationManagementActivity> step;

    @BeforeClass
    public static void startStandIns() throws Exception {
        provider.start();
        String cds = CdsStandInServer.Companion.getShared().getUrl();
        System.setProperty("cds.base_url", cds);
        System.setProperty("cds.tracing_url", cds);
    }

    /** The host's browser, which AppAuth looks for. */
    @Before
    public void installBrowser() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.ComponentName browser = new android.content.ComponentName("org.browser", "org.browser.Main");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        packages.getInternalMutablePackageInfo("org.browser").signatures = new Signature[] {new Signature("00")};
        provider.userId = "ana";
        provider.grants.clear();
        CdsStandInServer.Companion.getShared().expireSessions();
    }

    /**
     * This test's provider, as a fresh process sees it: the app keeps the provider's settings and HTTP client for the
     * process, and earlier test classes of this JVM may have made them for another stand-in (or none) and with
     * Conscrypt, which this test turns off, as TLS provider.
     */
    @Before
    public void forgetEarlierProviders() throws Exception {
        OidcConfiguration.instance = new WeakReference<>(null);
        Field retrofit = OidcApiHolder.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        Platform.Companion.resetForTests(Jdk9Platform.Companion.buildIfSupported());
    }

    /** The next tests start signed out: the content session that the test opened ends, the account store is the next app's. */
    @After
    public void signedOutForTheNextTests() {
        TestApp.requestsEnded();
        ApiUsers.INSTANCE.endSession(5, 6);
        AccountHandler.instance = null;
    }

    /** The configuration the splash screen's version check has loaded before it opens the login screen. */
    @Before
    public void loadConfiguration() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> CdsConfigurationManager.INSTANCE.updateConfigurations(continuation));
    }

    /** Login button, then the browser step: the provider signs the user in and answers with the redirect. */
    private Uri authorize() throws Exception {
        if (login == null) login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.login.performClick();
        management = shadowOf(login).getNextStartedActivityForResult().intent;
        step = Robolectric.buildActivity(AuthorizationManagementActivity.class, management).setup();
        Uri authorization = shadowOf(step.get()).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL(authorization.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        return Uri.parse(connection.getHeaderField("Location"));
    }

    /** The redirect reaches AppAuth's activity, whose result goes back to the login screen. */
    private void deliver(Uri redirect) {
        step.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(step.get(), redirect)).resume();
        shadowOf(login).receiveResult(management, shadowOf(step.get()).getResultCode(), shadowOf(step.get()).getResultIntent());
    }

    private void signIn() throws Exception {
        deliver(authorize());
        await(() -> started(HomeActivity.class));
    }

    /** Whether the login screen has opened that activity; drops the other intents it started. */
    private boolean started(Class<?> activity) {
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return true;
        }
        return false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 400);
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SharedPreferences auth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    /** The user's sessions open at the content stand-in. */
    public static long openSessions(String user) {
        return CdsStandInServer.Companion.getShared().getSessions().values().stream()
                .filter(session -> session.has("user") && user.equals(session.get("user").getAsString())).count();
    }

    @Test
    public void signInStoresTheTokensOpensTheContentSessionAndGoesHome() throws Exception {
        // carla is allowed one session: the sign-in replaces the start's session instead of opening a second one
        provider.userId = "carla";
        signIn();
        assertTrue(AuthState.jsonDeserialize(auth().getString("state", null)).isAuthorized());
        assertEquals("carla", AccountHandler.instance.getUserId());
        assertEquals("carla", ApiUsers.INSTANCE.getSession(6).getUserId());
        assertEquals(1, openSessions("carla"));
    }

    @Test
    public void signInAfterTheLoginScreenTurnsGoesHome() throws Exception {
        // The turned screen is a new activity with the kept view model: its code exchange still reaches the provider
        login = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        signIn();
        assertTrue(AuthState.jsonDeserialize(auth().getString("state", null)).isAuthorized());
    }

    @Test
    public void signOutEndsTheProviderSessionClearsTheStateAndClosesTheContentSession() throws Exception {
        signIn();
        Activity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        await(signOut::isFinishing);
        assertEquals(11, shadowOf(signOut).getResultCode());
        assertEquals("ana", provider.endedSessions.get(provider.endedSessions.size() - 1));
        assertTrue(auth().getAll().isEmpty());
        assertNull(ApiUsers.INSTANCE.getSession(6));
        assertEquals(0, openSessions("ana"));
    }

    @Test
    public void aCallAnsweredInvalidTokenRefreshesTheTokenAndIsRetried() throws Exception {
        // The code exchange hands out an expired token: the content session refuses it, the token is refreshed and
        // the session request is sent again with the new one
        provider.expiredTokens = 1;
        signIn();
        assertEquals(Integer.valueOf(1), provider.grants.get("refresh_token"));
        String token = AuthState.jsonDeserialize(auth().getString("state", null)).getAccessToken();
        assertEquals(token, ApiUsers.INSTANCE.getSession(6).getAccessToken());
    }

    @Test
    public void loginErrorCancelAndMaxSessions() throws Exception {
        // A code the provider did not issue: the exchange fails, the login error shows and the spinner stops
        deliver(Uri.parse(authorize().toString().replace("code=", "code=x")));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.login_error), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.GONE, login.binding.progressBar2.getVisibility());
        // The browser closed without an answer: the spinner stops
        authorize();
        shadowOf(login).receiveResult(management, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, login.binding.progressBar2.getVisibility());
        // A user at the session limit (another device holds beto's one session): the sessions message, whose OK signs out
        provider.userId = "beto";
        JsonObject otherDevice = new JsonObject();
        otherDevice.addProperty("user", "beto");
        CdsStandInServer.Companion.getShared().getSessions().put("other-device", otherDevice);
        ShadowAlertDialog.reset();
        deliver(authorize());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maximo de sesiones alcanzado", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(SignOutActivity.class));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
