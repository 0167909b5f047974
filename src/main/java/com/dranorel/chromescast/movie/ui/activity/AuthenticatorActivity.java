/*
 * Signs the user in with Facebook and turns that login into a stored account session. Tapping the
 * Facebook button starts the Facebook login, and its result returns through onActivityResult to
 * the callback manager that LoginSocial received along with this activity as listener. onSession
 * then posts the request with PostAuthTask, using this activity as the task callback. The
 * runOnUIThread overloads either finish authentication or show an error banner. A progress dialog
 * covers the span from the post until either outcome, and the screen also offers share and rate
 * buttons.
 */
package com.dranorel.chromescast.movie.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.activities.LoginActivity;
import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.bitcodeing.framework.models.Session;
import com.bitcodeing.framework.views.TextView;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.marcoscg.ratedialog.RateDialog;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.abstranctions.onReturnSession;
import com.dranorel.chromescast.movie.core.authenticator.LoginSocial;
import com.dranorel.chromescast.movie.core.exceptions.CancelLogin;
import com.dranorel.chromescast.movie.core.model.doRequest.AuthRequest;
import com.dranorel.chromescast.movie.core.utils.AccountUtil;
import com.dranorel.chromescast.movie.core.utils.MessageUtil;
import com.dranorel.chromescast.movie.core.utils.Utils;
import com.dranorel.chromescast.movie.core.workers.PostAuthTask;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

public class AuthenticatorActivity extends com.bitcodeing.framework.activities.LoginActivity<Session> implements View.OnClickListener, onReturnSession, BackgroundTaskCallBack<Session> {
    private static final String TAG = AuthenticatorActivity.class.getSimpleName();
    private int REQUEST_CODE = 1;
    /**
     * Set by showDialogProgress and cleared by dismissDialogProgress unless the activity is
     * already finishing.
     */
    private ProgressDialog dialog;
    private TextView sharedAut;
    private TextView rateAut;
    /**
     * Created in onCreate. onActivityResult forwards every result to it, so it must exist before
     * any result can arrive.
     */
    private CallbackManager callbackManager;

    /**
     * Starts this screen from any BaseActivity with a fade transition in place of the default
     * window animation.
     */
    public static void open(BaseActivity ctx) {
        Intent intent = new Intent(ctx, AuthenticatorActivity.class);
        ActivityCompat.startActivity(ctx, intent,
                ActivityOptionsCompat.makeCustomAnimation(ctx, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        sharedAut = (TextView) findViewById(R.id.btn_shared_aut);
        rateAut = (TextView) findViewById(R.id.btn_rate_aut);
        setTitle("");
        // The action bar shows only a back arrow over a transparent background. The guard skips
        // this when the layout provides no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        }

        sharedAut.setOnClickListener(this);
        rateAut.setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);

        // The Facebook result reaches LoginSocial's callback through onActivityResult below.
        callbackManager = CallbackManager.Factory.create();
        LoginSocial.loginWithFacebook(this, callbackManager, this);


    }

    /**
     * Stores the session as JSON in the result bundle under the framework's session key, registers
     * the account under the session email, clears the logged-out flag and closes with RESULT_OK.
     * password may be null, because a social login has none.
     */
    @Override
    public void finishAuthentication(Session session, String password) {
        final Bundle bundle = new Bundle();

        bundle.putString("com.bitcodeing.mobile.framework:session", new Gson().toJson(session));

        // The bundle is handed over before finish() so the account result is already set when the
        // screen closes.
        setAccountAuthenticatorResult(bundle);

        getSecurityManager().registerAccount(session.email, password, bundle);

        AccountUtil.setLoggedOut(this, false);

        setResult(RESULT_OK);

        finish();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_authenticator;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_main;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolbarTitleId() {
        return R.id.title;
    }

    @Override
    protected boolean hasAccount() {
        return false;
    }

    /**
     * The toolbar's back arrow closes the screen. The item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes this screen and consumes the key, so the superclass never handles the back key
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Share and rate act at once. The Facebook button asks for profile and email read permissions,
     * and its outcome arrives later through onActivityResult.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_shared_aut:
                Utils.sharedApp(this);
                break;
            case R.id.btn_rate_aut:
                RateDialog.show(this);
                break;
            case R.id.btn_facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's result is forwarded before the superclass sees it. Without this forwarding,
        // the login result would not reach the callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The Facebook profile becomes a session on the server.
     */
    @Override
    public void onSession(AuthRequest sesion) {
        // The dialog opens before the post so it covers the whole network round trip. Both
        // runOnUIThread overloads dismiss it.
        showDialogProgress();
        // This activity is the callback, so the reply lands in one of the runOnUIThread overloads.
        PostAuthTask task = new PostAuthTask(this, this);
        task.setData(sesion);
        task.execute();
    }

    /**
     * A cancelled login just closes the progress; other errors show a banner.
     */
    @Override
    public void onSessionException(Exception ex) {
        // This may run before any dialog was shown, which dismissDialogProgress tolerates.
        dismissDialogProgress();
        if (!(ex instanceof CancelLogin)) {
            MessageUtil.with(this).show(R.string.error_general, R.string.error_login, R.color.bg_red_FB1E6B);
        }
    }

    /**
     * A successful post completes the login. No password comes from a social login, so null is
     * passed.
     */
    @Override
    public void runOnUIThread(Session session) {
        dismissDialogProgress();
        finishAuthentication(session, null);
    }

    /**
     * An InternetAccessException shows the internet message, and any other failure shows the login
     * message.
     */
    @Override
    public void runOnUIThread(Exception error) {
        dismissDialogProgress();
        MessageUtil.with(this).show(R.string.error_general,
                error instanceof InternetAccessException ? R.string.error_internet : R.string.error_login,
                R.color.bg_red_FB1E6B);
    }

    private void showDialogProgress() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.app_please_wait));
        // Not cancelable, so the user can't close it while the post is still running.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it dismisses and clears the dialog,
     * and returns early when none is open, so the error paths can call it freely.
     */
    public void dismissDialogProgress() {
        if (!isFinishing()) {
            if (dialog == null) return;
            dialog.dismiss();
            dialog = null;
        }
    }
}
