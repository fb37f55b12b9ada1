/*
 * The test launches the launcher twice. The first launch, with default settings, reports the
 * device, loads greeting sounds and leads to the ads. The second, after "hasSound" is saved as
 * "1", leads home and loads no sounds. SoundUtil's static pool, read and reset by reflection,
 * shows whether sounds loaded. It is set to null before each launch, so a non-null value means
 * that launch filled it.
 */
package com.lorvatia.net.tupperware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.lorvatia.net.tupperware.push.xmpp.FDNotificationService;
import com.lorvatia.net.tupperware.util.SoundUtil;

import java.lang.reflect.Field;

/** The launcher. */
public class LogoActivity1Test extends AppCase {

    @Test
    public void firstLaunchReportsDeviceAndOpensAdsThenLaterLaunchOpensHome() throws Exception {
        Field pool = SoundUtil.class.getDeclaredField("pool");
        pool.setAccessible(true);
        // The field is static, so the receiver passed to set and get is null.
        pool.set(null, null);
        ActivityController<LogoActivity1> first = Robolectric.buildActivity(LogoActivity1.class).setup();
        ImageView logo = first.get().findViewById(R.id.imageView);
        waitFor(() -> logo.getDrawable() != null);
        Object shown = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // The wait ends only when the logo holds a different Bitmap instance, which shows the
        // picture was swapped after the first one.
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() != shown);
        waitFor(() -> !server.content().requests("android").isEmpty());
        waitFor(() -> {
            try {
                return pool.get(null) != null; // the greeting sounds are loading
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // The device report is a request named "android" that carries a "device" parameter.
        assertNotNull(server.content().requests("android").get(0).get("device"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FDNotificationService.class.getName(), service.getComponent().getClassName());

        first.get().findViewById(R.id.rl).performClick();
        assertEquals(AdActivity.class.getName(), nextActivity().getComponent().getClassName());
        first.destroy();

        // with the sound switched off in the settings, no greeting sounds load
        FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "Tupperware", "hasSound", "1");
        pool.set(null, null);

        ActivityController<LogoActivity1> second = Robolectric.buildActivity(LogoActivity1.class).setup();
        second.get().findViewById(R.id.rl).performClick();
        assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        // One request in total means the second launch sent no new report.
        assertEquals(1, server.content().requests("android").size());
        idle(500);
        // After 500 ms the pool is still null, so no greeting sounds loaded with the sound
        // switched off.
        assertNull(pool.get(null));
        second.destroy();
    }
}
