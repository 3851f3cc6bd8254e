/*
 * Robolectric tests that launch the splash activity and follow the activities it starts.
 * pointAtStandIns runs once before the class. Each test begins with the CdsStandInServer's
 * sessions expired, and afterwards the static AccountHandler and AppState.ready are reset so the
 * next test starts like a fresh process. StartApp.next returns the next started Intent, which the
 * tests check by class name or start again. signIn stores the user that decides where a start is
 * routed.
 */
package app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.config.CdsConfigurationManager;
import app.network.CdsManager;
import app.repository.trace.CdsTraceManager;
import app.services.AppServices;
import app.util.AppState;
import auth.state.ErrorType;
import auth.state.RequestState;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import standin.cds.CdsStandInServer;
import uy.com.bralezo.app.StartApp;
import uy.com.bralezo.app.TestApp;
import uy.com.bralezo.app.authorization.AccountHandler;
import uy.com.bralezo.app.ui.login.SignInTest;
import uy.com.bralezo.app.ui.login.SignOutActivity;

/** The start: the Application's wiring, the offline check, the version check and the routing, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The Robolectric application, which signIn writes preferences to and the tests read strings
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server object is shared by all tests, so its sessions must be expired before each test.
     */
    private final CdsStandInServer server = CdsStandInServer.Companion.getShared();

    @BeforeClass
    public static void standIns() {
        StartApp.pointAtStandIns();
    }

    @Before
    public void noOpenSessions() {
        // Sessions left open by an earlier test would otherwise count against the same user here.
        server.expireSessions();
    }

    @After
    public void freshProcess() throws Exception {
        // Static state outlives a test in the same JVM. Without these resets, the next start would
        // reuse the previous account handler and ready flag.
        TestApp.requestsEnded();
        AccountHandler.instance = null;
        AppState.ready = false;
    }

    private void signIn(String user) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the start that follows already
        // sees the user.
        app.getSharedPreferences("auth", 0).edit().putString("user_id", user).putString("client", "lua").commit();
    }

    /**
     * Activities are compared by full class name under this prefix, for example UI +
     * "login.LoginActivity".
     */
    private static final String UI = "uy.com.bralezo.app.ui.";

    /** The launcher activity. */
    private Activity splash(Intent launch) throws Exception {
        return StartApp.start(launch);
    }

    private AlertDialog dialogWith(String title) throws Exception {
        // Checks at most 200 times, calling StartApp.next(50) before each check. The title match
        // keeps an earlier dialog that is still showing from satisfying a wait for another one.
        for (int i = 0; i < 200; i++) {
            StartApp.next(50);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString())) return dialog;
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void applicationWiresTheContentClient() {
        // One CdsManager serves AppServices, and the same AccountHandler instance is the session
        // handler for both tracing and configuration.
        assertNotNull(CdsManager.instance);
        assertSame(CdsManager.instance, AppServices.INSTANCE.getApiService());
        assertSame(AccountHandler.instance, CdsTraceManager.sessionHandler);
        assertSame(AccountHandler.instance, CdsConfigurationManager.INSTANCE.getSessionHandler());
    }

    @Test
    public void offlineShowsTheDialogAndOkChecksAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so connectivity can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the start see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        List<String> texts = StartApp.texts(splash(StartApp.launcher()).getWindow().getDecorView());
        // The splash view shows the app name even while offline.
        assertTrue(texts.toString(), texts.contains(app.getString(uy.com.bralezo.app.R.string.app_name)));
        AlertDialog offline = dialogWith(app.getString(uy.com.bralezo.app.R.string.no_internet_connection_error_title));
        assertEquals(app.getString(uy.com.bralezo.app.R.string.no_internet_connection_error_msg), shadowOf(offline).getMessage().toString());
        // OK re-runs the check while still offline, so a new dialog appears; the identity
        // assertion tells it apart from the first.
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog again = dialogWith(app.getString(uy.com.bralezo.app.R.string.no_internet_connection_error_title));
        assertTrue(again != offline);
        // Connectivity is restored before the second OK, so that check passes; with no stored
        // user, routing then goes to login.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UI + "login.LoginActivity", StartApp.next(10000).getComponent().getClassName());
    }

    @Test
    public void olderVersionOpensTheWarningAndLaterGoesOn() throws Exception {
        // An old version name makes the version check open the deprecation warning instead of
        // routing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        splash(StartApp.launcher());
        Intent warning = StartApp.next(10000);
        assertEquals(UI + "warning.DeprecatedWarningActivity", warning.getComponent().getClassName());
        // Update later on the warning starts the splash again, and that second start goes on to
        // login as usual.
        StartApp.start(warning).findViewById(uy.com.bralezo.app.R.id.updateLaterButton).performClick();
        Intent again = StartApp.next(1000);
        assertEquals(UI + "splash.SplashActivity", again.getComponent().getClassName());
        StartApp.start(again);
        assertEquals(UI + "login.LoginActivity", StartApp.next(10000).getComponent().getClassName());
    }

    @Test
    public void routesByStoredSignInAndLink() throws Exception {
        // With no stored user, the start goes to login.
        splash(StartApp.launcher());
        assertEquals(UI + "login.LoginActivity", StartApp.next(10000).getComponent().getClassName());
        // Each signed-in start replaces the content session it finds: the user keeps exactly one open
        signIn("ana");
        splash(StartApp.launcher());
        assertEquals(UI + "home.HomeActivity", StartApp.next(10000).getComponent().getClassName());
        assertEquals(1, SignInTest.openSessions("ana"));
        // A linkContenido extra sends a signed-in start to the guide, and its value is passed on
        // as content_id.
        splash(StartApp.launcher().putExtra("linkContenido", "canal-1"));
        Intent guide = StartApp.next(10000);
        assertEquals(UI + "epg.EpgActivity", guide.getComponent().getClassName());
        assertEquals("canal-1", guide.getStringExtra("content_id"));
        assertEquals(1, SignInTest.openSessions("ana"));
    }

    @Test
    public void overTheSessionLimitSignsOutThenLogsIn() throws Exception {
        signIn("ana");
        // Three extra open sessions for ana, added on the server before the start, put her over
        // the session limit.
        for (String token : new String[] {"tv-1", "tv-2", "tv-3"}) {
            JsonObject other = new JsonObject();
            other.addProperty("user", "ana");
            server.getSessions().put(token, other);
        }
        Activity splash = splash(StartApp.launcher());
        // OK on the error dialog starts SignOutActivity for a result.
        dialogWith(app.getString(uy.com.bralezo.app.R.string.dialog_error)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.next(500);
        assertEquals(SignOutActivity.class.getName(), shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Delivering the sign-out result back to the splash makes it go on to login.
        shadowOf(splash).receiveResult(new Intent(splash, SignOutActivity.class), 11, null);
        assertEquals(UI + "login.LoginActivity", StartApp.next(1000).getComponent().getClassName());
    }

    @Test
    public void noMatchingPackageIsAFrontendErrorWithTheStartMessage() throws Exception {
        signIn("beto");
        SplashViewModel viewModel = new SplashViewModel(app);
        // The version check runs first and its state is awaited, then cleared, so the wait after
        // validateFrontend only sees that step's state.
        viewModel.checkAppVersion(app);
        // Polls at most 100 times until any state is posted.
        for (int i = 0; i < 100 && viewModel.getStateLiveData().getValue() == null; i++) StartApp.next(50);
        viewModel.getStateLiveData().setValue(null);
        // validateFrontend is a suspend function, so Java launches it in the view model's scope
        // and passes the continuation explicitly.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> viewModel.validateFrontend(continuation));
        for (int i = 0; i < 100 && viewModel.getStateLiveData().getValue() == null; i++) StartApp.next(50);
        RequestState.Error error = (RequestState.Error) viewModel.getStateLiveData().getValue();
        assertEquals(ErrorType.FRONTEND, error.code);
        assertEquals("No se pudo iniciar", error.message);
    }

    @Test
    public void dottedVersionsCompareByNumber() {
        // Parts compare as numbers, not text: 10 beats 9. Missing parts count as zero, so 2.0
        // equals 2.0.0 and 1.2 is below 1.2.1. Any version is greater than the empty string.
        assertTrue(CheckAppVersionJobKt.compareVersions("1.10.0", "1.9") > 0);
        assertTrue(CheckAppVersionJobKt.compareVersions("1.2", "1.2.1") < 0);
        assertEquals(0, CheckAppVersionJobKt.compareVersions("2.0", "2.0.0"));
        assertTrue(CheckAppVersionJobKt.compareVersions("1.0.0", "") > 0);
    }
}
