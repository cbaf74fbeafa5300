// Stand-in for the Facebook SDK's LoginManager (a sign-in service): a login answers onCancel, unless a test has
// set the device's signed-in account with the stand-in's own LoginManager.setSignedInAccount(AccessToken);
// then onSuccess gets that account's token.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken signedInAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The stand-in's own call: the account signed in on the device (null: none). */
    public static void setSignedInAccount(AccessToken account) {
        signedInAccount = account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    /**
     * Ignores permissions and fragment; the SDK starts its login activity from that fragment.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        AccessToken account = signedInAccount;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) target.onCancel();
            else target.onSuccess(new LoginResult(account));
        });
    }

    public void logOut() {
        // The app's session ends; the device's account stays signed in.
    }
}
