/*
 * Sends one chat message to the server in the background and reports back through a
 * ResultCallBack. The caller decides whether a progress dialog appears. The message object becomes
 * the POST body of an authenticated request, and the parsed CommonResponse is returned for
 * onPostExecute. Unlike the order tasks, every run ends with two callbacks: first a success or
 * error call, then always a second onResultListener call with a null response and the code 1024.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.ChatResponse;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.Api;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class PostChatAsyncTask extends AsyncTask<Void, Void, CommonResponse> {

    private Context context;
    private ChatResponse chatResponse;
    private ResultCallBack resultCallBack;
    private String userName, password, accessToken;
    private Dialog dialog;
    private int responseCode;
    /**
     * When false no dialog is created, and the null check in onPostExecute skips the dismissal.
     */
    private boolean showProgress;

    public PostChatAsyncTask(Context context, ResultCallBack resultCallBack, ChatResponse chatResponse, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.chatResponse = chatResponse;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
        // showProgress must be set before execute, since onPreExecute reads it on the UI thread.
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            dialog = MyDialog.showImageDialog(context);
        }
    }

    @Override
    protected CommonResponse doInBackground(Void... voids) {
        CommonResponse commonResponse = null;
        try {

            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);


        /*header object*/
            if (accessToken != null) {

                Api.toJson(chatResponse);

                // chatResponse becomes the request body alongside the headers built from the
                // token.
                HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, chatResponse);

                ResponseEntity<CommonResponse> result = restTemplate.exchange(
                        "https://203.0.113.10/sharefood/api/secure/chat", HttpMethod.POST, requestEntity, CommonResponse.class);
                if (result != null) {
                    // Not returned early, so the single return below serves success, a missing
                    // token and every failure alike.
                    commonResponse = result.getBody();
                }
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            }
        } catch (Exception e) {
            if (e != null) {
                if (e instanceof RestTenplateErrorResponse) {
                    RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                    if (error.getErrorResponse() != null) {
                        // Any status is kept as the server's own code; no 401 mapping is done
                        // here.
                        this.responseCode = error.getErrorResponse().getCode();
                    }
                } else {
                    Log.d("", "");
                    e.printStackTrace();
                }
            }
        }
        // Null when the token was missing, the body was empty or an exception was caught.
        return commonResponse;
    }

    @Override
    protected void onPostExecute(final CommonResponse response) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response != null) {
            resultCallBack.onResultListener(response);
        } else if (responseCode == 5021) {
            resultCallBack.onErrorListener("Sorry! User Blocked");
        } else {
            resultCallBack.onErrorListener("Please try again...");
        }
        // Runs after whichever branch above fired, so callers receive it on success and on failure
        // and must accept a null response here.
        resultCallBack.onResultListener(null, 1024);
    }
}
