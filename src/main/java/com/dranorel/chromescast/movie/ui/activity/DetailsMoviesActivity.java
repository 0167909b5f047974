/*
 * Shows one movie received in the launching intent: poster, year, title, genres with date, counts,
 * average rating, synopsis, a horizontal list of ratings and one tab per video. On creation it
 * sends PatchViewMovieTask for the movie id. That task and PostRankingTask, started from the
 * ranking dialog, both report to this activity's runOnUIThread methods. Clicks go through onClick:
 * the header plays the first video, and the ranking view opens a dialog for signed-in users or the
 * sign-in screen otherwise. The share view calls Utils.sharedApp, and the favorite view stores the
 * movie in DatabaseHelper with its ratings, videos and genres turned into JSON text.
 */
package com.dranorel.chromescast.movie.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.bitcodeing.framework.views.EditText;
import com.bitcodeing.framework.views.TextView;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.NativeAd;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.CommentsAdapter;
import com.dranorel.chromescast.movie.core.favorite.DatabaseHelper;
import com.dranorel.chromescast.movie.core.model.Genres;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Rating;
import com.dranorel.chromescast.movie.core.model.doRequest.RankingRequest;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.utils.DateUtil;
import com.dranorel.chromescast.movie.core.utils.MessageUtil;
import com.dranorel.chromescast.movie.core.utils.Utils;
import com.dranorel.chromescast.movie.core.workers.PatchViewMovieTask;
import com.dranorel.chromescast.movie.core.workers.PostRankingTask;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsMoviesActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, BackgroundTaskCallBack<Integer> {
    /**
     * Tag for the CommonLogger message written when the view result arrives.
     */
    private static final String TAG = "DetailsMoviesActivity";
    private TabLayout tabs;
    private ImageView header;
    /**
     * Movie read from the intent extra in onCreate. Every click and tab handler reads it.
     */
    private Movie movie;
    private RecyclerView items;
    private CommentsAdapter commentsAdapter;
    private TextView date;
    private TextView title;
    private TextView category;
    private TextView comments;
    private TextView views;
    private ProgressDialog dialogLoad;
    private TextView textDview;
    private TextView ranking;
    private TextView sypnosis;

    private MaterialDialog dialog;
    /**
     * Set from the same intent Movie as movie, and feeds the JSON built when saving a favorite.
     */
    private Movie movieFav;
    private DatabaseHelper db;

//    ADS
    private LinearLayout adView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adContainer;

//    FAV
    private Map<String, Object> dataGenres, contentGenres;
    private String movieId = "";
    /**
     * Scratch maps that the favorite handler refills on each click to build the ratings JSON.
     */
    private Map<String, Object> dataRating, contentRataing;
    private Map<String, Object> dataSession, contentSession;

    public static void open(BaseActivity activity, Movie movie) {
        Intent intent = new Intent(activity, DetailsMoviesActivity.class);
        // onCreate reads the movie back with getSerializable under this same key, so both strings
        // must match.
        intent.putExtra("com.bitcodeing.mobile.framework:offers", movie);
        // Cross-fade between the calling screen and this one.
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.
                makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_details;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolbarTitleId() {
        return 0;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_details;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        tabs = (TabLayout) findViewById(R.id.tabs);
        header = (ImageView) findViewById(R.id.header);
        date = (TextView) findViewById(R.id.date);
        title = (TextView) findViewById(R.id.title);
        category = (TextView) findViewById(R.id.category);
        comments = (TextView) findViewById(R.id.comments);
        views = (TextView) findViewById(R.id.views);
        textDview = (TextView) findViewById(R.id.text_dview);
        ranking = (TextView) findViewById(R.id.ranking);
        sypnosis = (TextView) findViewById(R.id.sypnosis);
        items = (RecyclerView) findViewById(R.id.items);
//        ADS
        adContainer = (LinearLayout) findViewById(R.id.banner_container);

        db                  = new DatabaseHelper(this);

        // Each of these views may be absent from the layout, so a click listener is attached only
        // when the view exists.
        if (findViewById(R.id.ranking_movie) != null) {
            findViewById(R.id.ranking_movie).setOnClickListener(this);
        }

        if (findViewById(R.id.lay_share) != null) {
            findViewById(R.id.lay_share).setOnClickListener(this);
        }

        if (findViewById(R.id.lay_fav) != null) {
            findViewById(R.id.lay_fav).setOnClickListener(this);
        }

        // Without this extra the movie fields stay unset and only the ads are added.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.bitcodeing.mobile.framework:offers")) {
            movie = (Movie) getIntent().getExtras().getSerializable("com.bitcodeing.mobile.framework:offers");
            if (movie != null) {
                movieId = movie.id;
                movieFav = movie;
                Log.e("MOVIE_ID", movie.id);
                // Sends the view request every time the screen is created. Its result or error
                // arrives in runOnUIThread.
                PatchViewMovieTask task = new PatchViewMovieTask(this, this);
                task.setId(movie.id);
                task.execute();

                if (findViewById(R.id.collapse_toolbar) != null) {
                    findViewById(R.id.collapse_toolbar).setOnClickListener(this);
                }
                if (header != null) {
                    // A failed image load is printed and skipped, so the rest of the screen still
                    // fills in.
                    try {
                        Glide.with(this).load(movie.poster).into(header);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
                if (date != null) {
                    // Shows only the release year here. The full date appears with the genres
                    // below.
                    date.setText(DateUtil.getDate(movie.releaseDate, "yyyy"));
                }
                if (title != null) {
                    title.setText(movie.title);
                }
                if (category != null) {
                    // Joins genre names with commas and appends the full date. For example, Drama
                    // and Crime give "Drama, Crime - " followed by day, short month and year.
                    String dataCategory = movie.genres.get(0).name;
                    for (int i = 1; i < movie.genres.size(); i++) {
                        dataCategory += ", " + movie.genres.get(i).name;
                    }
                    dataCategory += " - " + DateUtil.getDate(movie.releaseDate, "dd MMM yyyy");
                    category.setText(dataCategory);
                }
                if (comments != null) {
                    // Shows the rating list size plus 220, so three ratings display 223.
                    comments.setText(getString(R.string.comments_total, movie.rating.size() + 220));
                }
                if (views != null) {
                    // Both view labels show movie.views plus 120, so 5 views display 125.
                    views.setText(getString(R.string.views_total, 120 + movie.views));
                    textDview.setText(getString(R.string.views_total_2, 120 + movie.views));

                }
                if (ranking != null) {
                    ranking.setText(movie.average);
                }
                if (sypnosis != null) {
                    sypnosis.setText(movie.overview);
                }
                if (items != null) {
                    items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    items.setHasFixedSize(true);
                    // The comments list scrolls horizontally over movie.rating.
                    commentsAdapter = new CommentsAdapter(this, movie.rating);
                    items.setAdapter(commentsAdapter);
                }
                if (tabs != null) {
                    // With no videos the tab bar is hidden. Otherwise one tab is added per video,
                    // numbered from 1 through the options string, so three videos give tabs 1, 2
                    // and 3.
                    if (movie.videos.size() == 0) {
                        tabs.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < movie.videos.size(); i++) {
                            TabLayout.Tab tab = tabs.newTab().setText(getString(R.string.options, i + 1));
                            tabs.addTab(tab);
                        }
                    }
                    // The listener is added after the tabs because TabLayout selects the first tab
                    // it adds. If it were registered earlier, that selection would open the player
                    // as soon as the screen loads.
                    tabs.addOnTabSelectedListener(this);
                }
            }
        }
        AddADS.addBanner(this);
        // A second ad goes into the native container, with its ad type read from an integer
        // resource.
        AddADS.addBanner(this, (LinearLayout) findViewById(R.id.native_ad_container), getResources().getInteger(R.integer.type_detail_ads));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collapse_toolbar:
                // Tapping the header plays the first video. With no videos it does nothing.
                if (movie.videos.size() > 0) {
                    loadVideo(movie.videos.get(0));
                }
                break;
            case R.id.ranking_movie:
                // Rating needs a signed-in user. Otherwise the sign-in screen opens.
                if (getSecurityManager().isLogged()) {
                    showRanking();
                } else {
                    AuthenticatorActivity.open(this);
                }
                break;
            case R.id.lay_share:
                Utils.sharedApp(this);
                break;
            case R.id.lay_fav:
                Log.e("MOVIE IDDD", movie.id);
                Log.e("MOVIEID STRIGN", movieId);
                Log.e("movieFav", movieFav.id);

                int i = 0;
                // A new map is made on each click, so pressing favorite twice does not pile up old
                // entries. Each rating becomes an entry keyed by its index as text ("0", "1", …).
                // That entry holds the comment, the date, the value as a string and a "sesion" map
                // with the author's account fields.
                contentRataing = new HashMap<>();
                for (Rating valueRAting : movieFav.rating)
                {
                    dataRating = new HashMap<String, Object>();
                    dataSession = new HashMap<String, Object>();

                    dataSession.put("accountId", valueRAting.user.accountId);
                    dataSession.put("name", valueRAting.user.name);
                    dataSession.put("avatar", valueRAting.user.avatar);
                    dataSession.put("email", valueRAting.user.email);
                    dataSession.put("token", valueRAting.user.token);
                    dataSession.put("status", valueRAting.user.status);
                    dataSession.put("createdAt", valueRAting.user.createdAt);


                    dataRating.put("comment", valueRAting.comment);
                    dataRating.put("createdAt", valueRAting.createdAt);
                    dataRating.put("value", String.valueOf(valueRAting.value));
                    dataRating.put("sesion", dataSession);
                    contentRataing.put(String.valueOf(i), dataRating);
                    i++;
                }

                // Serializes the index-keyed ratings map into one JSON object. With no ratings it
                // is {}.
                JSONObject build_rating     = new JSONObject(contentRataing);

                // The video strings become a JSON array in list order.
                JSONArray build_videos     = new JSONArray(movieFav.videos);

                Log.e("video", "object: "+build_videos.toString());

                int j = 0;
                // Genres follow the same index-keyed pattern, each entry holding id, name and
                // permanLink.
                contentGenres = new HashMap<>();
                for (Genres value : movieFav.genres)
                {
                    dataGenres = new HashMap<String, Object>();
                    dataGenres.put("id", value.id);
                    dataGenres.put("name", value.name);
                    dataGenres.put("permanLink", value.permanLink);
                    contentGenres.put(String.valueOf(j), dataGenres);
                    j++;
                }

                JSONObject build_genres     = new JSONObject(contentGenres);
                Log.e("genres", "object: "+build_genres.toString());



                // The three JSON strings are stored with the movie, and the returned flag picks
                // the success or error toast.
                boolean success = db.addFavourite(movie, build_rating.toString(), build_videos.toString(), build_genres.toString());

                if(success){
                    Toast.makeText(this, getResources().getString(R.string.favorite_success), Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(this, getResources().getString(R.string.favorite_error), Toast.LENGTH_LONG).show();

                }

                break;
            default:
                break;
        }
    }

    private void loadVideo(String video) {
        PlayerActivity.open(this, video);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match movie.videos indexes because one tab was added per video, in order.
        PlayerActivity.open(this, movie.videos.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the tab that is already selected also opens its video. This includes the first
        // tab, which was selected on creation without a callback.
        PlayerActivity.open(this, movie.videos.get(tab.getPosition()));
    }

    /**
     * Receives the results of both PatchViewMovieTask and PostRankingTask. It closes any progress
     * dialog and logs the value as a warning.
     */
    @Override
    public void runOnUIThread(Integer result) {
        if (!isFinishing()) {
            dismissDialogProgress();
            CommonLogger.log(TAG, "result view: " + result, LogType.WARNING);
        }
    }

    @Override
    public void runOnUIThread(Exception error) {
        // Only an InternetAccessException shows a message. Other errors just close the progress
        // dialog.
        if (!isFinishing()) {
            dismissDialogProgress();
            if (error instanceof InternetAccessException) {
                MessageUtil.with(this).show(R.string.error_general, R.string.error_internet, R.color.bg_red_FB1E6B);
            }
        }
    }

    private void showRanking() {
        // The dialog is built fresh on each call, so the rating bar and comment field start from
        // the layout's defaults every time.
        dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_ranking, false)
                .build();
        View customView = dialog.getCustomView();

        if (customView != null) {
            final AppCompatRatingBar ranting = (AppCompatRatingBar) customView.findViewById(R.id.ranking);
            final EditText comments = (EditText) customView.findViewById(R.id.comments);
            customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            customView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the star value and the comment for movie.permanLink. The dialog closes
                    // at once, and the outcome arrives later in runOnUIThread.
                    RankingRequest request = new RankingRequest();
                    request.comment = comments.getText().toString();
                    request.value = ranting.getRating();
                    PostRankingTask task = new PostRankingTask(getBaseContext(), DetailsMoviesActivity.this);
                    task.setData(request, movie.permanLink);
                    task.execute();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    private void showDialogProgress() {
        // The dialog cannot be cancelled by the user, so it stays until dismissDialogProgress
        // runs.
        dialogLoad = new ProgressDialog(this);
        dialogLoad.setMessage(getString(R.string.app_please_wait));
        dialogLoad.setCancelable(false);
        dialogLoad.show();
    }

    public void dismissDialogProgress() {
        // Clearing the field makes later calls from either callback no-ops.
        if (dialogLoad == null) return;
        dialogLoad.dismiss();
        dialogLoad = null;
    }
}
