/*
 * Robolectric tests that drive HomeActivity against the local server started before each test.
 * They cover the first-start consent flow and countdown, the privacy dialog's links and the hint
 * shown when storage is denied. They also cover the gift code dialog with its clipboard copy and
 * the extras the buttons pass on. Requests finish on executor threads, so each check waits with
 * waitFor, which also idles the main looper to deliver the posted callbacks.
 */
package com.sylavex.qiwallpaper;

import static com.sylavex.qiwallpaper.AppTestSupport.dialog;
import static com.sylavex.qiwallpaper.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import app.dialog.GiftCodeDialog;
import app.dialog.wallpaper.PrivacyDialog;
import app.util.DeviceInfo;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Sets wallpaper.server once per JVM, so every request the activity makes goes to the
        // local server.
        AppTestSupport.startServer();
    }

    HomeActivity agreedAndLoaded() throws Exception {
        // Storing consent first skips the privacy dialog, so goOn runs during setup.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), HomeActivity.PRIVACY_AGREED, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home request completes on a worker thread; once homeWallpaper is set, the posted
        // callback has run.
        waitFor(() -> activity.homeWallpaper != null);
        return activity;
    }

    @Test
    public void firstStartAsksForConsentThenLoadsHomeDataAndCountsDown() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PrivacyDialog privacy = dialog(PrivacyDialog.class);
        assertNull(activity.homeWallpaper);
        privacy.okButton.performClick();
        // OK both closes the dialog and persists the consent flag.
        assertFalse(privacy.isShowing());
        assertTrue(PreferenceUtils.getBoolean(activity, HomeActivity.PRIVACY_AGREED, false));
        waitFor(() -> activity.homeWallpaper != null);
        assertEquals("2030-01-01 10:00:00", activity.homeWallpaper.getOnline_date());
        // Allows two or more day digits, since the online date is years ahead.
        waitFor(() -> activity.countdownView.getText().toString().matches("\\d{2,}天\\d\\d小时\\d\\d分"));
        // 2 d 3 h 4 min 59 s is formatted with the seconds dropped.
        assertEquals("02天03小时04分", activity.formatRemainingTime((((2 * 24 + 3) * 60 + 4) * 60 + 59) * 1000L));

        // a later start goes on at once
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> again.homeWallpaper != null);
        // Only dialogs shown after the first start are checked, since the stored consent keeps the
        // second start from adding a privacy dialog.
        for (int i = shown; i < org.robolectric.shadows.ShadowDialog.getShownDialogs().size(); i++) {
            assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().get(i) instanceof PrivacyDialog);
        }
    }

    @Test
    public void privacyLinksOpenTheirPages() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PrivacyDialog privacy = dialog(PrivacyDialog.class);
        privacy.protocolButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), page.getComponent().getClassName());
        // Each link opens AppWebActivity with its page url, and the dialog stays open after both
        // clicks.
        assertTrue(page.getStringExtra(AppWebActivity.WEB_PAGE_URL).endsWith("/agreement/service.html"));
        privacy.privacyButton.performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra(AppWebActivity.WEB_PAGE_URL).endsWith("/agreement/private-i.html"));
        assertTrue(privacy.isShowing());
    }

    @Test
    public void deniedStoragePermissionShowsTheHintAndCancelEndsTheScreen() throws Exception {
        HomeActivity activity = agreedAndLoaded();
        // goOn asked for the storage permissions under the home request code, since the test
        // environment has not granted them.
        assertEquals(PermissionUtils.HOME_PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denying both makes the activity show its non-cancelable hint, and its cancel button ends
        // the screen.
        activity.onRequestPermissionsResult(PermissionUtils.HOME_PERMISSION_REQUEST, PermissionUtils.requiredPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog hint = dialog(AlertDialog.class);
        assertEquals(PermissionUtils.HINT_BASE_PERMISSION,
                ((android.widget.TextView) hint.findViewById(android.R.id.message)).getText().toString());
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void giftButtonShowsTheDeviceCodeAndCopyPutsItOnTheClipboard() throws Exception {
        HomeActivity activity = agreedAndLoaded();
        activity.findViewById(R.id.bt_gift).performClick();
        GiftCodeDialog gift = dialog(GiftCodeDialog.class);
        String text = gift.codeView.getText().toString();
        // The code text comes from the gift response for this device.
        assertTrue(text, text.matches("您的礼包码：GIFT-\\d{4}"));
        gift.copyView.performClick();
        assertFalse(gift.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the part from GIFT on is copied, without the label.
        assertEquals(text.substring(text.indexOf("GIFT")), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A different device id yields a different code; the id is reset at the end so later tests
        // compute it afresh.
        DeviceInfo.deviceId = "another-device";
        activity.findViewById(R.id.bt_gift).performClick();
        // Waits for a new dialog instance rather than the one already closed.
        waitFor(() -> AppTestSupport.shown(GiftCodeDialog.class) != gift);
        assertNotEquals(text, AppTestSupport.shown(GiftCodeDialog.class).codeView.getText().toString());
        DeviceInfo.deviceId = "";
    }

    @Test
    public void buttonsOpenWallpapersAndSettingsWithTheHomeData() throws Exception {
        HomeActivity activity = agreedAndLoaded();
        activity.findViewById(R.id.bt_wallpapers).performClick();
        Intent wallpapers = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), wallpapers.getComponent().getClassName());
        // 1001 and the group key below are the values in the server's home data.
        assertEquals(1001, wallpapers.getIntExtra(MainActivity.GAME_ID, 0));
        activity.findViewById(R.id.bt_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("sampleQqKey", settings.getStringExtra(SettingActivity.QQ_GROUP_KEY));
    }
}
