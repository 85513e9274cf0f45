package com.norrifen.ranan.ui.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrifen.ranan.application.RBTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class HomeRankingListsTest {
    @Test
    public void explore() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        final Object realFlags = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Object noSandbox = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                        ? Boolean.FALSE : method.invoke(realFlags, args));
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", noSandbox);
        RbtServer server = new RbtServer(0);
        RBTApplication.getInstance().getSystemConfig().setRbtServerHostUrl(server.url());
        Activity a = Robolectric.buildActivity(SlidingActivity.class).setup().get();
        for (int i = 0; i < 40; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        dump(a.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility() + " ctx=" + v.getContext().getClass().getSimpleName());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
