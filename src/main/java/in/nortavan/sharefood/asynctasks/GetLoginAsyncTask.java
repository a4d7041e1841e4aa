/*
 * Fetches the user's LoginData on a worker thread by calling the secure login endpoint with the
 * user name and password stored in shared preferences. A progress dialog covers the call.
 * onPostExecute either passes the data to the ResultCallBack or, when the background step recorded
 * Constants.RESPONSE_CODE, wipes the stored credentials before reporting the failure.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetLoginAsyncTask extends
		AsyncTask<Void, Void, LoginData> {

	private String userName;
	private String password;
	private String mobileNo;
	private Context context;
	private ResultCallBack resultCallBack;
	private Dialog dialog;
    /**
     * Set only from a RestTenplateErrorResponse; a 401 without an error body becomes
     * Constants.RESPONSE_CODE, which onPostExecute treats as refused credentials.
     */
    private int responseCode;

	public GetLoginAsyncTask(Context context,
							 ResultCallBack resultCallBack) {
		this.context = context;
		this.resultCallBack = resultCallBack;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,
                "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context,
                "PASSWORD");
	}

	@Override
	protected void onPreExecute() {
		dialog = MyDialog.showImageDialog(context);

	}

	@Override
	protected LoginData doInBackground(Void... params) {
		try {
			// The stored credentials are passed in when the template is obtained; no access token
			// is used here.
			RestTemplate restTemplate = NortavanRestTemplate.getInstance(
					userName, password).getRestTemplate(context);
			return restTemplate.getForObject(
					"https://203.0.113.10/sharefood/api/secure/user/login", LoginData.class);
		} catch (HttpClientErrorException e) {
			// An HttpClientErrorException leaves responseCode untouched and the task ends with a
			// null result.
			e.printStackTrace();
			if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
			}
		} catch (Exception e) {
			if (e instanceof RestTenplateErrorResponse) {
				RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
				if (res.getErrorResponse() != null) {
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
	protected void onPostExecute(LoginData result) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (result != null) {
			resultCallBack.onResultListener(result);
		} else if (responseCode == Constants.RESPONSE_CODE) {
			// Credentials refused: clear the stored credentials
			NortavanUtils.getInstance().saveToSharedPreference(context,
					"USER_NAME", "");
			NortavanUtils.getInstance().saveToSharedPreference(context,
					"PASSWORD", "");
			// Unlike the other tasks, a refused login is reported through onErrorListener and does
			// not call Utils.logOut.
			resultCallBack.onErrorListener("Not a valid email/password");
		} else {
			resultCallBack.onErrorListener("Please try again...");
		}
	}

}
