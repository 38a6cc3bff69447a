package com.jalvalin.randomneighborchatNew.thirdpartysignin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

/**
 * The Google sign-in button of the launcher: it asks the device for one of its Google accounts. The
 * chosen account name comes back as the "authAccount" extra of the result.
 */
public class GoogleSignInHelper {

    public final Activity activity;
    public final SignInClient signInClient = new SignInClient();

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public static class SignInClient {
        public Intent getSignInIntent() {
            return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        }
    }
}
