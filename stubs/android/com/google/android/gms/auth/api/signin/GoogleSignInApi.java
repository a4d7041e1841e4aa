// Stand-in for Google Play services' GoogleSignInApi: there is no Google sign-in here. The
// sign-in intent carries the account a test set by setNextAccount (or none), the activity
// starts it for result, and the account is read back from the result intent's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A class here; in Play services GoogleSignInApi is an interface.
 */
public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static GoogleSignInAccount nextAccount;

    /** Test hook: the next sign-in intent returns this account (null: the sign-in fails). */
    public static void setNextAccount(GoogleSignInAccount account) {
        nextAccount = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (nextAccount != null) {
            intent.putExtra(EXTRA_ACCOUNT, nextAccount);
        }
        nextAccount = null;
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT));
    }
}
