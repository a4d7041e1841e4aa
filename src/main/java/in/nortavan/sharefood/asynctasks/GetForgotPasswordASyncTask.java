/*
 * Requests a password reset for a given username on a worker thread and passes the server's
 * CommonResponse to a ResultCallBack. A progress dialog is always shown in onPreExecute and
 * dismissed in onPostExecute. doInBackground issues a GET through a rest template built from the
 * stored user name and password. Any failure is reduced to a null result plus an optional
 * responseCode, which onPostExecute uses to choose between forced logout and a generic retry
 * message.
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
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetForgotPasswordASyncTask extends
		AsyncTask<Void, Void, CommonResponse> {

	private String userName;
	private String password;
	private Context context;
	private String accessToken;
	/**
	 * The account the reset is requested for, distinct from the stored userName used to obtain the
	 * rest template.
	 */
	private String userNameString;
	private ResultCallBack resultCallBack;
	private Dialog mdialog;
    private int responseCode;

	public GetForgotPasswordASyncTask(Context context,
			ResultCallBack resultCallBack, String userNameString) {
		this.context = context;
		this.resultCallBack = resultCallBack;
		this.userNameString = userNameString;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,
            "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context,
            "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,
            "ACCESS_TOKEN");
	}

	@Override
	protected void onPreExecute() {
		mdialog = MyDialog.showImageDialog(context);
	}

	@Override
	protected CommonResponse doInBackground(Void... params) {
		try {
			// Unlike the token-based tasks, this task obtains the template with the stored
			// credentials.
			RestTemplate restTemplate = NortavanRestTemplate.getInstance(
					userName, password).getRestTemplate(context);
			// The username is expanded into the query through the {username} template variable, so
			// "abc" requests ...password?username=abc.
			return restTemplate.getForObject(
					"https://203.0.113.10/sharefood/api/user/forgot/password?username={username}",
					CommonResponse.class, userNameString);

        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
                if (res.getErrorResponse() != null) {
                    // The error body's code is kept as is; only when no body was parsed does a 401
                    // become Constants.RESPONSE_CODE, the value that triggers logout in
                    // onPostExecute.
                    responseCode = res.getErrorResponse().getCode();
                } else if (res.getStatusCode() == 401) {
                    responseCode = Constants.RESPONSE_CODE;
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
		return null;
	}

	@Override
	protected void onPostExecute(CommonResponse result) {
		if (mdialog != null && mdialog.isShowing())
			mdialog.dismiss();
		// Any non-null response counts as success here, and the callback is left to inspect its
		// content.
		if (result != null) {
			resultCallBack.onResultListener(result);
		} else if (responseCode == Constants.RESPONSE_CODE)
        {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        } else {
			resultCallBack.onErrorListener("Please try again...");
		}
	}


}
