package com.lorvatia.net.tupperware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lorvatia.net.tupperware.push.xmpp.FDNotificationService;

/** Job 1: the launcher. */
public class LogoActivity1Test extends AppCase {

    @Test
    public void firstLaunchReportsDeviceAndOpensAdsThenLaterLaunchOpensHome() {
        ActivityController<LogoActivity1> first = Robolectric.buildActivity(LogoActivity1.class).setup();
        ImageView logo = first.get().findViewById(R.id.imageView);
        waitFor(() -> logo.getDrawable() != null);
        Object shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() != shown);
        waitFor(() -> !server.content().requests("android").isEmpty());
        assertNotNull(server.content().requests("android").get(0).get("device"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FDNotificationService.class.getName(), service.getComponent().getClassName());

        first.get().findViewById(R.id.rl).performClick();
        assertEquals(AdActivity.class.getName(), nextActivity().getComponent().getClassName());
        first.destroy();

        ActivityController<LogoActivity1> second = Robolectric.buildActivity(LogoActivity1.class).setup();
        second.get().findViewById(R.id.rl).performClick();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, server.content().requests("android").size());
        second.destroy();
    }
}
