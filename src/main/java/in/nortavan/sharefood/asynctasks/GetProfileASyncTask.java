/*
 * Fetches the signed-in user's Profile on a background thread and delivers it to a ResultCallBack.
 * The constructor reads the stored access token, and onPreExecute optionally shows a progress
 * dialog. doInBackground sends the GET only when a token exists. onPostExecute dismisses the
 * dialog and picks among three outcomes: a result callback, a toast followed by logout, or a
 * generic error. responseCode carries the failure kind from the catch block to the UI thread.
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
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetProfileASyncTask extends AsyncTask<Void,Void,Profile> {

    private Context context;
    /**
     * Assigned only when showProgress is true; otherwise it stays null and onPostExecute skips
     * dismissal.
     */
    private Dialog mdialog;
    private Long foodId;
    private int page;
    private boolean showProgress;
    private String userName;
    private String password;
    /**
     * Set in doInBackground's catch block and compared with Constants.RESPONSE_CODE in
     * onPostExecute.
     */
    private int responseCode;

    private String accessToken;
    private ResultCallBack resultCallBack;

    public GetProfileASyncTask(Context context, ResultCallBack a_resultCallBack,  boolean showProgress){
        this.context = context;
        resultCallBack = a_resultCallBack;
        foodId = foodId;
        this.showProgress = showProgress;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // A missing token leaves accessToken null, which makes doInBackground skip the request
        // entirely.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected Profile doInBackground(Void... params) {


        Profile profile = null;

        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // With no token there is no network call. profile stays null and the method returns
            // null without setting responseCode.
            if(accessToken != null) {
                HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
                // The URL has no placeholders, so the trailing foodId argument does not change the
                // request address.
                ResponseEntity<Profile> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/user/profile", HttpMethod.GET, request,
                        Profile.class, foodId);
                // An empty body leaves profile null, which onPostExecute treats like a failure.
                if (response.getBody() != null) {
                    profile = response.getBody();
                }
            }
            return profile;
        }catch(HttpClientErrorException e){
            e.printStackTrace();
            // A 401 from the client-error path logs out right away. responseCode is left
            // unchanged, so onPostExecute falls through to onErrorListener.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A parsed error body supplies the code directly. Without one, only status 401 is
            // translated to Constants.RESPONSE_CODE, and other statuses leave responseCode
            // untouched.
            if(e instanceof RestTenplateErrorResponse){
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse)e;
                if(errorResponse.getErrorResponse()!=null){
                   responseCode = errorResponse.getErrorResponse().getCode();
                }else{
                    if(errorResponse.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            }else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Profile response) {

        if(mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        // A non-null profile goes to onResultListener. Otherwise Constants.RESPONSE_CODE triggers
        // the user_deleted_text toast and a logout, and anything else becomes "Please try
        // again...".
        if(response != null){
            resultCallBack.onResultListener(response);
        } else if(responseCode == Constants.RESPONSE_CODE) {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        }else{
            resultCallBack.onErrorListener("Please try again...");

        }
    }
}
