/*
 * Checks a Google sign-in with the server and returns the account's LoginData, or opens
 * registration when the server reports the account as unknown. onPreExecute shows a cancelable
 * dialog and records a cancel in isDialogCancled. doInBackground sends the Google user id and
 * social access token as query parameters. On failure it stores the server's error code and mobile
 * number. onPostExecute then uses responseCode to choose between the callback result, the
 * registration screen and a retry message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.activity.RegistrationActivity;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.Api;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GoogleLoginValidateAsynctask extends AsyncTask<Void, Void, LoginData> {

    private Context context;
    private ResultCallBack resultCallBack;
    private RestTemplate restTemplate;
    private Dialog mdialog;
    protected boolean isDialogCancled;
    private LoginData loginData;
    private int responseCode;
    private String mobileNo;

    public GoogleLoginValidateAsynctask(Context context,ResultCallBack resultCallBack, LoginData loginData) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.loginData=loginData;
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogCancled = true;
            }
        });
    }

    @Override
    protected LoginData doInBackground(Void... voids) {
        // With no network, the request is skipped and null is returned with responseCode still 0,
        // so the user sees the retry message.
        if (NortavanUtils.getInstance().isNetworkAvailable(context)) {
            try {
                // The template comes from the two-argument getInstance with both arguments null,
                // unlike the other tasks, which use the no-argument form.
                this.restTemplate = NortavanRestTemplate.getInstance(null,null).getRestTemplate(context);
                Api.toJson(loginData);

                String googleValidateUrl = "https://203.0.113.10/sharefood/api/user/google/validate/accesstoken?googleUserId={googleUserId}&accessToken={accessToken}";
                // The Google user id is carried in the password field
                return restTemplate.getForObject(googleValidateUrl,LoginData.class,this.loginData.getPassword(),this.loginData.getSocialAccessToken());

            } catch (HttpClientErrorException e) {
                e.printStackTrace();
                if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                }
            } catch (Exception e) {
                // Only exceptions carrying a parsed error body set responseCode and mobileNo. A
                // bare status leaves responseCode at 0.
                if (e instanceof RestTenplateErrorResponse) {
                    RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse) e;
                    if (errorResponse.getErrorResponse() != null) {
                        responseCode = errorResponse.getErrorResponse().getCode();
                        mobileNo=errorResponse.getErrorResponse().getMobileNo();
                    }

                }

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final LoginData result) {

        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (result != null) {
            // A non-null result means the server accepted the Google token for this user.
            resultCallBack.onResultListener(result);

        } else {
            // Code 4002 is the only case that bypasses the callback entirely; control passes to
            // the registration screen instead.
            if(responseCode==4002){
                // Account not known yet: open registration with the Google data
                if (context instanceof RegistrationActivity) {
                    ((RegistrationActivity) context).finish();
                }
                // The original LoginData goes in the DATA extra and its social token in
                // accessToken, so the new RegistrationActivity can start from the Google data.
                // When this task ran from RegistrationActivity, that screen was finished above, so
                // the new one replaces it rather than stacking on top.
                Intent intent=new Intent(context, RegistrationActivity.class);
                intent.putExtra("DATA",loginData);
                intent.putExtra("accessToken",loginData.getSocialAccessToken());
                context.startActivity(intent);
            }else {
                if(responseCode==4009){

                }
                // Every code other than 4002, including 4009 and the default 0, reports this retry
                // message.
                resultCallBack.onErrorListener("Please try again...");
            }

        }
    }
}
