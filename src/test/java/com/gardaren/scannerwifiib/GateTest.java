/*
 * Robolectric tests of the app's start route, the permission gate screen and the background
 * service. splashRoute runs the splash for its 3 s and returns the activity it opens. The tests
 * check that the splash goes to PermissionRequireActivi until TestDevice.grantPermissions, and to
 * MainActi after. They check that A2Sevi is started only while isRunning is false. They check how
 * the gate's count buttons, start button and set buttons react as permissions, the overlay screen
 * and write-settings access are granted or refused.
 */
package com.gardaren.scannerwifiib;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.gardaren.scannerwifiib.abcd.abcd4.A2Sevi;
import com.gardaren.scannerwifiib.activi.MainActi;
import com.gardaren.scannerwifiib.activi.PermissionRequireActivi;
import com.gardaren.scannerwifiib.activi.SplashScreenActivi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the permission gate and the service. */
@RunWith(RobolectricTestRunner.class)
public class GateTest {

    /**
     * Advances the main looper by 2900 ms, where nothing may have started yet, then by 100 ms
     * more, so the splash must switch at 3 s. It then destroys the splash and returns the activity
     * it started.
     */
    private Intent splashRoute() {
        ActivityController<SplashScreenActivi> splash = Robolectric.buildActivity(SplashScreenActivi.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("the splash shows for 3 s", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // TestDevice.nextStarted() gives the intent the splash started.
        return TestDevice.nextStarted();
    }

    @Test
    public void splashOpensTheGateUntilBothPermissionsAreGrantedThenTheMainScreen() {
        // The same splash route leads to the gate before the grant and to the main screen after
        // it.
        assertEquals(PermissionRequireActivi.class.getName(), splashRoute().getComponent().getClassName());
        TestDevice.grantPermissions();
        assertEquals(MainActi.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void splashStartsTheServiceOnceItIsGone() {
        // Cleared first because isRunning is static and survives between tests.
        A2Sevi.isRunning = false;
        splashRoute();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(A2Sevi.class.getName(), service.getComponent().getClassName());
        // Creating the service sets isRunning, so the second splash run below must not start it
        // again.
        Robolectric.buildService(A2Sevi.class, service).create().startCommand(0, 1);
        assertTrue(A2Sevi.isRunning);
        splashRoute();
        assertNull("a running service is not started again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void gateCountsWhatIsMissingAndStartOpensTheMainScreenOnceGranted() {
        ActivityController<PermissionRequireActivi> screen = Robolectric.buildActivity(PermissionRequireActivi.class).setup();
        PermissionRequireActivi gate = screen.get();
        // The normal button counts two missing items and the swipe button counts one.
        assertEquals("2", ((Button) gate.findViewById(R.id.btNumbeasfasfonNormal)).getText().toString());
        assertEquals("1", ((Button) gate.findViewById(R.id.btNumbeasfasfonSwipe)).getText().toString());

        gate.findViewById(R.id.btStartRequirePermission).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With items missing, start only shows the dialog and opens nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TestDevice.grantPermissions();
        // A new gate built after the grant goes straight to MainActi.
        Robolectric.buildActivity(PermissionRequireActivi.class).setup();
        assertEquals("an allowed user passes straight through", MainActi.class.getName(),
                TestDevice.nextStarted().getComponent().getClassName());
        // Resuming the older gate checks again, so its normal count is hidden once nothing is
        // missing there.
        screen.pause().resume();
        assertEquals(View.GONE, gate.findViewById(R.id.btNumbeasfasfonNormal).getVisibility());
        gate.findViewById(R.id.btStartRequirePermission).performClick();
        assertEquals(MainActi.class.getName(), TestDevice.nextStarted().getComponent().getClassName());
        // Start then opens the main screen and finishes the gate.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void setButtonsAskForThePermissionsAndTheOverlayScreen() {
        PermissionRequireActivi gate = Robolectric.buildActivity(PermissionRequireActivi.class).setup().get();
        gate.findViewById(R.id.btSet1RequirePermission).performClick();
        // The first set button asks with request code 777.
        assertEquals(777, shadowOf(gate).getNextStartedActivityForResult().requestCode);

        // Denied with no rationale left: the dialog leads to the app-details screen.
        gate.onRequestPermissionsResult(777, shadowOf(gate).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the main looper run work the dialog button posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing with no rationale leads to the app-details screen, requested with code 444.
        assertEquals(444, shadowOf(gate).getNextStartedActivityForResult().requestCode);

        gate.findViewById(R.id.btSet2RequirePermission).performClick();
        Intent overlay = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay is allowed before the result comes back, so the gate hides the swipe count
        // on its result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(gate).receiveResult(overlay, 0, null);
        assertEquals(View.GONE, gate.findViewById(R.id.btNumbeasfasfonSwipe).getVisibility());
    }

    @Test
    public void gateAsksForWriteSettingsBeforeTheUserMayStart() {
        TestDevice.grantPermissions();
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Write-settings access is refused through AppOpsManager for this app's uid.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app, AppOpsManager.MODE_ERRORED);
        PermissionRequireActivi gate = Robolectric.buildActivity(PermissionRequireActivi.class).setup().get();
        // With write settings refused, the swipe count shows 2 and start opens nothing.
        assertEquals("2", ((Button) gate.findViewById(R.id.btNumbeasfasfonSwipe)).getText().toString());
        gate.findViewById(R.id.btStartRequirePermission).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        gate.findViewById(R.id.btSet2RequirePermission).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(gate).getNextStartedActivityForResult();
        // The second set button asks for ACTION_MANAGE_WRITE_SETTINGS with request code 666.
        assertEquals(666, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app, AppOpsManager.MODE_ALLOWED);
        shadowOf(gate).receiveResult(asked.intent, 0, null);
        // Once the access is allowed, the count drops to 1, and start already opens the main
        // screen with that one item still counted.
        assertEquals("1", ((Button) gate.findViewById(R.id.btNumbeasfasfonSwipe)).getText().toString());
        gate.findViewById(R.id.btStartRequirePermission).performClick();
        assertEquals(MainActi.class.getName(), TestDevice.nextStarted().getComponent().getClassName());
    }
}
