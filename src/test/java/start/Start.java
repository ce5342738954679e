package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import com.baidu.pcs.server.LocalPcsServer;
import com.baidu.security.foreground.main.Device;
import com.baidu.security.privacy.PrivacyJobsTest;
import com.baidu.security.speedup.SpeedupJobsTest;

import localcloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start, as a launcher does it: the manifest's launcher activity (or -Dactivity=CLASS, as
 * `am start` would) started through the real Application, on a phone with a home launcher, an input method and the system process; lets
 * the main looper run for 3 s while worker threads sleep in real time, then prints the view tree and the visible texts and writes
 * a screenshot (-Dscreenshot=PATH, default target/screenshot.png). The local stand-in of the cloud servers runs meanwhile. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the host's part for embedded activities (LocalActivityManager), and worker threads that sleep in real time as on a phone
@Config(shadows = {PrivacyJobsTest.NoSandbox.class, SpeedupJobsTest.RealSleep.class})
public class Start {
    @Test
    public void start() throws Exception {
        CloudServer.start(); // the stand-ins of the app's cloud and storage servers, on this machine (stubs/)
        LocalPcsServer pcs = LocalPcsServer.start(new java.io.File("target/pcs"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        Device.setUp(app); // the phone's home launcher, input method and system process
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        System.out.println("== activity: " + intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        for (int i = 0; i < 30; i++) { // the main looper runs 3 s, so work that ends after a moment shows its result
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = a.getWindow().getDecorView();
        dump(root, "  ");
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("== visible texts:" + texts);
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null) System.out.println("== started next: " + next);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String out = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("== screenshot: " + out);
        CloudServer.stop();
        pcs.stop();
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " id=" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = " id=" + v.getId(); }
        }
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x"
                + v.getHeight() + "]" + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
