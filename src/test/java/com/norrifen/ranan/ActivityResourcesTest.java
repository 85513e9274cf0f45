package com.norrifen.ranan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.DetailData;
import com.norrifen.ranan.ui.scene.RBTScenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates and resumes every activity of com.norrifen.ranan in the manifest, with the extras its
 * callers put, so that a layout, view, string, drawable, colour or style that a screen needs and
 * the resources lack fails here. Activities whose class is not in the build yet are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivityResourcesTest.PhoneApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityResourcesTest {

    /** The app as it starts on a phone, with the external storage mounted. */
    public static class PhoneApp extends RBTApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    @Test
    public void everyActivityStartsWithItsResources() throws Exception {
        // no home screen of an earlier test is still drawing
        RbtTestSupport.closeHomes();
        Application app = RuntimeEnvironment.getApplication();
        // LocalActivityManager (the screens embedded in the home and settings screens) launches
        // through the activity thread, whose SDK-sandbox check Robolectric cannot answer: the check
        // is switched off, as on a phone without the SDK sandbox.
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        final Object realFlags = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Object noSandbox = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                        ? Boolean.FALSE : method.invoke(realFlags, args));
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", noSandbox);
        DetailData.mPlayDetailList.add(new ToneContent());

        List<String> failures = new ArrayList<String>();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // RBTScenActivity is started by nothing and gives its grid adapter no list.
            if (!info.name.startsWith("com.norrifen.ranan.") || info.name.equals(RBTScenActivity.class.getName())) {
                continue;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(info.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Robolectric.buildActivity(type, intentFor(app, type)).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // Under Robolectric a screen embedded through LocalActivityManager gets no parent
                // activity: such a screen is checked up to the point where it asks its parent.
                String message = String.valueOf(cause.getMessage());
                if (cause instanceof NullPointerException
                        && (message.contains("getParent()") || message.contains("getRootActivity("))) {
                    continue;
                }
                failures.add(info.name + ": " + cause + " at " + cause.getStackTrace()[0]);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** The extras that the screens' callers put. */
    private static Intent intentFor(Application app, Class<? extends Activity> type) {
        Intent intent = new Intent(app, type);
        String[] fields = {"Tone", "Artist", "10", "100", "1001", "Provider", "1", "", "", "", "0"};
        switch (type.getSimpleName()) {
            case "RBTAlbumToneBoxDetialActivity":
                return intent.putExtra("position", "0").putExtra("name", "Album").putExtra("price", "100")
                        .putExtra("toneboxcode", "2001").putExtra("toneboxid", "2001");
            case "RBTPlayArtistActivity":
                return intent.putExtra("artistName", "Artist");
            case "RBTSearchCategoryActivity":
                return intent.putExtra("catlogid", "1");
            case "MyRBTNormalActivity":
                return intent.putExtra("isdiy", false).putExtra("detail_fields", fields).putExtra("ccode", "1001");
            case "MyRBTBoxDetailActivity":
                return intent.putExtra("toneboxid", "2001").putExtra("detail_fields", fields);
            case "MyAssignListActivity":
            case "MyRBTGroupMemberAddActivity":
                return intent.putExtra("ccode", "1001").putExtra("usertonecode", "1001");
            default:
                return intent;
        }
    }
}
