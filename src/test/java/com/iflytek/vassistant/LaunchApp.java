package com.iflytek.vassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.iflytek.vassistant.ui.Screens;
import stubs.Headset;
import stubs.LocalServer;

/**
 * Starts the app as its host would: the server stand-in (server.url points the app at it), the manifest's
 * Application, then its launcher activity, then each screen the code routes to; prints the visible texts of
 * every screen, and with -Dscreenshot=FILE.png draws the last one into a PNG. -Dsigned_in=true starts with a
 * token of the stand-in's stored, as a past sign-in leaves it; -Dheadset=true starts with the headset stand-in
 * present. Not matched by Surefire's default includes:
 *   mvn -q test -Dtest=LaunchApp [-Dsigned_in=true] [-Dheadset=true] [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        Headset headset = Boolean.getBoolean("headset") ? Headset.install() : null;
        try {
            if (Boolean.getBoolean("signed_in")) Screens.signedIn(server.signIn("13800000000"));
            Activity shown = run(true);
            screenshot(shown);
        } finally {
            if (headset != null) headset.stop();
            server.stop();
        }
    }


    /** Starts the launcher activity and follows the screens the code starts; answers the last one still open. */
    static Activity run(boolean print) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (print) System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (next == null) throw new AssertionError("no launcher activity in the manifest");
        Activity shown = null;
        for (int i = 0; i < MAX_SCREENS && next != null; i++) {
            Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            if (print) {
                System.out.println("screen: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
                printTexts(activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println(" dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            if (!activity.isFinishing()) shown = activity;
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }
        return shown;
    }

    /** Lets the main looper run its due work, and the app's network replies (real threads) arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void screenshot(Activity shown) throws Exception {
        String shot = System.getProperty("screenshot");
        if (shown != null && shot != null && !shot.isEmpty()) {
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            File f = new File(shot).getAbsoluteFile();
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + f + " (" + f.length() + " bytes)");
        }
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  text: " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
