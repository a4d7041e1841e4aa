/*
 * Deletes one alert on the server with an authenticated request made off the UI thread, then
 * reports the outcome to a ResultCallBack. The constructor captures the stored access token.
 * onPreExecute may open a progress dialog, doInBackground sends the request with the alert id in
 * the URL path, and onPostExecute closes the dialog and picks the success or error callback. A
 * missing token and every caught exception both end as a null result, so the caller then gets only
 * the generic retry message.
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

public class DeleteAlertAsynctask extends AsyncTask<Void,Void,CommonResponse> {
    private Context context;
    private String userName;
    private String password;
    private String accessToken;
    private Long alertId;
    /**
     * Set by the caller. When false, no dialog is created, dialog stays null, and the null check
     * in onPostExecute skips dismissal.
     */
    private final boolean showProgress;

    private ResultCallBack resultCallBack;

    private Dialog dialog;

    private int responseCode;

    /**
     * The token is read once here and doInBackground uses this captured value, so a token stored
     * after construction is not picked up.
     */
    public DeleteAlertAsynctask(Context context, ResultCallBack resultCallBack, Long alertId,boolean showProgress){
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.alertId = alertId;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,"USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,"ACCESS_TOKEN");
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if(showProgress)
            dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... params) {
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // Without a token no request is sent, and control falls through to return null, which
            // onPostExecute turns into the error callback.
            if(accessToken != null)
            {
                HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
                // RestTemplate fills {alertId} from the trailing argument, so alertId 42 gives a
                // path ending in /alert/delete/42. The delete is sent as a GET.
                ResponseEntity<CommonResponse> result = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/alert/delete/{alertId}", HttpMethod.GET,
                        request, CommonResponse.class, alertId);
                if(result != null)
                    return result.getBody();
            }

        }catch (HttpClientErrorException httpClientErrorException){
            httpClientErrorException.printStackTrace();
            if(httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
            {

            }
        }catch (Exception e){
            // A RestTenplateErrorResponse with an error body stores a code in responseCode:
            // Constants.RESPONSE_CODE when the status is 401, otherwise the server's own code.
            // Without a body nothing is stored.
            if(e instanceof RestTenplateErrorResponse)
            {
                RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) e;
                if(restTenplateErrorResponse.getErrorResponse() != null){
                    if(restTenplateErrorResponse.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }
                    else
                        responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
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
        // Null here covers a missing token, an empty body and any caught failure. On success the
        // fixed value 1025 is passed as the callback's second argument.
        if(commonResponse != null)
        {
            resultCallBack.onResultListener(commonResponse, 1025);
        }
        else
        {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
