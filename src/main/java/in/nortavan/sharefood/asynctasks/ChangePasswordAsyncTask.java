/*
 * Sends a new password and the notification preference to the server with a POST on a background
 * thread, using the access token stored in shared preferences. The returned LoginData is reported
 * to the ResultCallBack. A progress dialog shows from onPreExecute until onPostExecute. Any
 * failure, including a missing token, ends as a null result and the single message "Please try
 * again...".
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.LoginData;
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

/**
 * AsyncTask used to change the user's password on the server
 */
public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, LoginData> {

    private Context context;
    private ResultCallBack resultCallBack;
    //input params
    private String password;
    private boolean isNotificationOn;
    private String userName;
    private String accessToken;
    private Dialog dialog;
    private int responseCode;

    /**
     * The password and notification flag are sent as query values; the user name and token are
     * read from shared preferences once, here.
     */
    public ChangePasswordAsyncTask(Context context, ResultCallBack resultCallBack, String password, boolean isNotificationOn) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.password = password;
        this.isNotificationOn = isNotificationOn;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected LoginData doInBackground(Void... params) {
        LoginData commonResponse = null;
        try {
            RestTemplate rest = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // With no stored token no request is made, and the method returns null, which leads to
            // the retry message.
            if (accessToken != null) {

                // The entity carries the token and no body. The password and flag travel as URI
                // template variables, which RestTemplate fills in order (password first) and
                // encodes.
                HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, null);

                // Make the HTTP POST request to change the password
                ResponseEntity<LoginData> result = rest.exchange("https://203.0.113.10/sharefood/api/secure/user/password/change?password={password}&notification={notification}", HttpMethod.POST, requestEntity, LoginData.class, password, isNotificationOn);
                if (result != null) {
                    commonResponse = result.getBody();
                }
            }
            return commonResponse;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {

            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse exception = (RestTenplateErrorResponse) e;

                if (exception.getErrorResponse() != null) {
                    if (exception.getStatusCode() == 401) {
                        // 401 token expired
                        responseCode = Constants.RESPONSE_CODE;
                    } else {
                        responseCode = exception.getErrorResponse().getCode();
                    }
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoginData result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A non-null body goes to the one-argument onResultListener; a null result, whatever its
        // cause, gives the same retry message.
        if (result != null) {
            resultCallBack.onResultListener(result);

        } else {
            resultCallBack.onErrorListener("Please try again...");
        }
    }

}
