/*
 * Registers this device's details with the server in the background, with no UI and no caller
 * notification. The constructor reads the stored token, and doInBackground posts the UserDevice as
 * the body of an authenticated request. Failures are caught and logged, and the response, if any,
 * is returned only to onPostExecute, which does not forward it.
 */
package in.nortavan.sharefood.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.bean.UserDevice;
import in.nortavan.sharefood.rest.CommonResponse;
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
 * The String generic parameters are not used: doInBackground ignores params and publishes no
 * progress.
 */
public class RegisterPushRegIdAsyncTask extends AsyncTask<String, String, CommonResponse> {

    private Context context;
    /**
     * Final and set once, so the same device data is sent however the task is run.
     */
    private final UserDevice userDevice;
    private final String userName, password;
    private String accessToken;

    public RegisterPushRegIdAsyncTask(Context context, UserDevice userDevice) {
        this.context = context;
        this.userDevice = userDevice;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // A null token means the POST is skipped and the task finishes quietly.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }


    @Override
    protected CommonResponse doInBackground(String... params) {
        CommonResponse commonResponse = null;
        try {

            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);


        /*header object*/

            if (accessToken != null) {
                // userDevice becomes the body and the token supplies the request headers.
                HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, userDevice);
                ResponseEntity<CommonResponse> result = restTemplate.exchange(
                        "https://203.0.113.10/sharefood/api/secure/user/device", HttpMethod.POST, requestEntity, CommonResponse.class);
                if (result != null) {
                    commonResponse = result.getBody();
                }
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            }
        } catch (Exception e) {
            // The server error code is not stored here, since no field exists to carry it to
            // onPostExecute.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                if (error.getErrorResponse() != null) {
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        // Null on a missing token, an empty body or any caught exception.
        return commonResponse;
    }

    @Override
    protected void onPostExecute(final CommonResponse response) {

        // The response is discarded, so callers get no signal of success or failure.
        Log.d("", "");
    }
}
