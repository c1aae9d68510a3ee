/*
 * startFromSplash follows the app's first run as a launcher would. It resolves the launcher
 * activity through the package manager, starts it and waits for the privacy dialog, then taps
 * Agree. It grants any runtime permissions the splash asked for and starts the activity the splash
 * launched. settle drives the main looper against real time until a condition holds. gridShown
 * detects a filled RecyclerView, and show renders the activity, plus any dialog, into a PNG while
 * printTexts prints what is visible.
 */
package com.albenex.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the host's part only. It serves the call-show stand-in on the
 * address of res/values/settings.xml, launches the app from its launcher activity on a fresh
 * install, prints the texts on each screen it reaches and writes a PNG of it to target/screens/.
 * The user's part is one tap on the privacy dialog's Agree button and allowing the permissions.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The path is relative to the working directory; startFromSplash creates it before the first
     * PNG is written.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void startFromSplash() throws Exception {
        FeedServer server = null;
        try {
            // Unlike the tests' port 0, this port is fixed. On BindException server stays null, so
            // the finally block never stops a server this run did not start.
            server = new FeedServer(18080, new File("stubs/feedserver"));
            server.start();
        } catch (BindException e) {
            System.out.println("Port 18080 is taken: using the call-show server already there.");
        }
        try {
            SCREENS.mkdirs();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first matching launcher activity, so the run throws if the manifest
            // declares none.
            ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo;
            // Setting the explicit class gives the intent a component, which start reads to find
            // the activity class.
            launch.setClassName(launcher.packageName, launcher.name);
            Activity splash = start(launch);
            // Waits up to 5 s for a dialog; if none appears, privacy is null and the Agree click
            // below throws.
            settle(() -> ShadowDialog.getLatestDialog() != null, 5000);
            Dialog privacy = ShadowDialog.getLatestDialog();
            show("privacy dialog", splash, privacy, "1-privacy-dialog.png");

            privacy.findViewById(R.id.dialog_privacy_agree_tv).performClick();
            // With a condition of false, settle just runs the looper for the whole 200 ms.
            settle(() -> false, 200);
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // The splash may ask for nothing. When it does ask, the permissions are granted in the
            // shadow application and the result is delivered with an all-zero array, which is
            // PackageManager.PERMISSION_GRANTED for each entry.
            if (request != null) {
                System.out.println("Permission request " + request.requestCode + ": allowed");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            // Reads the first launch the splash recorded; if it opened nothing, the run ends here
            // without a second screenshot.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("The app closed without opening another screen.");
                return;
            }
            Activity main = start(next);
            // Waits up to 15 s for a shown RecyclerView with children, then runs another 1.5 s so
            // late updates are drawn before the shot.
            settle(() -> gridShown(main.getWindow().getDecorView()), 15000);
            settle(() -> false, 1500);
            show("main screen", main, null, "2-main.png");
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent attached, so
        // the activity sees it through getIntent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper, with the clock moving as time passes, until done or the time is up. */
    private static void settle(BooleanSupplier done, long millis) throws InterruptedException {
        // The do-while always idles at least once, even if the condition already holds. Each round
        // moves the looper clock 50 ms, and the real sleep gives background threads time to post
        // their results.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private static boolean gridShown(View view) {
        // Only a shown RecyclerView counts, and only once it has child views. The search runs
        // depth-first through every ViewGroup and stops at the first match.
        if (view instanceof RecyclerView && view.isShown()) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (gridShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void show(String name, Activity activity, Dialog dialog, String png) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View panel = dialog.getWindow().getDecorView();
            // The dialog's window is drawn centred over a colour laid across the whole activity
            // picture, and only the dialog's texts are printed in that case.
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - panel.getWidth()) / 2f, (bitmap.getHeight() - panel.getHeight()) / 2f);
            panel.draw(canvas);
            printTexts(panel);
        } else {
            printTexts(root);
        }
        File file = new File(SCREENS, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file.getPath());
    }

    /** Prints the texts of the views that are on screen, not those scrolled or paged off it. */
    private static void printTexts(View view) {
        // getGlobalVisibleRect returns false when no part of the view is on screen, and returning
        // here skips its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
