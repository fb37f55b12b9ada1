/*
 * Tests the push service through the app. Launching the logo screen or sending a boot broadcast
 * must start the service, which is then created and waited on until the stub push server can reach
 * it. A pushed message becomes a notification whose content intent opens a screen with its title,
 * message and a clickable link. A settings screen toggles whether notifications are shown at all.
 * The service and launcher are kept in fields so the @After method can destroy whichever a test
 * made.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.LogoActivity1;
import com.lorvatia.net.tupperware.R;

/** The push service, its notification screen, its settings and its start after boot. */
public class FDNotificationServiceTest extends AppCase {

    private ActivityController<LogoActivity1> logo;
    private ServiceController<FDNotificationService> service;

    @After
    public void stopService() {
        // Either may be null, when a test never made it or, for the launcher, already destroyed it
        // and cleared the field.
        if (service != null) {
            service.destroy();
        }
        if (logo != null) {
            logo.destroy();
        }
    }

    /** Launches the app as the user does and creates the service it asks for. */
    private void launchAndLogIn() {
        logo = Robolectric.buildActivity(LogoActivity1.class).setup();
        createStartedService();
    }

    private void createStartedService() {
        Intent[] started = new Intent[1];
        // The started-service intent is read into an array because lambdas need effectively final
        // locals; polling continues until the app has asked for a service.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(FDNotificationService.class.getName(), started[0].getComponent().getClassName());
        // The service is created but sent no start command.
        service = Robolectric.buildService(FDNotificationService.class, started[0]).create();
        // Each poll sends another "login?" push until the server's send returns 1, the value the
        // tests treat as delivered, so repeated polls may post more than one "login?"
        // notification.
        waitFor(() -> server.push().sendNotification("login?", "", "") == 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Notification awaitNotification(String title) {
        Notification[] found = new Notification[1];
        waitFor(() -> {
            for (Notification n : notifications().getAllNotifications()) {
                // A later match overwrites an earlier one, so the last notification with that
                // title is returned.
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pushedNotificationOpensWithTitleMessageAndLink() {
        launchAndLogIn();
        assertEquals(1, server.push().sendNotification("新品上市", "特惠活动本周开始", "http://example.org/sale"));
        Notification n = awaitNotification("新品上市");
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());

        // The saved intent is the one tapping the notification would send.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<NotificationActivity> screen =
                Robolectric.buildActivity(NotificationActivity.class, open).setup();
        TextView url = screen.get().findViewById(R.id.url);
        assertEquals("新品上市", ((TextView) screen.get().findViewById(R.id.title)).getText().toString());
        assertEquals("特惠活动本周开始", ((TextView) screen.get().findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals("http://example.org/sale", url.getText().toString());
        url.performClick();
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.org/sale"), browser.getData());

        // Closing it with the app no longer running opens the launcher.
        logo.destroy();
        // Clearing the field keeps @After from destroying the launcher a second time.
        logo = null;
        screen.pause().stop().destroy();
        assertEquals(LogoActivity1.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsSwitchedOffInSettingsAreNotShown() {
        launchAndLogIn();
        // The login notification from the wait is cleared below, so the later empty-list check
        // covers only the pushed message.
        awaitNotification("login?");
        ((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        FDServiceManager.viewNotificationSettings(logo.get());
        Intent settingsIntent = nextActivity();
        PreferenceActivity settings = Robolectric.buildActivity(FDNotificationSettingsActivity.class,
                settingsIntent).setup().get();
        ListView list = settings.getListView();
        // Item 0 is the enable switch; one click turns it off, stored as false in
        // client_preferences, and the true fallback means a missing key would fail the check.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(settings.getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
                .getBoolean(FDNotificationSettingsActivity.SETTINGS_NOTIFICATION_ENABLED, true));

        assertEquals(1, server.push().sendNotification("关闭时", "不应显示", "http://example.org/off"));
        // The send still returns 1, so the server delivered it; idling 1.5 s gives the service
        // time to post before checking that nothing appeared.
        idle(1500);
        assertTrue(notifications().getAllNotifications().isEmpty());

        // A second click turns the switch back on; exactly one notification then shows, since the
        // list was emptied and the push sent while off never posted.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, server.push().sendNotification("打开时", "应显示", "http://example.org/on"));
        awaitNotification("打开时");
        assertEquals(1, notifications().getAllNotifications().size());
    }

    @Test
    public void bootCompletedStartsThePushService() {
        // The broadcast alone must lead to a started service of the right class.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        createStartedService();
    }
}
