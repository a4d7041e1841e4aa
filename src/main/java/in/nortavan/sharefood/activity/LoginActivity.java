/*
 * Drives the sign-in screen, offering email/password, Facebook and Google login, plus links to
 * registration, password reset and skipping to the news feed. Clicks pass through onClick, which
 * records a LOGIN_TYPE preference and starts the chosen flow. Social flows come back through
 * onActivityResult, which routes Google results to handleSignInResult and everything else to the
 * Facebook callbackManager. Every background task created here gets this activity as its callback,
 * so results meet in onResultListener: a LoginData result is stored and triggers a profile fetch,
 * and the Profile result then opens the news feed with the task stack cleared.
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
import in.nortavan.sharefood.asynctasks.GetLoginAsyncTask;
import in.nortavan.sharefood.asynctasks.GetProfileASyncTask;
import in.nortavan.sharefood.asynctasks.GoogleLoginValidateAsynctask;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResultCallBack, GoogleApiClient.OnConnectionFailedListener, OnEventListener {
    private ImageView fb;
    private ImageView googlePlus;
    /**
     * Facebook SDK results only reach resultFacebookCallback because onActivityResult forwards
     * non-Google request codes to this manager.
     */
    private CallbackManager callbackManager;
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to tell
     * Google results from Facebook ones.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built with enableAutoManage, so the client connects and disconnects with this activity, and
     * connection failures are reported to onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;
    private TextView forgotPasswordTV;
    private TextView laterTV;
    private String TAG = "Login";
    private LinearLayout loginLL;
    private LinearLayout signInLL;
    private EditText mailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        callbackManager = CallbackManager.Factory.create();

        // Requests an ID token for the server client id; handleSignInResult sends nothing to the
        // backend unless that token comes back.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mailEditText = (EditText) findViewById(R.id.mailEditText);
        passwordEditText =(EditText) findViewById(R.id.passwordEditText);

        forgotPasswordTV = (TextView) findViewById(R.id.forgotPasswordTV);
        laterTV = (TextView) findViewById(R.id.laterTV);
        loginLL = (LinearLayout) findViewById(R.id.loginLL);
        googlePlus = (ImageView) findViewById(R.id.googlePlus);
        fb = (ImageView) findViewById(R.id.fb);
        signInLL = (LinearLayout) findViewById(R.id.signInLL);


        // The underline span covers the whole string, e.g. indices 0 to 15 for "Forgot Password",
        // so the full label looks like a link.
        SpannableString forgotPasswordText = new SpannableString("Forgot Password");
        forgotPasswordText.setSpan(new UnderlineSpan(), 0, "Forgot Password".length(), 0);
        forgotPasswordTV.setText(forgotPasswordText);

        SpannableString laterText = new SpannableString("Later");
        laterText.setSpan(new UnderlineSpan(), 0, "Later".length(), 0);
        laterTV.setText(laterText);

        loginLL.setOnClickListener(this);
        fb.setOnClickListener(this);
        googlePlus.setOnClickListener(this);
        signInLL.setOnClickListener(this);
        forgotPasswordTV.setOnClickListener(this);
        laterTV.setOnClickListener(this);

        // The result is ignored here; onClick repeats the check before acting on any tap.
        NortavanUtils.getInstance().checkPermission(this);
    }

    @Override
    public void onClick(View view) {
        // When the permission check fails, the tap is dropped silently and no branch runs.
        if (NortavanUtils.getInstance().checkPermission(this)) {

            switch (view.getId()) {
                case R.id.forgotPasswordTV:
                    clearFields();
                    Intent forgotPasswordIntent = new Intent(this, ForgotPasswordActivity.class);
                    startActivity(forgotPasswordIntent);
                    break;
                case R.id.loginLL:
                    // Email login and registration store a null LOGIN_TYPE, while the Facebook and
                    // Google branches store FB_LOGIN and GOOGLE_LOGIN. The Later link leaves the
                    // stored value unchanged.
                    NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", null);
                    setAndValidate();
                    break;
                case R.id.fb:
                    // Logging out first ensures each tap starts a fresh Facebook session and does
                    // not reuse a cached token.
                    LoginManager.getInstance().logOut();
                    NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", "FB_LOGIN");
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends", "email"));
                    // The callback is registered on the shared callbackManager on every Facebook
                    // tap, after the login call. It fires later, when onActivityResult forwards
                    // the result.
                    LoginManager.getInstance().registerCallback(callbackManager, resultFacebookCallback);
                    break;

                case R.id.googlePlus:
                    NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", "GOOGLE_LOGIN");
                    signIn();
                    break;

                case R.id.signInLL:
                    NortavanUtils.getInstance().saveToSharedPreference(this, "LOGIN_TYPE", null);
                    clearFields();
                    Intent registrationIntent = new Intent(this, RegistrationActivity.class);
                    startActivity(registrationIntent);
                    break;
                case R.id.laterTV:
                    Intent newsFeedIntent = new Intent(this, NewsFeedActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen from the back stack,
                    // so Back from the news feed cannot return to login.
                    newsFeedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newsFeedIntent);
                    break;

                default:
                    break;

            }
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void clearFields() {
        mailEditText.setText("");
        passwordEditText.setText("");
    }

    /**
     * Checks are made in order, and the first failure shows its dialog and stops. For example,
     * "abc" passes the empty check but fails the format check and gets the "valid mail id"
     * message. Only fully valid input is saved and sent.
     */
    private void setAndValidate() {

        if (TextUtils.isEmpty(mailEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your mail id ");
        } else if (!NortavanUtils.getInstance().isValidEmail(mailEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill valid mail id ");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your password");
        } else {
            // The credentials are written before the request is built; GetLoginAsyncTask is given
            // only the context and callback, not these values.
            NortavanUtils.getInstance().saveToSharedPreference(this,"USER_NAME",mailEditText.getText().toString());
            NortavanUtils.getInstance().saveToSharedPreference(this,"PASSWORD",passwordEditText.getText().toString());
            makeRequest();
        }
    }

    /**
     * The task is created before the network check, but it runs only when a network is available.
     * Offline, nothing happens and no message is shown.
     */
    private void makeRequest() {
        GetLoginAsyncTask getLoginAsyncTask = new GetLoginAsyncTask(this, this);
        if (Utils.isNetworkAvailable(this)) {
            getLoginAsyncTask.execute();
        }
    }

    @Override
    public void onResultListener(Object object) {

        if (object instanceof LoginData) {
            LoginData loginData = (LoginData) object;
            NortavanUtils.getInstance().saveObjectToSharedPreference(this, "LOGIN_DATA", loginData);
            NortavanUtils.getInstance().saveToSharedPreference(this,"USER_ID",loginData.getUserId());
            NortavanUtils.getInstance().saveToSharedPreference(this,"USER_NAME",loginData.getUsername());
            NortavanUtils.getInstance().saveToSharedPreference(this,"ACCESS_TOKEN",loginData.getAccessToken());
            // The password is taken from the text field, not from loginData, so the stored value
            // is whatever the field holds when the result arrives.
            NortavanUtils.getInstance().saveToSharedPreference(this,"PASSWORD",passwordEditText.getText().toString());
            NortavanUtils.getInstance().saveToSharedPreference(this,"NOTIFICATION" ,loginData.isNotification());
            GCMRegistration.getInstance(this).getRegistered();

            makeProfileRequest();
        } else if (object instanceof in.nortavan.sharefood.bean.Profile) {
            in.nortavan.sharefood.bean.Profile profile = (in.nortavan.sharefood.bean.Profile) object;
            NortavanUtils.getInstance().saveObjectToSharedPreference(this,"PROFILE",profile);
            Intent intent = new Intent(this, NewsFeedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * The third constructor argument is passed as false; without network, no profile is fetched
     * and the news feed is never reached from this path.
     */
    private void makeProfileRequest() {

        if(Utils.isNetworkAvailable(this))
        {
            GetProfileASyncTask getProfileASyncTask = new GetProfileASyncTask(this,this,false);
            getProfileASyncTask.execute();
        }
    }



    /**
     * Results tagged with a request type are ignored by this screen.
     */
    @Override
    public void onResultListener(Object object, int requestType) {

    }

    /**
     * Null errors are ignored; anything else is shown as a toast using its toString text.
     */
    @Override
    public void onErrorListener(Object object) {
        if (object != null)
            MyDialog.makeToast(this, object.toString());
    }

    private FacebookCallback<LoginResult> resultFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            // Sends a Graph "me" request with the new token; the backend validation happens only
            // inside its completion callback.
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    AccessToken accessToken = loginResult.getAccessToken();

                    LoginData data = new LoginData();
                    // Both username and password are set to the Facebook user id, and the Facebook
                    // token goes into the social access token.
                    data.setUsername(accessToken.getUserId());
                    data.setPassword(accessToken.getUserId());
                    data.setSocialAccessToken(accessToken.getToken());

                    // Email and name are filled only when the Graph call succeeded. On a Graph
                    // error, validation still proceeds with just the id and token.
                    if (response.getError() == null) {


                        String email = object.optString("email");
                        String name = object.optString("name");

                        data.setEmail(email);
                        data.setName(name);
                    }

                    if (Utils.isNetworkAvailable(LoginActivity.this)) {
                        FacebookValidateAsynctask asynctask = new FacebookValidateAsynctask(LoginActivity.this, LoginActivity.this, data, accessToken.getToken());
                        asynctask.execute();
                    }

                }
            });

            Bundle bundle = new Bundle();
            // Lists the profile fields requested from the Graph API; the callback reads only email
            // and name.
            bundle.putString("fields", "email,id,name,gender,picture,cover,birthday");
            graphRequest.setParameters(bundle);
            GraphRequest.executeBatchAsync(graphRequest);

        }

        @Override
        public void onCancel() {
            Log.d("TAG", "Hi");
            onErrorListener("facebook login failed");
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("TAG", "Hi");
            onErrorListener("facebook login failed");

            // For this exact message (case-insensitive), the session is cleared and a synthetic
            // view with the fb id is passed to onClick, restarting the whole Facebook login,
            // including the permission check.
            if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("User logged in as different Facebook user.")) {
                LoginManager.getInstance().logOut();
                View view = new View(LoginActivity.this);
                view.setId(R.id.fb);
                onClick(view);

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google request code is handled directly; every other code is handed to the
        // Facebook SDK.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    /**
     * A failed sign-in is only logged. On success, the account id serves as both username and
     * password, and the ID token is the social access token.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();

            LoginData loginData = new LoginData();
            loginData.setPassword(acct.getId());
            loginData.setName(acct.getDisplayName());
            loginData.setEmail(acct.getEmail());
            loginData.setUsername(acct.getId());
            loginData.setSocialAccessToken(acct.getIdToken());
            // Without an ID token the validation task is never created, so the sign-in ends here
            // with no message.
            if (idToken != null) {

                GoogleLoginValidateAsynctask asynctask = new GoogleLoginValidateAsynctask(this, this, loginData);
                if (Utils.isNetworkAvailable(this)) {
                    asynctask.execute();
                }
            }
        }
    }

    /**
     * Failures are only logged; the Google button stays active.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Event callbacks are not acted on by this screen.
     */
    @Override
    public void onEventListener(int type) {

    }

    @Override
    public void onEventListener(int type, Object object) {

    }
}
