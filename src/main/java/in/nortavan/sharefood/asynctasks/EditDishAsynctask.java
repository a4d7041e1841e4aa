/*
 * Uploads an edited Food object to the server as a POST body and returns the parsed reply to a
 * ResultCallBack. The token is read when the task is created. A progress dialog covers the request
 * from onPreExecute until onPostExecute. result stays null unless a token exists and the exchange
 * returns, so the body-or-null logic below covers the no-token case too. Caught exceptions only
 * update responseCode or print a trace, and the caller then sees "Please try again...".
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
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

public class EditDishAsynctask extends AsyncTask<Void,Void,CommonResponse> {
    private Context context;
    private String userName;
    private String password;
    private String accessToken;
    private Food food;

    private ResultCallBack resultCallBack;

    private Dialog dialog;

    private int responseCode;

    /**
     * The Food instance is held by reference and serialized only when doInBackground runs, so
     * edits made to it before execution are included.
     */
    public EditDishAsynctask(Context context, ResultCallBack resultCallBack, Food food){
        this.context = context;
        this.food = food;
        this.resultCallBack = resultCallBack;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,"USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,"ACCESS_TOKEN");

    }

    @Override
    protected void onPreExecute() {

        dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... params) {
        // Initialized to null so that the no-token path reaches the body extraction with nothing
        // to unwrap and returns null.
        ResponseEntity<CommonResponse> result = null;
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            if(accessToken != null)
            {
                // This getEntity overload also takes the Food, which becomes the request body
                // alongside the token.
                HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context, accessToken, food);
                // No URI variables are given, so the URL is used as written. The POST response is
                // mapped into CommonResponse.
                result = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/food/edit", HttpMethod.POST,
                        request, CommonResponse.class);
            }
            CommonResponse response = null;
            if(result != null)
                response = result.getBody();
            return response;
        }catch (HttpClientErrorException httpClientErrorException){
            httpClientErrorException.printStackTrace();
            if(httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
            {

            }
        }catch (Exception e){
            if(e instanceof RestTenplateErrorResponse)
            {
                RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) e;
                // Both branches store Constants.RESPONSE_CODE for a 401, with or without an error
                // body. Other statuses record the body's code only when a body exists.
                if(restTenplateErrorResponse.getErrorResponse() != null)
                {
                    if(restTenplateErrorResponse.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }
                    else
                        responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
                }
                else{
                    if(restTenplateErrorResponse.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            }else{
                Log.d("","");
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void onPostExecute(CommonResponse commonResponse) {
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        if(commonResponse != null)
        {
            // The single-argument onResultListener is used here, so no request code reaches the
            // listener on success.
            resultCallBack.onResultListener(commonResponse);
        }
        else
        {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
