/*
 * Asks the server to confirm one order in the background and hands the result to a ResultCallBack.
 * It follows the same lifecycle as the cancel task: the token is read when the task is built, a
 * progress dialog is shown before the call, and an authenticated GET carries the order id in the
 * path. Afterwards the dialog is dismissed and the callback is chosen. A failed call returns null,
 * and any server error code is left in responseCode for onPostExecute to inspect on the UI thread.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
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

public class OrderConfirmAsyncTask extends AsyncTask<Void, Void, CommonResponse> {

    private Context context;
    private Long orderId;
    private ResultCallBack resultCallBack;
    private String userName, password, accessToken;
    private Dialog dialog;
    /**
     * Default 0; written only from the RestTenplateErrorResponse branch and read after the
     * background step completes.
     */
    private int responseCode;

    public OrderConfirmAsyncTask(Context context, ResultCallBack resultCallBack, Long orderId) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.orderId = orderId;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // If no token is stored, doInBackground sends nothing and returns null, which surfaces as
        // the generic retry error.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... voids) {
        CommonResponse commonResponse = null;
        try {

            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

        /*header object*/
            if (accessToken != null) {
                // The request has no body, only the headers built from the token; orderId is
                // substituted into the {orderId} template variable.
                HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
                ResponseEntity<CommonResponse> result = restTemplate.exchange(
                        "https://203.0.113.10/sharefood/api/secure/order/confirm/{orderId}", HttpMethod.GET, requestEntity, CommonResponse.class, orderId);
                if (result != null) {
                    commonResponse = result.getBody();
                    return commonResponse;

                }
            }
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                if (error.getErrorResponse() != null) {
                    // An unauthorized status is replaced by Constants.RESPONSE_CODE so it cannot
                    // collide with server codes, and this applies only when an error body exists.
                    if (error.getStatusCode() == 401)
                        this.responseCode = Constants.RESPONSE_CODE;
                    else
                        this.responseCode = error.getErrorResponse().getCode();
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        // Every failure path, and the missing-token path, ends here with null.
        return null;
    }

    @Override
    protected void onPostExecute(final CommonResponse response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response != null) {
            // The request code Constants.DISH_ORDER_CONFIRMED lets the shared callback route this
            // success.
            resultCallBack.onResultListener(response, Constants.DISH_ORDER_CONFIRMED);
        } else if (responseCode == Constants.ORDER_NOT_ACCEPTABLE_CODE) {
            resultCallBack.onErrorListener("Sorry! no orders");
        } else {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
