/*
 * Simulates the device for end-to-end tests. A Host keeps a stack of Robolectric activity
 * controllers, newest on top. Every wait goes through pass, which sleeps in real time while
 * advancing the main looper in 50 ms steps and calls report after each step. report is where side
 * effects surface: new toasts are recorded, log lines echoed, a finishing top activity torn down,
 * and activities the app started launched onto the stack. find, tap, type and back look at showing
 * dialogs before the top activity.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aw.shootgame.kxhc.MainActivity;
import com.beldano.sdk.util.LogTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

/**
 * Android's part, played by Robolectric, for the start and the tests: launches the app's activities
 * against the server stand-in as Android would, lets time pass, finds and taps views in the activity
 * and the dialogs on top, and prints the toasts, log lines and activities the app starts.
 */
public class Host {
    /**
     * Texts of every toast shown so far, in order; report keeps it index-aligned with
     * Robolectric's shown-toast list, so the newest toast is the last element.
     */
    public final List<String> toasts = new ArrayList<>();
    /**
     * The activity stack; top and controller read the last element, and report pops it once that
     * activity finishes.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * Index of the first ShadowLog entry not yet echoed, so each log line prints once.
     */
    private int logs;

    public Host(Class<? extends Activity> cls) {
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the permissions the app asks for, granted as a user would
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // an installed app is signed: the build's throwaway certificate plays the signing certificate
        try (java.io.FileInputStream in = new java.io.FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            // The certificate under alias stub in the PKCS12 store named by the javax.net.ssl
            // system properties becomes the package's signature; a missing property, file or alias
            // fails construction with IllegalStateException.
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(store.getCertificate("stub").getEncoded())};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // a device with storage, whose user lets the app install its update
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        launch(cls, null);
    }

    public void launch(Class<? extends Activity> cls, Intent intent) {
        // The old top is only paused, not stopped, and report resumes it when the activity above
        // finishes.
        if (!controllers.isEmpty()) controllers.get(controllers.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Window focus is sent explicitly so code reacting to onWindowFocusChanged sees the new
        // activity focused.
        controller.windowFocusChanged(true);
        controllers.add(controller);
    }

    public Activity top() {
        return controllers.get(controllers.size() - 1).get();
    }

    public ActivityController<? extends Activity> controller() {
        return controllers.get(controllers.size() - 1);
    }

    /** Runs the main looper and lets background work and network answers arrive, in real time. */
    public void pass(long millis) {
        // Each 50 ms slice is both slept in real time, so background threads and server answers
        // can arrive, and idled on the looper clock; e.g. pass(120) runs slices at t = 0, 50 and
        // 100, 150 ms in all.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            report();
        }
        // A final idle runs whatever is due now, then one more report.
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** Waits until the condition holds, at most the given time. */
    public boolean until(long millis, java.util.function.BooleanSupplier condition) {
        // The condition is checked before each 100 ms step and once more at the end, so one
        // already true costs no time and one met exactly at the deadline still counts.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            pass(100);
        }
        return condition.getAsBoolean();
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Robolectric's list keeps dialogs shown earlier, dismissed ones included, so only those
        // still showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) shown.add(dialog);
        }
        return shown;
    }

    public void show() {
        System.out.println("activity " + top().getClass().getSimpleName());
        dump(top().getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName());
            dump(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void dump(View view, String indent) {
        String id = idName(view);
        // TextView text comes first, else an EditText's hint labelled as such; a WebView shows its
        // URL instead.
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        if (text.isEmpty() && view instanceof EditText) text = "hint: " + ((EditText) view).getHint();
        if (view instanceof WebView) text = String.valueOf(((WebView) view).getUrl());
        boolean shown = view.getVisibility() == View.VISIBLE;
        // Views with neither id nor text are not printed, but their children still are; a hidden
        // group's children are skipped entirely.
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text + "\"")
                    + (shown ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)"));
        }
        if (view instanceof ViewGroup && shown) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            // Views whose id is not backed by a resource make this throw; they count as having no
            // name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view with that id name or text, in the dialog on top first, then the activity. */
    public View find(String key) {
        List<Dialog> shown = dialogs();
        // Dialogs are searched newest first, so a key present in several windows resolves to the
        // one on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = find(shown.get(i).getWindow().getDecorView(), key);
            if (view != null) return view;
        }
        return find(top().getWindow().getDecorView(), key);
    }

    private static View find(View view, String key) {
        // A hidden view hides its whole subtree; children are tried last first, so the last-drawn
        // sibling wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(view)) || view instanceof TextView && (key.equals(String.valueOf(((TextView) view).getText()))
                || key.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view with that id name or text; false when none is shown. */
    public boolean tap(String key) {
        View view = find(key);
        // The 100 ms pass lets the click's effects, such as a new dialog, appear before the caller
        // looks; it runs even when nothing was found.
        if (view != null) view.performClick();
        pass(100);
        return view != null;
    }

    public boolean type(String key, String text) {
        View view = find(key);
        // Any TextView is accepted, EditText included; no time passes, so callers tap afterwards.
        if (view instanceof TextView) ((TextView) view).setText(text);
        return view instanceof TextView;
    }

    /** The back key goes to the window on top: the last dialog shown, else the activity. */
    public void back() {
        List<Dialog> shown = dialogs();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The last showing dialog gets both the down and up events, as a press and release; the
        // activity gets them only when no dialog is showing.
        if (!shown.isEmpty()) {
            Dialog dialog = shown.get(shown.size() - 1);
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        pass(100);
    }

    /** Prints the toasts and log lines since the last report, and starts the activities the app asked for. */
    public void report() {
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts.size() < shownToasts.size()) {
            // The text is read from the shadow's text field by reflection; the loop resumes at
            // toasts.size(), so each toast is recorded once.
            String text = String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts.size())), "text"));
            toasts.add(text);
            System.out.println("toast: " + text);
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            // Only lines tagged with an aw prefix, LogTool's public tag or MainActivity's tag are
            // echoed.
            if (item.tag != null && (item.tag.startsWith("aw") || item.tag.equals(LogTool.TAG_PUBLIC) || item.tag.equals(MainActivity.TAG))) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        // A finishing top is paused, stopped, destroyed and popped; with none left the JVM exits
        // with status 0, which Flows.exitStatus can intercept, otherwise the one below is resumed
        // and refocused.
        if (!controllers.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> controller = controllers.remove(controllers.size() - 1);
            System.out.println("activity " + controller.get().getClass().getSimpleName() + " finished");
            controller.pause().stop().destroy();
            if (controllers.isEmpty()) System.exit(0);
            controllers.get(controllers.size() - 1).resume().windowFocusChanged(true);
        }
        Intent intent;
        // Drains every intent the app started: one without a component, or whose component
        // resolves to no activity, is printed as opening outside; the rest are launched onto the
        // stack with their intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ActivityInfo info = intent.getComponent() == null ? null
                    : intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            if (info == null) {
                System.out.println("opens outside the app: " + intent.getAction() + " " + intent.getData());
                continue;
            }
            System.out.println("starts activity " + info.name);
            try {
                // A resolved activity class missing from the classpath is printed instead of
                // failing the wait.
                launch(Class.forName(info.name).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
