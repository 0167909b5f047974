/*
 * Exercises three app paths under Robolectric. First, the registration intent service stores the
 * Firebase token on the local API server under the device id. Second, the messaging service turns
 * a received message into a notification that opens MainActivity, unless notifications are turned
 * off in preferences. Third, the ad helper picks a banner view by network number and returns an
 * interstitial once per Utils.AD_COUNT + 1 calls.
 */
package com.dranorel.chromescast.movie;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.bitcodeing.framework.managers.SecurityManager;
import com.dranorel.chromescast.movie.core.services.CloudMessagingRegistrationService;
import com.dranorel.chromescast.movie.core.services.CloudMessagingService;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.utils.Utils;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.mobiblocks.skippables.SkiAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {

    @Test
    public void registrationServiceSendsTheDeviceTokenToTheServer() throws Exception {
        final MovieApiServer server = TestSupport.startServer();
        final Application app = RuntimeEnvironment.getApplication();
        // handleIntent runs the service once, and the server is polled below instead of being
        // asserted at once, so an upload that lands after this call still passes.
        Robolectric.buildIntentService(CloudMessagingRegistrationService.class, new Intent()).create().handleIntent();

        final String deviceId = SecurityManager.getDeviceId(app);
        // Polls until the server's entry for this device id equals the current Firebase token;
        // waitFor fails after 15 seconds.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FirebaseInstanceId.getInstance().getToken().equals(server.devices().get(deviceId));
            }
        });
        // Registration also leaves a true flag under this key in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("com.bitcodeing.mobile.framework:gcm", false));
    }

    @Test
    public void messageWithTitleShowsANotificationUnlessTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        CloudMessagingService service = Robolectric.buildService(CloudMessagingService.class).create().get();

        // A message with a null title posts nothing, so the count stays at 0.
        service.onMessageReceived(new RemoteMessage("server", null, "Sin título"));
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage("server", "Estreno", "Ya disponible"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Estreno", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ya disponible", notification.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent shadow unwraps the content intent, which must target MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the notifications preference set to false, the third message adds nothing and the
        // count stays at 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("com.bitcodeing.mobile.framework:notifications", false).apply();
        service.onMessageReceived(new RemoteMessage("server", "Otra", "Apagadas"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void bannersFollowTheNetworkAndInterstitialsEveryFewCalls() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        Class<?>[] banners = {com.facebook.ads.AdView.class, com.google.android.gms.ads.AdView.class, SkiAdView.class};
        // Network numbers 1 to 3 map to the Facebook, Google and Skippables banner views in that
        // order; 4 matches none and leaves the container empty.
        for (int network = 1; network <= 4; network++) {
            LinearLayout container = new LinearLayout(activity);
            AddADS.addBanner(activity, container, network);
            if (network <= 3) {
                assertTrue(banners[network - 1].isInstance(container.getChildAt(0)));
            } else {
                assertEquals(0, container.getChildCount());
            }
        }

        // The count is shared by the whole process: first reach an interstitial, then count again.
        int calls = 0;
        // Earlier calls may have moved the counter anywhere in its cycle, so this loop only
        // requires the next interstitial within AD_COUNT null results; for example, with AD_COUNT
        // 3 at most 3 nulls come first.
        while (AddADS.addInterstitial(activity) == null) {
            assertTrue(++calls <= Utils.AD_COUNT);
        }
        // Right after an interstitial, exactly AD_COUNT calls return null and the following one
        // returns a Google InterstitialAd.
        for (int i = 0; i < Utils.AD_COUNT; i++) {
            assertNull(AddADS.addInterstitial(activity));
        }
        assertTrue(AddADS.addInterstitial(activity) instanceof com.google.android.gms.ads.InterstitialAd);
    }
}
