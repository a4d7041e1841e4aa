/*
 * Fetches one page of up to 50 follow entries for a user, either the accounts the user follows or
 * the accounts following the user, and delivers them to a ResultCallBack. Two flags pick one of
 * four GETs: whether an access token is stored chooses secure or public endpoints, and isFollowing
 * chooses following or followers. The progress dialog is optional, so onPostExecute checks for a
 * null dialog before dismissing. A null result means failure, and responseCode carries any server
 * error code from the background step to the UI step.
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
import in.nortavan.sharefood.bean.Follow;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetFollowersASyncTask extends AsyncTask<Void, Void, List<Follow>> {
    private Dialog mdialog;
    private Context context;
    private ResultCallBack resultCallBack;
    private int responseCode;
    private String accessToken;
    private int page;
    private boolean isFollowing;
    private Long userId;
    /**
     * When false no dialog is created and mdialog stays null for the whole task.
     */
    private boolean showProgress;

    public GetFollowersASyncTask(Context context, ResultCallBack resultCallBack, int page, boolean isFollowing, Long userId, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.isFollowing = isFollowing;
        this.userId = userId;
        this.showProgress = showProgress;
        // Read once here; a null token routes the request to the public endpoints, and the same
        // value is still passed to getEntity either way.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {

        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Follow> doInBackground(Void... params) {
        try {
            Follow followArray[] = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            ResponseEntity<Follow[]> followEntity = null;
            // logged-in users use the secure endpoints
            if (accessToken != null) {
                // Within each branch, true asks for the accounts userId follows and false for its
                // followers; all four calls pass userId, page and the page size 50 in that order.
                if (isFollowing) {
                    followEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/profile/following/{userId}?page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Follow[].class, userId, page, 50);
                } else {
                    followEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/profile/followers/{userId}?page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Follow[].class, userId, page, 50);
                }
            } else {
                if (isFollowing) {
                    followEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/profile/following/{userId}?page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Follow[].class, userId, page, 50);
                } else {
                    followEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/profile/followers/{userId}?page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Follow[].class, userId, page, 50);
                }
            }
            // A body-less response gives an empty list rather than null, so the caller sees
            // success with no entries.
            if (followEntity != null) followArray = followEntity.getBody();
            List<Follow> followList = new ArrayList<>();
            if (followArray != null) {
                for (Follow follow : followArray) {
                    followList.add(follow);
                }
            }
            return followList;
        } catch (HttpClientErrorException e) {
            // A 401 logs out from the background thread on either endpoint family; responseCode is
            // unchanged, so onPostExecute still acts on the null result.
            e.printStackTrace();
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A server error body takes precedence; only a 401 without a body becomes
            // Constants.RESPONSE_CODE.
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
    protected void onPostExecute(List<Follow> followList) {
        // The null check covers showProgress being false, when no dialog was ever created.
        if(mdialog != null && mdialog.isShowing())
            mdialog.dismiss();

        if (followList != null) {
            // The fixed value 1010 is passed alongside every successful list from this task.
            resultCallBack.onResultListener(followList, 1010);
        } else {
            // Constants.RESPONSE_CODE shows the user-deleted text and logs out instead of calling
            // onErrorListener.
            if(responseCode == Constants.RESPONSE_CODE){
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
