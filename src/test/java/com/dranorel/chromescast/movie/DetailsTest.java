/*
 * Checks the movie details screen under Robolectric against MovieApiServer. It covers the fields
 * shown and the view counted on the server, the share chooser, and the video tabs and header that
 * start PlayerActivity. It also covers the error banner when the server is down and DateUtil's
 * conversion of a time-based UUID into a local date. Tests poll with TestSupport.waitFor wherever
 * results arrive asynchronously.
 */
package com.dranorel.chromescast.movie;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.utils.DateUtil;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;
import com.dranorel.chromescast.movie.ui.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(DetailsMoviesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheMovieAndTheServerCountsTheView() throws Exception {
        final MovieApiServer server = TestSupport.startServer();
        Movie movie = TestSupport.movie("m01");
        // Read before opening the screen, so the check holds whatever earlier tests added to the
        // count.
        final int before = server.views("m01");

        DetailsMoviesActivity activity = TestSupport.openDetails(movie);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.views("m01") == before + 1;
            }
        });

        assertEquals("La noche de los faroles", text(activity, R.id.title));
        assertEquals("2016", text(activity, R.id.date));
        // The month name depends on the device locale, so any non-space run is accepted between
        // the day and the year.
        assertTrue(text(activity, R.id.category).matches("Drama, Terror - 20 \\S+ 2016"));
        assertEquals("222 comentarios", text(activity, R.id.comments));
        assertEquals((movie.views + 120) + " vistas", text(activity, R.id.views));
        assertEquals("4.5", text(activity, R.id.ranking));
        RecyclerView ratings = (RecyclerView) activity.findViewById(R.id.items);
        assertEquals(2, ratings.getAdapter().getItemCount());
        assertEquals("Preciosa y un poco inquietante.",
                ((TextView) ratings.getChildAt(0).findViewById(R.id.comments)).getText().toString());

        activity.findViewById(R.id.lay_share).performClick();
        // Sharing goes through a chooser whose wrapped intent carries the text Utils.sharedApp
        // builds around the app's store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dranorel.chromescast.movie"));
    }

    @Test
    public void videoTabsAndTheHeaderPlayTheirVideo() throws Exception {
        TestSupport.startServer();
        Movie movie = TestSupport.movie("m03");
        DetailsMoviesActivity activity = TestSupport.openDetails(movie);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // m03 has three video options, one tab each, and the expected link is tab 1 to
        // movie.videos.get(1).
        assertEquals(3, tabs.getTabCount());
        assertEquals("Opción 2", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // The player's only content is the VideoView it created, so child 0 of
        // android.R.id.content is that view.
        ShadowVideoView video = shadowOf((VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(movie.videos.get(1), video.getVideoURIString());
        // START shows that playback was requested in onCreate without any user action.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Tapping the collapsing header plays the video at index 0.
        activity.findViewById(R.id.collapse_toolbar).performClick();
        Intent header = shadowOf(activity).getNextStartedActivity();
        assertNotNull(header);
        PlayerActivity first = Robolectric.buildActivity(PlayerActivity.class, header).setup().get();
        assertEquals(movie.videos.get(0), shadowOf((VideoView) ((android.view.ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0)).getVideoURIString());

        // A movie without videos has no tabs.
        DetailsMoviesActivity none = TestSupport.openDetails(TestSupport.movie("m04"));
        // m04 has no videos, so the tab strip is hidden rather than shown empty.
        assertEquals(View.GONE, none.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void serverDownShowsTheConnectionBanner() throws Exception {
        TestSupport.startServer();
        Movie movie = TestSupport.movie("m02");
        // Stopped after the movie has been fetched, so only the details screen's own requests
        // fail.
        MovieApiServer.stop();
        try {
            final DetailsMoviesActivity activity = TestSupport.openDetails(movie);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return TestSupport.findText(activity.getWindow().getDecorView(), "Revisa tu conexión a internet") != null;
                }
            });
            assertNotNull(TestSupport.findText(activity.getWindow().getDecorView(), "Ocurrió un error"));
        } finally {
            // Restarted in finally so later tests find the server running even if this one fails.
            TestSupport.startServer();
        }
    }

    @Test
    public void timeUuidGivesItsDayInTheDevicesZone() {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC, so 20:00 UTC falls on the next local day, and
        // converting in UTC would give a different date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // 2020-01-01T20:00Z is already 2 January in Tokyo; the UUID clock counts 100 ns from 1582-10-15.
            long millis = 1577908800000L;
            // Shifts the epoch by the milliseconds between 1582-10-15 and 1970-01-01, then turns
            // milliseconds into 100-ns ticks.
            long time = (millis + 12219292800000L) * 10000L;
            // Packs the timestamp into the high long as time_low, time_mid, the version-1 nibble
            // and time_hi. The low long only sets the variant bits.
            UUID uuid = new UUID((time << 32) | ((time >>> 32) & 0xFFFF) << 16 | 0x1000 | ((time >>> 48) & 0x0FFF),
                    0x8000000000000000L);
            // The expected text uses the JVM's medium date format in the zone just made default,
            // so DateUtil must format in the device's zone.
            assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis)),
                    DateUtil.getDateFromUUID(uuid.toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
