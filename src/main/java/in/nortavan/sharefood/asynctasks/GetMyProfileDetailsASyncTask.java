/*
 * Loads the current user's profile on a worker thread and delivers it to a ResultCallBack. Only
 * the secure profile endpoint is called, and only when an access token is stored; without a token
 * the request is skipped and the task ends with a null result. The progress dialog is optional
 * through showProgress. As in the other tasks, responseCode carries the kind of failure from
 * doInBackground to onPostExecute. onPostExecute then delivers the profile, logs the user out
 * after a toast, or reports a retry message.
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
import in.nortavan.sharefood.bean.ProfileResponse;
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

public class GetMyProfileDetailsASyncTask extends
		AsyncTask<Void, Void, ProfileResponse> {

	private String userName;
	private String password;
	private String accessToken;
	private Context context;
	private ResultCallBack resultCallBack;
	private Dialog mdialog;
	private Long userId;
    private int responseCode;
    /**
     * Final because it is fixed at construction and read only in onPreExecute; when it is false,
     * mdialog is never created.
     */
    private final boolean showProgress;

    public GetMyProfileDetailsASyncTask(Context context,
                                        ResultCallBack resultCallBack, boolean showProgress) {
		this.context = context;
		this.resultCallBack = resultCallBack;
		this.userId = userId;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,
            "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context,
            "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,
            "ACCESS_TOKEN");
        this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
        if(showProgress)
		    mdialog = MyDialog.showImageDialog(context);
	}

	@Override
	protected ProfileResponse doInBackground(Void... params) {

		try {
			ProfileResponse profileDetail = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

            ResponseEntity<ProfileResponse> responseEntity = null;
            // With no stored token, responseEntity stays null and no network call is made.
            if(accessToken != null) {
                HttpEntity<Object> requestEntity =
                    NortavanRestTemplate.getInstance().getEntity(context, accessToken);
                responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/user/profile/details",
                    HttpMethod.GET, requestEntity, ProfileResponse.class);
            }

			// The null check covers the skipped request; an entity that is present but has an
			// empty body still yields null.
			if (responseEntity !=null)
			{
				profileDetail = responseEntity.getBody();
			}
			return profileDetail;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // This logout runs in addition to onPostExecute, which still receives null afterwards.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
            {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
                // An error body's code is stored even for a 401; only a 401 without a body maps to
                // Constants.RESPONSE_CODE.
                if (res.getErrorResponse() != null) {
                    responseCode = res.getErrorResponse().getCode();
                } else if(res.getStatusCode() == 401)
                {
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
	protected void onPostExecute(ProfileResponse result) {
		if (mdialog != null && mdialog.isShowing())
			mdialog.dismiss();
		if (result != null) {
			// This task uses the two-argument callback overload, passing 2000 alongside the
			// profile.
			resultCallBack.onResultListener(result,
					2000);
		} else if (responseCode == Constants.RESPONSE_CODE)
        {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        }
        else {
			resultCallBack.onErrorListener("Please try again...");
		}
	}

}
