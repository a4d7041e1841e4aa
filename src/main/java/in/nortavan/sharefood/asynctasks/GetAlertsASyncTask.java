/*
 * Fetches one page of alerts for the logged-in user and delivers them to a ResultCallBack. The
 * constructor reads the stored access token. onPreExecute shows a progress dialog. doInBackground
 * makes an authenticated GET for up to 50 alerts of the given page, and onPostExecute dismisses
 * the dialog and chooses between success, forced logout and a retry message. Error details pass
 * from the background thread to onPostExecute only through the responseCode field.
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
import in.nortavan.sharefood.bean.Alert;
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

public class GetAlertsASyncTask extends AsyncTask<Void, Void, List<Alert>> {

    private Context context;
    private Dialog mdialog;
    private ResultCallBack resultCallBack;
    private boolean showProgress;
    private String userName;
    private String password;
    private String accessToken;
    private int page;
    /**
     * Stays 0 until an error sets it; Constants.RESPONSE_CODE marks an unauthorised reply and
     * leads to the deleted-user toast and logout.
     */
    private int responseCode;

    public GetAlertsASyncTask(Context context, ResultCallBack resultCallBack, boolean showProgress, int page) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.showProgress = showProgress;
        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // Read once, when the task is built, so a token saved later is not used by this instance.
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");

    }

    @Override
    protected void onPreExecute() {
        // Shown before the request and dismissed in onPostExecute on every outcome.
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Alert> doInBackground(Void... params) {
        List<Alert> alertsList = new ArrayList<>();
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // Wraps the stored access token into the request entity that exchange sends to the
            // secure endpoint.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            // The arguments fill the placeholders in order: page goes to {page}, and the page size
            // is fixed at 50.
            ResponseEntity<Alert[]> resultData = restTemplate.
                    exchange("https://203.0.113.10/sharefood/api/secure/alerts?page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Alert[].class, page, 50);
            Alert[] alerts = null;
            if (resultData != null) {
                alerts = resultData.getBody();
            }

            // A missing or empty body still yields an empty list, which counts as success; only an
            // exception produces null.
            if (alerts != null) {

                for (Alert alert : alerts) {
                    alertsList.add(alert);
                }
            }
            return alertsList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 401 raised as HttpClientErrorException logs out right away. The method then
            // returns null with responseCode still 0, so onPostExecute also shows the retry
            // message.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {

                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;


                // A 401 always maps to Constants.RESPONSE_CODE, with or without an error body;
                // otherwise the body's own code is kept, and a non-401 with no body leaves
                // responseCode at 0.
                if (error.getErrorResponse() != null) {
                    if (error.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    } else {
                        responseCode = error.getErrorResponse().getCode();
                    }
                } else {
                    if (error.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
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
    protected void onPostExecute(List<Alert> alertList) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (alertList != null) {
            // The list is passed on together with the fixed tag 1016.
            resultCallBack.onResultListener(alertList, 1016);

        } else {
            // Only the 401 marker shows the deleted-user text and logs out; every other failure,
            // code 0 included, gives the generic retry message.
            if (responseCode == Constants.RESPONSE_CODE) {

                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {


                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
