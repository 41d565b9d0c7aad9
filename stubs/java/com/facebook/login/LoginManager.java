// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: not the real SDK. No network sign-in: it signs in as
// the user id in system property facebook.user (the token string is that id too), or cancels when the property is unset.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Answers on the main looper, like the real login does once its screen closes. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String userId = System.getProperty("facebook.user");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null || userId.isEmpty()) {
                if (callback != null) callback.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(new AccessToken(userId, userId));
            if (callback != null) callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        });
    }

    public void logOut() { AccessToken.setCurrentAccessToken(null); }
}
