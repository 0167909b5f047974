/*
 * Launches the app through the launcher intent that the package manager resolves, with the local
 * movie API server running. It checks that the home screen shows five tabs in a fixed order. It
 * checks that one page fragment with a view exists for each tab, in that same order. It also
 * checks that building the activity starts the push registration service.
 */
package com.dranorel.chromescast.movie;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.dranorel.chromescast.movie.core.services.CloudMessagingRegistrationService;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;
import com.dranorel.chromescast.movie.ui.fragments.home.ComingSoonFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.FavoritesFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.FeaturedFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.ForYourFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.RecentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsHomeWithItsTabs() throws Exception {
        // The server binds to the service_base_url address before the activity is built, so
        // requests made during setup have something to reach.
        TestSupport.startServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms that the manifest makes MainActivity the launch entry, so the activity built
        // next is the one a user would get.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // settle idles the main looper 30 times with 10 ms pauses, so background loads can post
        // their results before the views are read.
        TestSupport.settle();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertEquals(java.util.Arrays.asList("Para ti", "Recientes", "Destacadas", "Próximamente", "Favoritas"), names);

        List<Class<?>> created = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments that have a view are counted, so a fragment without a UI cannot break
            // the comparison below.
            if (fragment.getView() != null) created.add(fragment.getClass());
        }
        assertEquals(java.util.Arrays.<Class<?>>asList(ForYourFragment.class, RecentFragment.class,
                FeaturedFragment.class, ComingSoonFragment.class, FavoritesFragment.class), created);

        // Push registration starts with the app.
        assertEquals(CloudMessagingRegistrationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
