import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import stub.rbt.RbtServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the server stand-ins, runs the launcher activity (LoadActivity) with the
 * manifest's Application under Robolectric, answers the first-run dialogs (English, add the
 * shortcut) and the permission requests (grant) as a user would, lets the main looper run until
 * SlidingActivity shows the home tab with its list, prints the activity on top and the texts it
 * shows, and saves the screen to start.png in the build directory. Run it with
 * mvn -q -B test -Dtest=Start (surefire's default run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Start.MountedStorage.class, Start.SandboxPackage.class, Start.EmbeddedActivity.class, Start.EmbeddedGroup.class})
public class Start {

    /**
     * An activity embedded by LocalActivityManager (RBTContentIndex in SlidingActivity, the home
     * tab in RBTContentIndex) has its host as parent; Robolectric's ShadowActivity answers only
     * the parent it was given itself.
     */
    @Implements(Activity.class)
    public static class EmbeddedActivity extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : ReflectionHelpers.getField(real, "mParent");
        }
    }

    /** An ActivityGroup's shadow must be an EmbeddedActivity too: Robolectric casts it to the one that shadows getParent(). */
    @Implements(ActivityGroup.class)
    public static class EmbeddedGroup extends EmbeddedActivity {
    }

    /**
     * The name of the SDK sandbox package, which the activity thread asks for each activity
     * LocalActivityManager starts (the screens SlidingActivity embeds); Robolectric has no answer.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SandboxPackage extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    /** A phone's external storage is there from the start, before the Application is created. */
    @Implements(Environment.class)
    public static class MountedStorage extends ShadowEnvironment {
        @Implementation
        protected static String getExternalStorageState() {
            return Environment.MEDIA_MOUNTED;
        }
    }

    @Test
    public void start() throws Exception {
        RbtServer rbt = RbtServer.fromSystemProperties();
        stub.odp.OdpServer.start();
        stub.portal.PortalServer.start(rbt);
        try {
            SlidingActivity home = launchHome();
            StringBuilder hosts = new StringBuilder();
            for (Activity a = home; shownIn(a) != null; a = shownIn(a)) {
                hosts.insert(0, " in " + a.getClass().getSimpleName());
            }
            System.out.println("On top: " + top(home).getClass().getName() + hosts);
            System.out.println("Texts shown:");
            for (String text : texts(home.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File(buildDir(), "start.png");
            save(home.getWindow().getDecorView(), png);
            System.out.println("Screen: " + png);
        } finally {
            rbt.stop();
            stub.odp.OdpServer.stop();
            stub.portal.PortalServer.stop();
        }
    }

    /**
     * From LoadActivity to the home tab of SlidingActivity with a filled list; fails after a minute
     * of real time.
     */
    static SlidingActivity launchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LocalActivityManager (the screens SlidingActivity embeds) asks the activity thread's
        // system context, which Robolectric leaves unset.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", ((ContextWrapper) app).getBaseContext());
        // The phone is on Wi-Fi (Robolectric's network has no type name, which the app reads).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The device's phone book.
        stub.contacts.PhoneBook.register();
        // A screen embedded by LocalActivityManager shares the application's resources, as on a phone.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Start.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityPreCreated") && ((Activity) args[0]).getParent() != null) {
                        com.norrifen.ranan.RbtTestSupport.applicationResources((Activity) args[0]);
                    }
                    return null;
                }));
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Set<Object> answered = new HashSet<>();
        SlidingActivity home = null;
        long deadline = System.currentTimeMillis() + 60000;
        while (home == null || !listShown(home.getWindow().getDecorView())) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no home screen with a list within a minute; on top: "
                        + (home == null ? load : top(home)).getClass().getName());
            }
            grantPermissions(load, answered);
            answerDialog(app, answered);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (home == null && next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SlidingActivity.class.getName())) {
                home = Robolectric.buildActivity(SlidingActivity.class, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return home;
    }

    /** A user who grants each permission the app asks for. */
    private static void grantPermissions(Activity activity, Set<Object> answered) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            int[] results = new int[request.requestedPermissions.length];
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        }
    }

    /** A user who picks English in the language dialog and says yes to any other. */
    private static void answerDialog(Application app, Set<Object> answered) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !answered.add(dialog)) {
            return;
        }
        TextView cancel = dialog.findViewById(R.id.rbt_dialog_cancel_btn);
        TextView ok = dialog.findViewById(R.id.rbt_dialog_ok_btn);
        String english = app.getString(R.string.setting_language_radio_english);
        if (cancel != null && english.contentEquals(cancel.getText()) && cancel.isShown()) {
            cancel.performClick();
        } else if (ok != null) {
            ok.performClick();
        }
    }

    /**
     * The activity an ActivityGroup shows (SlidingActivity shows RBTContentIndex, which shows the
     * tab), or null. LocalActivityManager names its current activity only after a switch, so this
     * looks for the embedded activity whose window is shown.
     */
    static Activity shownIn(Activity activity) {
        Activity shown = null;
        if (activity instanceof ActivityGroup) {
            for (Object record : ReflectionHelpers.<List<Object>>getField(((ActivityGroup) activity).getLocalActivityManager(), "mActivityArray")) {
                Activity embedded = ReflectionHelpers.getField(record, "activity");
                if (embedded != null && embedded.getWindow() != null && embedded.getWindow().getDecorView().isShown()) {
                    shown = embedded;
                }
            }
        }
        return shown;
    }

    /** The activity shown innermost. */
    static Activity top(Activity activity) {
        while (shownIn(activity) != null) {
            activity = shownIn(activity);
        }
        return activity;
    }

    private static boolean listShown(View view) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getCount() > 0
                && ((AdapterView<?>) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the views shown, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The build directory: where the build put the resources Robolectric reads (test_config.properties). */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = Start.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
