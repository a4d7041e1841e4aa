/*
 * Sends a follow or unfollow request for one user in the background and passes the server's
 * CommonResponse to a ResultCallBack. The constructor captures the target user, the isFollowing
 * choice and the stored access token; onPreExecute shows a progress dialog that onPostExecute
 * always dismisses. doInBackground returns the parsed body or null, and on failure may store the
 * server's error code in responseCode, which onPostExecute maps to a logout, a toast or a generic
 * error.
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
import in.nortavan.sharefood.interfaces.ResultCallBack;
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

public class GetFollowUnFollowASyncTask extends AsyncTask<Void, Void, CommonResponse> {
    private Dialog mdialog;
    private Context context;
    private ResultCallBack resultCallBack;
    /**
     * responseCode is written in the background only for a caught RestTenplateErrorResponse and
     * read in onPostExecute to pick the failure message.
     */
    private int responseCode, followUnFollowFlag;
    private String accessToken;
    private boolean isFollowing;
    private Long userId;

    public GetFollowUnFollowASyncTask(Context context, ResultCallBack resultCallBack, boolean isFollowing, Long userId) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.isFollowing = isFollowing;
        this.userId = userId;
        // Only the access token is read from preferences; it is captured once, when the task is
        // built.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {


        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... params) {
        try {
            CommonResponse commonResponse = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            // flag 1 when isFollowing is set, otherwise 2
            ResponseEntity<CommonResponse> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/user/follow/{userId}?flag={flag}", HttpMethod.GET, requestEntity, CommonResponse.class, userId, isFollowing ? 1 : 2);
            if (response != null) commonResponse = response.getBody();
            // A successful exchange with an empty body returns null here, which onPostExecute
            // handles exactly like a failure.
            return commonResponse;
        } catch (HttpClientErrorException e) {
            // A 401 logs out from the background thread without setting responseCode, so
            // onPostExecute still runs its branch for the null result.
            e.printStackTrace();
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A server error body wins over the HTTP status; a 401 only maps to
            // Constants.RESPONSE_CODE when no body came back.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                if (error.getErrorResponse() != null) {
                    responseCode = error.getErrorResponse().getCode();
                } else if (error.getStatusCode() == 401) {
                    responseCode = Constants.RESPONSE_CODE;
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(CommonResponse commonResponse) {
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();

        if (commonResponse != null) {
            resultCallBack.onResultListener(commonResponse);
        } else {
            // Codes are checked in order: Constants.RESPONSE_CODE logs out, then 5024 and 5025
            // each show a toast without calling either callback method; any other value reaches
            // onErrorListener.
            if(responseCode == Constants.RESPONSE_CODE){
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }else if (responseCode == 5024) {
                MyDialog.makeToast(context, "");
            } else if (responseCode == 5025) {
                MyDialog.makeToast(context, "Already followed this user.");
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }

        }
    }
}
