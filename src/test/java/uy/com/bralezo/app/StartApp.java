/*
 * Runs the app from its manifest's launcher activity under Robolectric and reports what ends up on
 * screen; other tests also use its static helpers. Class setup points the content and tracking URL
 * properties at the local content server and starts a sign-in provider. The start test applies the
 * optional link and user properties. Then run follows each in-package activity the app starts,
 * through next and start, until none starts for 3 s. It prints the final activity's visible texts
 * and those of its showing dialogs, and draws all of them into one bitmap saved as a PNG.
 */
package uy.com.bralezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import signin.SignInProvider;
import standin.cds.CdsStandInServer;

/**
 * The start command: {@code mvn -q test -Dtest=StartApp} (options: -Dstart.link=PUBLIC_ID as the launch intent's
 * "linkContenido", -Dstart.user=ID to start signed in as a user of the stand-in's data, -Dstart.png=FILE).
 * Starts the stand-in servers on localhost, creates the manifest's Application and launcher activity under
 * Robolectric, lets the main looper run while following the activities it starts, then prints the activity on
 * screen with its visible texts and dialogs and saves a PNG of the screen (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        pointAtStandIns();
        // Uses the start.user property as its user, or a fixed default when the property is
        // absent.
        new SignInProvider("tv-app", "CLIENT_SECRET_PLACEHOLDER", System.getProperty("start.user", "ana"), "lua").start();
    }

    /** The content backend and the tracking host at the stand-in on this machine; call before the app starts. */
    public static void pointAtStandIns() {
        // One shared server backs both properties, so content and tracking requests reach the same
        // local host.
        String url = CdsStandInServer.Companion.getShared().getUrl();
        System.setProperty("cds.base_url", url);
        System.setProperty("cds.tracing_url", url);
    }

    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates the launcher activity for the intent and runs the app until it rests; returns the activity on screen. */
    public static Activity run(Intent launch) throws Exception {
        Activity current = start(launch);
        // Each activity the app launches replaces current. The loop ends after a 3000 ms wait in
        // which no activity of the app's own package starts, so a run lasts at least 3 s past the
        // last start.
        for (Intent next = next(3000); next != null; next = next(3000)) {
            current = start(next);
        }
        return current;
    }

    /** Lets the main looper run until the app starts one of its activities (returned) or the time passes (null). */
    public static Intent next(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Polls every 50 ms and idles the main looper on each pass, so posted work and callbacks
        // run on the test thread.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. Intents with no component, or
            // for another package, are therefore consumed and skipped, and only the app's own
            // activities are followed.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name a component; the class is loaded by that name and must extend
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The texts shown in a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so texts inside hidden containers
        // are left out even though their children are still visited; empty texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow keeps every dialog shown so far, including dismissed ones, so only those
            // still showing are kept.
            if (dialog.isShowing()) shown.add(dialog);
        }
        return shown;
    }

    @Test
    public void start() throws Exception {
        // Aligns the emulated clock with the host's clock, so screens that depend on the current
        // time work from real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = launcher();
        if (System.getProperty("start.link") != null) launch.putExtra("linkContenido", System.getProperty("start.link"));
        if (System.getProperty("start.user") != null) {
            // commit writes synchronously, so the user id and client are saved before the launcher
            // activity is created.
            app.getSharedPreferences("auth", 0).edit().putString("user_id", System.getProperty("start.user")).putString("client", "lua").commit();
        }
        Activity activity = run(launch);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("On screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + texts(window));
            // Saving and restoring keeps each dialog's translation from adding to the next one.
            canvas.save();
            // Centres the dialog on the screen: a 1080×1920 screen and an 800×400 dialog give an
            // offset of (140, 760).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
