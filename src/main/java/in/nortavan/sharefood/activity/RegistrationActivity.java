/*
 * Runs the sign-up screen. A form sign-up gathers name, email and password into a LoginData and
 * posts it. A Facebook or Google sign-in sends the account's id, name, email and token to a
 * validation task instead. Every asynchronous task reports back through onResultListener: a
 * LoginData result saves credentials and token to shared preferences, registers GCM and then
 * requests the profile, and a Profile result is stored before opening the news feed on a cleared
 * task. The LOGIN_TYPE preference is written when a social button is tapped, and it decides both
 * how the form is prefilled and which provider a sign-up names. onActivityResult sends the Google
 * request code to handleSignInResult and passes every other result to the Facebook callback
 * manager.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrinix.sharefood.GCMRegistration;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.FacebookValidateAsynctask;
import in.nortavan.sharefood.asynctasks.GetProfileASyncTask;
import in.nortavan.sharefood.asynctasks.GoogleLoginValidateAsynctask;
import in.nortavan.sharefood.asynctasks.PostUserAsynctask;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * The PostUser, GetProfile and validate tasks all take this activity as their ResultCallBack, so
 * success and error results arrive in the listener methods below. OnConnectionFailedListener is
 * needed because enableAutoManage is given this activity as its failure listener.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, ResultCallBack, GoogleApiClient.OnConnectionFailedListener, OnEventListener {

    /**
     * Only the Google sign-in path logs under this tag; the Facebook callbacks log under the
     * literal "TAG".
     */
    private String TAG = "Login";
    private EditText mailEditText, nameEditText, passwordEditText, confirmPasswordEditText;
    private ImageView googlePlus, fb;
    private LinearLayout signUpLL, loginLL;
    private TextView laterTV;
    /**
     * This is created once in onCreate and receives every activity result whose request code is
     * not RC_SIGN_IN, which is how Facebook login results reach resultFacebookCallback.
     */
    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * onActivityResult uses this request code to tell the Google sign-in result apart from
     * Facebook's.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * This holds either the "DATA" extra, when the stored login type matches a social provider, or
     * a fresh object. setAndValidate fills it in and posts it.
     */
    private LoginData loginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mailEditText = (EditText) findViewById(R.id.mailEditText);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        callbackManager = CallbackManager.Factory.create();
        confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
        signUpLL = (LinearLayout) findViewById(R.id.signUpLL);
        loginLL = (LinearLayout) findViewById(R.id.loginLL);
        laterTV = (TextView) findViewById(R.id.laterTV);
        googlePlus = (ImageView) findViewById(R.id.googlePlus);
        fb = (ImageView) findViewById(R.id.fb);
        // The span covers the whole word, so "Later" is fully underlined.
        SpannableString laterText = new SpannableString("Later");
        laterText.setSpan(new UnderlineSpan(), 0, "Later".length(), 0);
        laterTV.setText(laterText);
        signUpLL.setOnClickListener(this);
        loginLL.setOnClickListener(this);
        laterTV.setOnClickListener(this);
        fb.setOnClickListener(this);
        googlePlus.setOnClickListener(this);
        // If the extra is absent, both branches are skipped and a new LoginData is used. If the
        // extra is present but LOGIN_TYPE is neither social value, the extra is also replaced by a
        // new object.
        loginData = (LoginData) getIntent().getSerializableExtra("DATA");
        // For prefilled social data the password fields are locked and filled from the data, so
        // the user cannot change the password the sign-up will send.
        if (loginData != null && NortavanUtils.getInstance().getFromSharedPreference(this, "LOGIN_TYPE").equals("FB_LOGIN")) {
            passwordEditText.setEnabled(false);
            confirmPasswordEditText.setEnabled(false);
            setDetail();
        } else if (loginData != null && NortavanUtils.getInstance().getFromSharedPreference(this, "LOGIN_TYPE").equals("GOOGLE_LOGIN")) {
            passwordEditText.setEnabled(false);
            confirmPasswordEditText.setEnabled(false);
            setDetail();
        } else
            loginData = new LoginData();
        // requestIdToken is what makes getIdToken non-null in handleSignInResult, and requestEmail
        // fills getEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
        // unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        NortavanUtils.getInstance().checkPermission(this);
    }

    /**
     * Null fields become empty strings. The same stored password goes into both password fields,
     * so the match check in setAndValidate passes for prefilled data.
     */
    private void setDetail() {
        mailEditText.setText(loginData.getEmail() != null ? loginData.getEmail() : "");
        nameEditText.setText(loginData.getName() != null ? loginData.getName() : "");
        passwordEditText.setText(loginData.getPassword() != null ? loginData.getPassword() : "");
        confirmPasswordEditText.setText(loginData.getPassword() != null ? loginData.getPassword() : "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginLL:
                Intent intent = new Intent(this, LoginActivity.class);
                // Clearing the task means Back from the login screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.fb:
                // Logging out first discards any cached Facebook session. LOGIN_TYPE is saved
                // before login starts so a later prefill knows the provider. The callback is
                // registered again on every tap.
                LoginManager.getInstance().logOut();
                NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", "FB_LOGIN");
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "email"));
                LoginManager.getInstance().registerCallback(callbackManager, resultFacebookCallback);
                break;
            case R.id.googlePlus:
                // LOGIN_TYPE is recorded before the sign-in intent starts. The result returns
                // through onActivityResult with RC_SIGN_IN.
                NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", "GOOGLE_LOGIN");
                signIn();
                break;
            case R.id.laterTV:
                // No flags are set, so Back from the news feed comes back to this screen.
                Intent newsFeedIntent = new Intent(this, NewsFeedActivity.class);
                startActivity(newsFeedIntent);
                break;
            case R.id.signUpLL:
                setAndValidate();
                break;
            default:
                break;
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * The checks run in order, and the first failure shows a dialog and stops. The password
     * comparison ignores case, so "Secret" and "secret" pass.
     */
    private void setAndValidate() {
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your name");
        } else if (TextUtils.isEmpty(mailEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your mail id");
        } else if (!NortavanUtils.getInstance().isValidEmail(mailEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill valid mail id ");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your password");
        } else if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your confirm password");
        } else if (!(passwordEditText.getText().toString()).equalsIgnoreCase(confirmPasswordEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Password and confirm password mismatch");
        } else {
            // Only a form opened with a social account's data signs up through that provider.
            String loginType = getIntent().hasExtra("DATA") ? NortavanUtils.getInstance().getFromSharedPreference(this, "LOGIN_TYPE") : null;
            if (!TextUtils.isEmpty(loginType) && loginType.equals("FB_LOGIN")) {
                loginData.setUsername(loginData.getPassword());
                loginData.setSocialProvider("facebook");
            } else if (!TextUtils.isEmpty(loginType) && loginType.equals("GOOGLE_LOGIN")) {
                loginData.setUsername(loginData.getPassword());
                loginData.setSocialProvider("google");
            } else
                loginData.setUsername(mailEditText.getText().toString());
            // The form values always overwrite name, email and password, whichever branch ran.
            loginData.setName(nameEditText.getText().toString());
            loginData.setEmail(mailEditText.getText().toString());
            loginData.setPassword(passwordEditText.getText().toString());
            makeRequest(loginData);
        }
    }

    /**
     * The task is created either way, but without a network nothing is posted and no message is
     * shown here.
     */
    private void makeRequest(LoginData loginData) {
        PostUserAsynctask postUserAsynctask = new PostUserAsynctask(this, this, loginData);
        if (Utils.isNetworkAvailable(this)) {
            postUserAsynctask.execute();
        }
    }

    /**
     * Both event callbacks have empty bodies, so events from the validation dialogs cause no
     * action here.
     */
    @Override
    public void onEventListener(int eventCode) {

    }

    @Override
    public void onEventListener(int eventCode, Object obj) {

    }

    @Override
    public void onResultListener(Object resultObj) {
        // A LoginData result means sign-up or social validation succeeded. The saved password
        // comes from the password field, not from the result.
        if (resultObj instanceof LoginData) {
            LoginData loginData = (LoginData) resultObj;
            NortavanUtils.getInstance().saveObjectToSharedPreference(this, "LOGIN_DATA", loginData);
            NortavanUtils.getInstance().saveToSharedPreference(this, "USER_ID", loginData.getUserId());
            NortavanUtils.getInstance().saveToSharedPreference(this, "USER_NAME", loginData.getUsername());
            NortavanUtils.getInstance().saveToSharedPreference(this, "PASSWORD", passwordEditText.getText().toString());
            NortavanUtils.getInstance().saveToSharedPreference(this, "ACCESS_TOKEN", loginData.getAccessToken());
            NortavanUtils.getInstance().saveToSharedPreference(this, "NOTIFICATION", loginData.isNotification());
            // Requesting the profile after GCM registration causes a second call to this method,
            // which takes the Profile branch.
            GCMRegistration.getInstance(this).getRegistered();
            makeProfileRequest();
        } else if (resultObj instanceof in.nortavan.sharefood.bean.Profile) {
            in.nortavan.sharefood.bean.Profile profile = (in.nortavan.sharefood.bean.Profile) resultObj;
            NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
            // NEW_TASK together with CLEAR_TASK removes this screen from the back stack.
            Intent intent = new Intent(this, NewsFeedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * When offline, the profile is never requested, so the user stays on this screen even though
     * the login data is already saved.
     */
    private void makeProfileRequest() {
        if (Utils.isNetworkAvailable(this)) {
            GetProfileASyncTask getProfileASyncTask = new GetProfileASyncTask(this, this, false);
            getProfileASyncTask.execute();
        }
    }

    @Override
    public void onResultListener(Object resultObj, int statusCode) {

    }

    @Override
    public void onErrorListener(Object errorObj) {
        // A null error is ignored; any other error is shown as a toast of its toString.
        if (errorObj != null)
            MyDialog.makeToast(this, errorObj.toString());
    }

    /**
     * A successful login triggers a Graph "me" request, and its result feeds
     * FacebookValidateAsynctask. Cancel and error both show the same failure toast.
     */
    private FacebookCallback<LoginResult> resultFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            loginResult.getAccessToken();
            Profile.getCurrentProfile();
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {

                    AccessToken token = loginResult.getAccessToken();
                    Profile.getCurrentProfile();
                    // The Facebook user id becomes both username and password, and the session
                    // token is kept as the social access token.
                    LoginData loginData = new LoginData();
                    loginData.setUsername(token.getUserId());
                    loginData.setPassword(token.getUserId());
                    loginData.setSocialAccessToken(token.getToken());
                    // On a Graph error the email and name stay unset, but validation still goes
                    // ahead with the id and token.
                    if (response.getError() == null) {
                        String email = object.optString("email");
                        String name = object.optString("name");
                        object.optString("picture");
                        loginData.setEmail(email);
                        loginData.setName(name);
                    }
                    // The validation result comes back through onResultListener like any other
                    // sign-in.
                    if (Utils.isNetworkAvailable(RegistrationActivity.this)) {
                        FacebookValidateAsynctask facebookValidateAsynctask = new FacebookValidateAsynctask(RegistrationActivity.this, RegistrationActivity.this, loginData, token.getToken());
                        facebookValidateAsynctask.execute();
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Only these fields are requested. optString returns an empty string for any field the
            // response lacks.
            parameters.putString("fields", "email,id,name,gender,picture,birthday");
            request.setParameters(parameters);
            // The request runs asynchronously, and onCompleted is invoked when it finishes.
            GraphRequest.executeBatchAsync(request);
        }

        @Override
        public void onCancel() {
            Log.d("TAG", "Hi");
            onErrorListener("facebook login failed");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("TAG", "Hi");
            onErrorListener("facebook login failed");
            // For this exact message (compared ignoring case) the session is logged out and a tap
            // on the Facebook button is simulated with a view that carries its id. That runs the
            // fb case of onClick again, saving LOGIN_TYPE and restarting login after the failure
            // toast.
            if (!(error.getMessage() == null) && error.getMessage().equalsIgnoreCase("User logged in as different Facebook user.")) {
                LoginManager.getInstance().logOut();
                View view = new View(RegistrationActivity.this);
                view.setId(R.id.fb);
                onClick(view);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent is handed straight to getSignInResultFromIntent.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A connection failure is only logged; the user sees nothing.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * A failed result is only logged. On success, the Google account id becomes both username and
     * password and the id token becomes the social access token.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String token = acct.getIdToken();
            LoginData loginData = new LoginData();
            loginData.setPassword(acct.getId());
            loginData.setName(acct.getDisplayName());
            loginData.setEmail(acct.getEmail());
            loginData.setUsername(acct.getId());
            loginData.setSocialAccessToken(acct.getIdToken());
            // Validation runs only when an id token came back and a network is available;
            // otherwise nothing further happens and no message is shown.
            if (token != null) {
                GoogleLoginValidateAsynctask googleLoginValidateAsynctask = new GoogleLoginValidateAsynctask(this, this, loginData);
                if (Utils.isNetworkAvailable(this)) {
                    googleLoginValidateAsynctask.execute();
                } 

            }
        }
    }
}
