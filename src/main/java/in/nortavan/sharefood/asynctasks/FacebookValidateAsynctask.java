/*
 * Checks a Facebook access token with the server in the background and sends the result down one
 * of three paths. The constructor saves the token to shared preferences at once. onPreExecute
 * shows a cancelable image dialog. doInBackground sends the Facebook user id and token, and on an
 * error keeps the server's code and mobile number in fields. onPostExecute closes the dialog, then
 * passes a returned LoginData to the callback, opens RegistrationActivity for error code 4002, or
 * reports a failure message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.activity.RegistrationActivity;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class FacebookValidateAsynctask extends AsyncTask<Void, Void, LoginData> {

    private Context context;
    protected boolean isDialogCancled;
    private LoginData loginData;
    private String accessToken;

    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private RestTemplate restTemplate;
    /**
     * Application error code read from the server's error body; it stays 0 unless a
     * RestTenplateErrorResponse carried a body, so 0 means no code was read.
     */
    private int responseCode;
    /**
     * Mobile number taken from the same error body as responseCode.
     */
    private String mobileNo;

    public FacebookValidateAsynctask(Context context, ResultCallBack resultCallBack, LoginData loginData,String fbToken) {
        this.context = context;
        this.loginData = loginData;
        this.accessToken = fbToken;
        this.resultCallBack = resultCallBack;
        // Saved under SOCIAL_ACCESS_TOKEN when the task is built, before it runs, so the token is
        // stored even when validation later fails.
        NortavanUtils.getInstance().saveToSharedPreference(context,
                "SOCIAL_ACCESS_TOKEN", accessToken);
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
        mdialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogCancled = true;
            }
        });
    }

    @Override
    protected LoginData doInBackground(Void... params) {

        LoginData mLoginData=null;

        // With no network the request is skipped and null is returned with responseCode still 0,
        // which onPostExecute reports as a failed login.
        if (NortavanUtils.getInstance().isNetworkAvailable(context)) {
            try {

                restTemplate =  NortavanRestTemplate.getInstance(null,null).getRestTemplate(context);
                // the Facebook user id is carried in the password field
                mLoginData = restTemplate.getForObject("https://203.0.113.10/sharefood/api/user/fb/validate/accesstoken?fbUserId={fbUserId}&accessToken={accessToken}", LoginData.class, loginData.getPassword(),accessToken);
                return mLoginData;
            }catch (HttpClientErrorException e) {
                e.printStackTrace();
                if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                }
            }catch (Exception e) {
                // Only RestTenplateErrorResponse carries a structured error body; any other
                // exception leaves responseCode at 0 and ends as the generic failure.
                if(e instanceof RestTenplateErrorResponse){
                    RestTenplateErrorResponse error=(RestTenplateErrorResponse) e;
                    if(error.getErrorResponse()!=null){
                        responseCode=error.getErrorResponse().getCode();
                        mobileNo = error.getErrorResponse().getMobileNo();

                    }

                }
            }
        }
        return mLoginData;
    }

    @Override
    protected void onPostExecute(LoginData loginData) {

        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        // The order of checks matters: a real result wins, then code 4002 sends the user to
        // registration, and everything else is a failure.
        if(loginData!=null){
            resultCallBack.onResultListener(loginData);
        }else if(responseCode == 4002){
            Intent intent=new Intent(context, RegistrationActivity.class);
            // this.loginData is the object given to the constructor, not the null parameter of
            // this method, so the registration screen gets the original Facebook data.
            intent.putExtra("DATA", this.loginData);
            intent.putExtra("accessToken",accessToken);
            context.startActivity(intent);
        }else{
            resultCallBack.onErrorListener("facebook login failed");
        }
    }
}
