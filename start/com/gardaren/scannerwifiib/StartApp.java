package com.gardaren.scannerwifiib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardaren.scannerwifiib.activi.SplashScreenActivi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric from the launcher activity, on
 * a device connected to HomeNet, with the stubs/ speed-test server running. It lets the splash
 * pass, follows each activity the app starts and prints each screen's name and visible texts.
 * -Dgrant=true grants the two runtime permissions first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestDevice.startSpeedTestServer();
        TestDevice.connectHomeNet();
        if (Boolean.getBoolean("grant")) TestDevice.grantPermissions();

        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashScreenActivi.class).setup();
        print(screen.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (screen.get().isFinishing()) screen.pause().stop().destroy();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idle();
            print(screen.get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
