/*
 * Signs the user out on the server, sending the device's IMEI as a URL variable, and handles both
 * server-side and local logout outcomes. Unlike the other tasks, the request is sent even when no
 * access token is stored. A 401 from the HTTP client triggers Utils.logOut immediately in the
 * background step. A RestTenplateErrorResponse instead records a code in responseCode, which
 * onPostExecute reads to decide between a toast plus local logout and the generic error callback.
 * The progress dialog is always shown before the request and dismissed before either outcome is
 * handled.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selrinix.sharefood.GCMUtils;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.bean.LoginData;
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

public class DoLogoutASyncTask extends AsyncTask<Void,Void,CommonResponse> {
    private Context context;
    private String userName;
    private String password;
    private String accessToken;
    private Long userId;
    private ResultCallBack resultCallBack;

    private Dialog mdialog;

    private int responseCode;

    private LoginData loginData;
    public DoLogoutASyncTask(Context context, ResultCallBack resultCallBack){
        this.context = context;
        this.resultCallBack = resultCallBack;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,"USER_NAME");
        // Loads the saved LoginData object alongside the plain preference strings. All values are
        // captured at construction time.
        loginData = (LoginData)NortavanUtils.getInstance().getObjectFromSharedPreference(context,"LOGIN_DATA",LoginData.class);
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,"ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... params) {
        ResponseEntity<CommonResponse> result;
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // The entity is built even when accessToken is null; there is no token guard in this
            // task.
            HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
            String imeiNumber = GCMUtils.getImei(context);
            // Constants.DO_LOGOUT_URL is expanded with imeiNumber as its single URI variable, and
            // the request is sent as a GET.
            result = restTemplate.exchange(Constants.DO_LOGOUT_URL, HttpMethod.GET,
                    request, CommonResponse.class,imeiNumber);
            CommonResponse commonResponse = null;
            if(result != null)
                commonResponse = result.getBody();
            return commonResponse;
        }catch (HttpClientErrorException httpClientErrorException){
            httpClientErrorException.printStackTrace();
            // A client error with status 401 clears the local session right away. The method still
            // returns null afterwards, so onPostExecute also runs its null branch.
            if(httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
            {
                Utils.logOut(context);
            }
        }catch (Exception e){
            if(e instanceof RestTenplateErrorResponse)
            {
                RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) e;
                // The order differs from the other tasks: a present error body always wins. So a
                // 401 carrying a body with code 7 stores 7, and only a 401 without a body stores
                // Constants.RESPONSE_CODE.
                if(restTenplateErrorResponse.getErrorResponse() != null)
                    responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
                else {
                    if(restTenplateErrorResponse.getStatusCode() == 401)
                    {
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

    protected void onPostExecute(CommonResponse result) {
        if(mdialog != null && mdialog.isShowing())
        {
            mdialog.dismiss();
        }
        if(result != null)
        {
            // The fixed value 2000 is handed to the listener as the second argument with the
            // parsed body.
            resultCallBack.onResultListener(result, 2000);
        }
        else
        {
            // Only a stored Constants.RESPONSE_CODE leads to the toast and local logout.
            // responseCode starts at 0, so any other failure falls to the generic message.
            if(responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }
            else
                resultCallBack.onErrorListener("Please try again...");
        }
    }
}
