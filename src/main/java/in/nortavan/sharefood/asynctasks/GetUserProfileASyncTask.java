/*
 * Fetches one user's profile from the server off the main thread and hands it to a ResultCallBack.
 * The constructor reads the stored credentials and access token from shared preferences.
 * onPreExecute shows a progress dialog, doInBackground issues a GET with the user id filled into
 * the path, and onPostExecute dismisses the dialog and reports either the profile or an error.
 * Failures never reach the caller as exceptions: doInBackground returns null and may set
 * responseCode, which onPostExecute then reads on the main thread to choose between a forced
 * logout and a retry message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.bean.ProfileResponse;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetUserProfileASyncTask extends AsyncTask<Void, Void, ProfileResponse> {
    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private int responseCode;
    private Long userId;
    private String userName;
    private String password;
    private String accessToken;

    public GetUserProfileASyncTask(Context context, ResultCallBack resultCallBack, Long userId) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.userId = userId;
        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // The token is read once, at construction, so a token stored after the task is created is
        // not used by it.
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected ProfileResponse doInBackground(Void... params) {
        try {
            ProfileResponse profileResponse = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // Headers for the request are built by the shared rest helper from the token read in
            // the constructor.
            HttpEntity entity = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
            // Logged-in users go through the secured endpoint
            String profileUrl;
            if (accessToken != null) {
                profileUrl = "https://203.0.113.10/sharefood/api/secure/user/profile/details/{userId}";

            } else {
                profileUrl = "https://203.0.113.10/sharefood/api/user/profile/details/{userId}";
            }

            // The {userId} placeholder is filled from the trailing argument, so a userId of 42
            // requests the path ending in /details/42.
            ResponseEntity<ProfileResponse> responseEntity = restTemplate.exchange(profileUrl, HttpMethod.GET, entity, ProfileResponse.class, userId);

            // When there is no entity, profileResponse stays null and onPostExecute treats the
            // call as failed.
            if (responseEntity != null) {
                profileResponse = responseEntity.getBody();

            }
            return profileResponse;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // Only a 401 triggers logout here. Any other client error falls through to return null
            // with responseCode still 0, which ends in the retry message.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // This exception carries either a parsed server error body, whose code is copied
            // as-is, or only an HTTP status. A 401 with no body is mapped to
            // Constants.RESPONSE_CODE so that onPostExecute handles it like that server code.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse) e;
                if (errorResponse.getErrorResponse() != null) {
                    responseCode = errorResponse.getErrorResponse().getCode();
                } else {
                    if (errorResponse.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            } else {
                Log.d("","");
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(ProfileResponse result) {

        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (result != null) {
            // The profile is delivered through the onResultListener overload that also takes an
            // int, with 2000 passed unchanged.
            resultCallBack.onResultListener(result, 2000);

        } else {
            // responseCode matches here either when the server error body carried
            // Constants.RESPONSE_CODE or when a 401 came without a body. The user is then shown
            // the user_deleted_text message and logged out, and the callback is not called.
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
