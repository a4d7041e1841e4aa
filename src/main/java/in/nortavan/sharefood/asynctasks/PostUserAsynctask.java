/*
 * Registers a new user by posting LoginData to the server in the background and returns the
 * server's LoginData to a ResultCallBack. Unlike the other tasks, it sends no access token: it
 * builds the RestTemplate from the stored user name and password. It shows a progress dialog
 * first, and after the call it dismisses the dialog and reports either the returned LoginData or a
 * generic error.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.Api;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class PostUserAsynctask extends AsyncTask<Void, Void, LoginData> {

    private Context context;
    private LoginData loginData;
    private ResultCallBack resultCallBack;
    /**
     * Read from shared preferences in the constructor and passed to the template factory rather
     * than used to build headers.
     */
    private String userName, password;
    private Dialog dialog;
    private int responseCode;

    public PostUserAsynctask(Context context, ResultCallBack resultCallBack, LoginData loginData) {
        this.context = context;
        this.loginData = loginData;
        this.resultCallBack = resultCallBack;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        // No access token is read, because this request is made before one is relied on.
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
    }

    @Override
    protected void onPreExecute() {
        dialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected LoginData doInBackground(Void... voids) {
        try {

            // The getInstance overload taking credentials is used here, unlike the no-argument
            // form the token-based tasks use.
            RestTemplate restTemplate = NortavanRestTemplate.getInstance(userName, password).getRestTemplate(context);


            Api.toJson(loginData);
            // postForObject serializes loginData as the body and maps the reply straight to
            // LoginData, so no ResponseEntity or status check is involved.
            return restTemplate.postForObject("https://203.0.113.10/sharefood/api/user/registration", loginData, LoginData.class);


        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            }
        } catch (Exception e) {
            if (e != null) {
                if (e instanceof RestTenplateErrorResponse) {
                    RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                    if (error.getErrorResponse() != null) {
                        this.responseCode = error.getErrorResponse().getCode();
                    }
                } else {
                    Log.d("", "");
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught, because the try block always returns.
        return null;
    }

    @Override
    protected void onPostExecute(final LoginData response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The returned object, not the one passed in, goes to the callback, so server-assigned
        // fields are what the caller sees.
        if (response != null) {
            resultCallBack.onResultListener(response);
        } else {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
