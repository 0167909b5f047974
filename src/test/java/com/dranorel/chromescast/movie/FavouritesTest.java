/*
 * Follows one favourite from start to finish. The heart on the details screen stores the movie,
 * with its genres, videos and ratings, in DatabaseHelper. MainActivity's favourites tab reads it
 * back when selected, and a tap on the row reopens its details. The row's delete button then
 * removes it from both the list and the database.
 */
package com.dranorel.chromescast.movie;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranorel.chromescast.movie.core.favorite.DatabaseHelper;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void heartStoresTheMovieAndTheListOpensAndDeletesIt() throws Exception {
        TestSupport.startServer();
        // Created before the favourite is stored, so the list must pick it up when its tab is
        // selected, not when it is created.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailsMoviesActivity details = TestSupport.openDetails(TestSupport.movie("m01"));
        details.findViewById(R.id.lay_fav).performClick();
        assertEquals("Película agregada a favoritas", ShadowToast.getTextOfLatestToast());

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<Movie> stored = db.getFavourite();
        assertEquals(1, stored.size());
        // The stored copy keeps the nested lists, not only the title, which the reopened details
        // need for "Drama, Terror".
        assertEquals(2, stored.get(0).genres.size());
        assertEquals("Terror", stored.get(0).genres.get(1).name);
        assertEquals(2, stored.get(0).videos.size());
        assertEquals(Arrays.asList(5, 4), Arrays.asList(stored.get(0).rating.get(0).value, stored.get(0).rating.get(1).value));

        // The list is read again when its tab is shown.
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        TestSupport.settle();
        // Fragment 4 is the favourites tab, matching the last entry of MainActivity's TITLES.
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().getFragments().get(4)
                .getView().findViewById(R.id.items);
        assertEquals(Arrays.asList("La noche de los faroles"), TestSupport.titles(list));

        list.getChildAt(0).performClick();
        DetailsMoviesActivity reopened = Robolectric.buildActivity(DetailsMoviesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) reopened.findViewById(R.id.category)).getText().toString().startsWith("Drama, Terror - "));

        list.getChildAt(0).findViewById(R.id.deleted).performClick();
        TestSupport.settle();
        // Both the adapter and the database are checked, so the view cannot keep a row that was
        // removed from storage, or the reverse.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.getFavourite().size());
    }
}
