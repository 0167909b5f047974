/*
 * Runs the login and rating flows under Robolectric against a MovieApiServer started through
 * TestSupport. logIn drives AuthenticatorActivity by clicking its Facebook button and feeding the
 * FacebookActivity's result back. The tests then check what SecurityManager reports and what the
 * server recorded. The cases are a successful login, a login with a null profile, a failing
 * profile request, a rating sent while logged in, a star tap while logged out, and the system
 * account path through AuthenticatorService and Authenticator.addAccount.
 */
package com.dranorel.chromescast.movie;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bitcodeing.framework.managers.SecurityManager;
import com.bitcodeing.framework.models.Session;
import com.dranorel.chromescast.movie.core.authenticator.Authenticator;
import com.dranorel.chromescast.movie.core.authenticator.AuthenticatorService;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.ui.activity.AuthenticatorActivity;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import movieapi.MovieApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Taps the Facebook button and hands the stand-in login screen's answer back to the activity.
     */
    private static AuthenticatorActivity logIn(JSONObject profile) throws Exception {
        // Set before the button click, so the login that the click starts sees this profile.
        GraphRequest.setMeProfile(profile);
        final AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        activity.findViewById(R.id.btn_facebook).performClick();
        // The click must start the Facebook login for a result. That intent builds the activity,
        // whose result code and data are handed back to the login screen as a normal return would
        // be.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, login.intent).create().get();
        shadowOf(activity).receiveResult(login.intent, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());
        // Settled before returning, so callers check the state left by the work the result
        // triggered.
        TestSupport.settle();
        return activity;
    }

    private static JSONObject profile(String email) throws Exception {
        // The email becomes the session email, and first and last name are joined as "Eva Soto" in
        // the session name, as the first test asserts.
        return new JSONObject().put("email", email).put("first_name", "Eva").put("last_name", "Soto")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "avatars/eva.png")));
    }

    @Test
    public void facebookLoginRegistersTheServersSession() throws Exception {
        final MovieApiServer server = TestSupport.startServer();
        final AuthenticatorActivity activity = logIn(profile("eva@example.org"));
        // Finishing marks a completed login, so the session is read only after that.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        SecurityManager security = new SecurityManager(RuntimeEnvironment.getApplication());
        assertTrue(security.isLogged());
        Session session = security.getSession();
        assertEquals("eva@example.org", session.email);
        assertEquals("Eva Soto", session.name);
        // The token must be the one the server issued for this email, which shows the server login
        // ran and not only the Facebook step.
        assertEquals(server.tokenOf("eva@example.org"), session.token);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelledLoginRegistersNothing() throws Exception {
        TestSupport.startServer();
        AuthenticatorActivity activity = logIn(null);
        assertFalse(new SecurityManager(RuntimeEnvironment.getApplication()).isLogged());
        // With a null profile the screen stays open, and its btn_rate_aut button still shows a
        // dialog.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_rate_aut).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedProfileRequestShowsTheLoginError() throws Exception {
        TestSupport.startServer();
        // The flag is static, so it is reset in finally to keep it from leaking into other tests
        // even if logIn throws.
        GraphRequest.setMeFails(true);
        AuthenticatorActivity activity;
        try {
            activity = logIn(profile("eva@example.org"));
        } finally {
            GraphRequest.setMeFails(false);
        }
        assertFalse(new SecurityManager(RuntimeEnvironment.getApplication()).isLogged());
        assertNotNull(TestSupport.findText(activity.getWindow().getDecorView(), activity.getString(R.string.error_login)));
    }

    @Test
    public void loggedInRatingReachesTheServer() throws Exception {
        final MovieApiServer server = TestSupport.startServer();
        logIn(profile("eva@example.org"));
        assertTrue(new SecurityManager(RuntimeEnvironment.getApplication()).isLogged());

        Movie movie = TestSupport.movie("m05");
        // Counting first keeps the checks independent of the ratings the movie already has: the
        // new one is expected at index before.
        final int before = server.ratings(movie.permanLink).size();
        DetailsMoviesActivity details = TestSupport.openDetails(movie);
        details.findViewById(R.id.ranking_movie).performClick();
        // The star tap opens a MaterialDialog whose custom view holds the rating bar, the comment
        // field and the send button.
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((AppCompatRatingBar) form.findViewById(R.id.ranking)).setRating(4);
        ((EditText) form.findViewById(R.id.comments)).setText("Muy buena");
        form.findViewById(R.id.send).performClick();

        final String permanLink = movie.permanLink;
        // Sending completes asynchronously, so the test waits until the server's list has grown by
        // exactly one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.ratings(permanLink).size() == before + 1;
            }
        });
        List<JsonObject> ratings = server.ratings(permanLink);
        JsonObject rating = ratings.get(ratings.size() - 1);
        assertEquals(4, rating.get("value").getAsInt());
        assertEquals("Muy buena", rating.get("comment").getAsString());
        assertEquals("eva@example.org", rating.getAsJsonObject("user").get("email").getAsString());
        // The re-fetched movie must list the new comment at index before, the same position it has
        // on the server.
        assertEquals("Muy buena", TestSupport.movie("m05").rating.get(before).comment);
    }

    @Test
    public void loggedOutStarOpensTheLoginScreen() throws Exception {
        TestSupport.startServer();
        DetailsMoviesActivity details = TestSupport.openDetails(TestSupport.movie("m05"));
        details.findViewById(R.id.ranking_movie).performClick();
        // Without a session, the star tap starts AuthenticatorActivity.
        assertEquals(AuthenticatorActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemAccountsAddOneThroughTheLoginScreen() {
        // The manifest must register AuthenticatorService for the authenticator action in this
        // package, or AccountManager cannot reach the app's authenticator.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AuthenticatorService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(bind, 0).serviceInfo.name);

        Bundle result = new Authenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, RuntimeEnvironment.getApplication().getPackageName(), null, null, null);
        Intent login = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
    }
}
