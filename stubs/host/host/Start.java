/*
 * main runs launch through JUnitCore, exiting 1 on any failure; launch idles the main looper 100
 * times with 20 ms sleeps, about two seconds, so work posted back to the main thread lands before
 * tabs are read.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranorel.chromescast.movie.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import movieapi.MovieApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: Robolectric stands in for an Android phone. Starts the movie API stand-in
 * where service_base_url points, launches the app from its launcher intent and prints what the
 * home screen shows: each tab's name and the titles its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        URI base = URI.create(RuntimeEnvironment.getApplication().getString(R.string.service_base_url));
        MovieApiServer.start(base.getHost(), base.getPort());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        java.util.List<Fragment> pages = ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            // Tab i is matched to fragment i by list index.
            RecyclerView list = (RecyclerView) pages.get(i).getView().findViewById(R.id.items);
            for (int row = 0; row < list.getChildCount(); row++) {
                TextView name = (TextView) list.getChildAt(row).findViewById(R.id.name);
                System.out.println("  " + name.getText());
            }
        }
    }
}
