// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * A login screen started by the account authenticator.
 * The result set with setAccountAuthenticatorResult goes back to the authenticator's caller when
 * the screen finishes; finishing without one reports a cancel.
 */
public abstract class LoginActivity<T> extends BaseActivity {

    private AccountAuthenticatorResponse response;
    private Bundle result;

    public abstract void finishAuthentication(T session, String password);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            response.onRequestContinued();
        }
    }

    public final void setAccountAuthenticatorResult(Bundle result) {
        this.result = result;
    }

    @Override
    public void finish() {
        if (response != null) {
            if (result != null) {
                response.onResult(result);
            } else {
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            response = null;
        }
        super.finish();
    }
}
