// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.managers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.bitcodeing.framework.models.Session;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * The logged-in user is an AccountManager account whose
 * type is the app's package name, with the Session kept as Gson JSON in its user data.
 */
public class SecurityManager {

    public static final String SESSION_KEY = "com.bitcodeing.mobile.framework:session";
    private static final String DEVICE_KEY = "com.bitcodeing.mobile.framework:device_id";

    private final Context context;
    private final AccountManager accountManager;

    public SecurityManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accountManager = AccountManager.get(this.context);
    }

    private Account[] getAccounts() {
        return accountManager.getAccountsByType(context.getPackageName());
    }

    public boolean isLogged() {
        return getSession() != null;
    }

    /**
     * The session of the registered account, or null when nobody is logged in.
     */
    public Session getSession() {
        Account[] accounts = getAccounts();
        if (accounts.length == 0) return null;
        String json = accountManager.getUserData(accounts[0], SESSION_KEY);
        return json == null ? null : new Gson().fromJson(json, Session.class);
    }

    /**
     * Replaces any registered account with this one; userData holds the session under SESSION_KEY.
     */
    public void registerAccount(String name, String password, android.os.Bundle userData) {
        removeAccounts();
        Account account = new Account(name, context.getPackageName());
        accountManager.addAccountExplicitly(account, password, userData);
    }

    public void removeAccounts() {
        for (Account account : getAccounts()) {
            accountManager.removeAccountExplicitly(account);
        }
    }

    /**
     * The system's ANDROID_ID, or an id made once for this install where there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) return id;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        id = preferences.getString(DEVICE_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_KEY, id).apply();
        }
        return id;
    }
}
