/*
 * Posts an order to the secured endpoint and returns the server's CommonResponse to a
 * ResultCallBack. The constructor keeps the Order and reads the access token from shared
 * preferences. The request is sent only when a token exists, with the order as the request body.
 * Unlike the other tasks, no failure path here logs the user out. Only a code from a parsed server
 * error body is recorded, and onPostExecute maps Constants.ORDER_NOT_ACCEPTABLE_CODE to its own
 * message and everything else to the retry message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Order;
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

public class MakeOrderAsyncTask extends AsyncTask<Void, Void, CommonResponse> {

    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog dialog;
    private String userName;
    private String accessToken;
    private int responseCode;
    private String password;

    private Order order;


    public MakeOrderAsyncTask(Context context, ResultCallBack resultCallBack, Order order) {
        this.context = context;
        this.order=order;
        this.resultCallBack = resultCallBack;
        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... voids) {
        try {
            ResponseEntity<CommonResponse> responseEntity = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            String url;
            if (accessToken != null) {
                // The three-argument getEntity carries the order as the request body along with
                // the token headers.
                HttpEntity<Object> entity = NortavanRestTemplate.getInstance().getEntity(context,accessToken,order);
                Api.toJson(order);
                url = "https://203.0.113.10/sharefood/api/secure/dish/order";
                // The URL has no placeholders, so no URI variables are passed.
                responseEntity=restTemplate.exchange(url, HttpMethod.POST,entity,CommonResponse.class);
            }
            CommonResponse commonResponse = null;
            // Without a token, responseEntity stays null and the task returns null, which ends in
            // the retry message.
            if (responseEntity != null) {
                commonResponse = responseEntity.getBody();
            }

            return commonResponse;

        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            }
        } catch (Exception e) {
            // Only a parsed error body sets responseCode. A bodiless 401 is not mapped here,
            // unlike in the other tasks, so it ends in the generic message.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse) e;
                if (errorResponse.getErrorResponse() != null) {
                    responseCode = errorResponse.getErrorResponse().getCode();

                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }

        }

        return null;
    }


    @Override
    protected void onPostExecute(final CommonResponse response) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (response != null) {
            resultCallBack.onResultListener(response);

        } else if (responseCode == Constants.ORDER_NOT_ACCEPTABLE_CODE) {
            // Reached only when the server's error body carried
            // Constants.ORDER_NOT_ACCEPTABLE_CODE. The message text, including its leading space,
            // is passed as it stands.
            resultCallBack.onErrorListener(" Order not acceptable");

        }  else {
            // A missing token, network failure, client error or any other server code ends here.
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
