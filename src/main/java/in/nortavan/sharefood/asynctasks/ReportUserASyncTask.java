/*
 * Reports another user to the server, with a free-text reason, in the background and reports the
 * outcome through a ResultCallBack or by logging the current user out. onPreExecute shows a
 * dialog, and doInBackground sends an authenticated GET with the reported user's id in the path
 * and the reason as a query value. Failure details are stored in responseCode. onPostExecute then
 * either passes a success to the callback or, for two codes, shows a toast and logs out without
 * calling the callback.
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

/**
 * This class is ansyncTask for report user, Do it in Background thread.
 */
public class ReportUserASyncTask extends AsyncTask<Void, Void, CommonResponse> {

    private Context context;
    private ResultCallBack resultCallBack;
    private String reason, userName, password, accessToken;
    private int page, responseCode;
    private Dialog mdialog;
    /**
     * Fills the {userId} path variable; reason fills the {message} query variable.
     */
    private Long userId;

    public ReportUserASyncTask(Context context, ResultCallBack resultCallBack, Long userId, String reason) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.userId = userId;
        this.reason = reason;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... voids) {
        CommonResponse commonResponse = null;
        try {

            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

        /*header object*/

            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

            // RestTemplate expands and encodes the URI variables in order, so the reason travels
            // as the message query value.
            ResponseEntity<CommonResponse> result = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/report/user/{userId}?message={message}",
                    HttpMethod.GET, requestEntity, CommonResponse.class, userId, reason);
            // An empty body leaves commonResponse null and sends onPostExecute down its error
            // branches.
            if (result.getBody() != null) {
                commonResponse = result.getBody();
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                // A client-error 401 logs the user out straight from the background step, and
                // onPostExecute then still sees a null response with responseCode 0.
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                // The server's code wins: a 401 with an error body keeps that body's code, and
                // only a 401 without a body becomes Constants.RESPONSE_CODE.
                if (error.getErrorResponse() != null) {
                    this.responseCode = error.getErrorResponse().getCode();
                } else if (error.getStatusCode() == 401) {
                    this.responseCode = Constants.RESPONSE_CODE;
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        return commonResponse;
    }

    @Override
    protected void onPostExecute(final CommonResponse response) {

        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        if (response != null) {
            // The request code 1026 identifies this success to a callback shared with other
            // requests.
            resultCallBack.onResultListener(response, 1026);
        } else if (responseCode == 5021) {
            MyDialog.makeToast(context, "");
            Utils.logOut(context);
        } else if (responseCode == Constants.RESPONSE_CODE) {
            // Reached only for a 401 without an error body, since that is the only place
            // Constants.RESPONSE_CODE is assigned.
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        } else {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
