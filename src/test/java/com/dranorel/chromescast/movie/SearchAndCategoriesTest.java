/*
 * Drives search and genre browsing on the home and category screens against the local API server.
 * It waits on adapter item counts or the refresh spinner rather than fixed delays. Each test
 * starts the server, builds an activity and waits for the first page. It then changes the query or
 * tab and checks counts, titles and the empty view. Two tests cover races: a query sent while
 * another loads, and a genre picked while the previous one loads, must both end with only the last
 * request's results. The last test checks that a failed page does not stop later paging.
 */
package com.dranorel.chromescast.movie;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dranorel.chromescast.movie.ui.activity.CategoryActivity;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoriesTest {

    @Test
    public void homeSearchFiltersTheVisibleTabAndBackRestoresIt() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.items);
        // The first tab's first page holds 10 movies, so reaching that count means the load
        // finished before searching starts.
        TestSupport.waitFor(TestSupport.count(list, 10));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Fires the toolbar's search item as a tap would, so the search view opens through the
        // activity's menu handling.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_view);
        assertTrue(search.isSearchOpen());
        // Passing true submits the query; the three expected titles include both "noche" and
        // "Noche", so the match ignores case.
        search.setQuery("noche", true);
        TestSupport.waitFor(TestSupport.count(list, 3));
        assertEquals(Arrays.asList("La noche de los faroles", "Noche sin luna", "Cuentos de la noche larga"),
                TestSupport.titles(list));

        // Back closes the open search and restores the full first page, with the same first title,
        // without finishing the activity.
        activity.onBackPressed();
        TestSupport.waitFor(TestSupport.count(list, 10));
        // settle gives a late search reply time to arrive, so the count checked next is the final
        // one.
        TestSupport.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("La noche de los faroles", TestSupport.titles(list).get(0));
        assertTrue(!search.isSearchOpen() && !activity.isFinishing());

        // On another tab the search filters that tab; no match shows its empty view.
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Fragment index 1 is the Recientes page, following the tab order that MainActivityTest
        // checks.
        View recent = activity.getSupportFragmentManager().getFragments().get(1).getView();
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        // A query with no match empties only the Recientes list and shows its empty_view, while
        // the first tab keeps its 10 items.
        search.setQuery("zzzz", true);
        TestSupport.waitFor(TestSupport.count((RecyclerView) recent.findViewById(R.id.items), 0));
        TestSupport.settle();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.empty_view).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        activity.onBackPressed();

        // The previous back only closed the search; with nothing left open, this one finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoriesShowOneTabPerGenreAndListThatGenre() throws Exception {
        TestSupport.startServer();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.items);
        // The first genre, Acción, lists 7 movies on load.
        TestSupport.waitFor(TestSupport.count(list, 7));

        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Acción", "Comedia", "Drama", "Terror"), names);
        assertEquals("Acción", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // Selecting Comedia reloads the same list with its 6 movies and sets the title view to the
        // genre name.
        tabs.getTabAt(1).select();
        TestSupport.waitFor(TestSupport.count(list, 6));
        TestSupport.settle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Comedia", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Mi vecino el inventor", TestSupport.titles(list).get(0));

        // Search within the genre; the movie taps open the details.
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_view);
        search.showSearch();
        search.setQuery("vecino", true);
        TestSupport.waitFor(TestSupport.count(list, 1));
        // Tapping the single matching row starts DetailsMoviesActivity, which is read from the
        // shadow's queue of started activities.
        list.getChildAt(0).performClick();
        assertEquals("com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        search.setQuery("zzzz", true);
        TestSupport.waitFor(TestSupport.count(list, 0));
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSearchMadeWhileAnotherLoadsShowsOnlyItsOwnResults() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView forYou = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.items);
        TestSupport.waitFor(TestSupport.count(forYou, 10));
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_view);
        search.showSearch();
        // Two queries go out back to back; the list must settle on the one "faroles" match, even
        // if the "noche" reply comes later.
        search.setQuery("noche", true);
        search.setQuery("faroles", true);
        TestSupport.waitFor(TestSupport.count(forYou, 1));
        TestSupport.settle();
        assertEquals(Arrays.asList("La noche de los faroles"), TestSupport.titles(forYou));
        activity.onBackPressed();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        View recent = activity.getSupportFragmentManager().getFragments().get(1).getView();
        // Waits until the Recientes spinner stops, so the same race below starts from a finished
        // load.
        TestSupport.waitFor(TestSupport.loaded(recent));
        search.showSearch();
        search.setQuery("noche", true);
        search.setQuery("faroles", true);
        TestSupport.waitFor(TestSupport.count((RecyclerView) recent.findViewById(R.id.items), 1));
    }

    @Test
    public void categoryListFollowsTheLastChoiceAndOutlivesAFailedPage() throws Exception {
        TestSupport.startServer();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.items);
        TestSupport.waitFor(TestSupport.count(list, 7));
        TestSupport.waitFor(TestSupport.loaded(screen));

        // Drama, picked while Comedia still loads, lists its first 10 of 12 movies.
        tabs.getTabAt(1).select();
        // Comedia is replaced before its load returns, so the list must show Drama's first 10, not
        // Comedia's 6.
        tabs.getTabAt(2).select();
        TestSupport.waitFor(TestSupport.count(list, 10));
        TestSupport.settle();
        assertEquals(10, list.getAdapter().getItemCount());

        // Closing a search that reached its second page lists the genre from its first page again.
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_view);
        search.showSearch();
        // The single letter "e" matches more than one page in Drama, and onRefresh then loads the
        // next page of results, taking the count from 10 to 12.
        search.setQuery("e", true);
        TestSupport.waitFor(TestSupport.count(list, 10));
        activity.onRefresh();
        TestSupport.waitFor(TestSupport.count(list, 12));
        // Closing the search resets paging, so the genre comes back as its first 10 movies, not
        // the 12 already loaded.
        search.closeSearch();
        TestSupport.waitFor(TestSupport.count(list, 10));

        // A failed page stops the spinner and is asked again; the empty page after it adds nothing.
        MovieApiServer.stop();
        try {
            activity.onRefresh();
            TestSupport.waitFor(TestSupport.loaded(screen));
        } finally {
            TestSupport.startServer();
        }
        // Three more refreshes each end with the spinner off and leave the count at 12, so
        // repeated paging past the end adds no duplicates.
        for (int i = 0; i < 3; i++) {
            activity.onRefresh();
            TestSupport.waitFor(TestSupport.loaded(screen));
            assertEquals(12, list.getAdapter().getItemCount());
        }
    }
}
