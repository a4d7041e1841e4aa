/*
 * Sends a like or unlike for one food item to the secured endpoint and returns the server's
 * CommonResponse. The constructor captures the item id and the flag and reads the access token
 * from shared preferences. The request is made only when a token exists; otherwise doInBackground
 * returns null and the user gets the retry message. Failures set responseCode as in the other
 * tasks, and onPostExecute chooses between the callback, a forced logout and the retry message.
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

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class LikeUnlikeASyncTask extends AsyncTask<Void, Void, CommonResponse> {
	private Context context;
	private ResultCallBack resultCallBack;
	private Dialog mdialog;
	private int page;
    private Long foodId;
	private String userName;
	private String password;
    private Integer likeUnlikeFlag;
    private int responseCode;
    private String accessToken;

	/**
	 * likeUnlikeFlag is forwarded unchanged as the flag query parameter; its values are
	 * interpreted by the server.
	 */
	public LikeUnlikeASyncTask(Context context, ResultCallBack resultCallBack, Long foodId, Integer likeUnlikeFlag) {
		this.context = context;
		this.resultCallBack = resultCallBack;
        this.foodId=foodId;
        this.likeUnlikeFlag=likeUnlikeFlag;
		this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
		this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
	}

	@Override
	protected void onPreExecute() {
		mdialog = MyDialog.showImageDialog(context);
	}

	@Override
	protected CommonResponse doInBackground(Void... params) {
		try {
            CommonResponse commonResponse=null;
			RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

			String url;
            // Liking requires a logged-in user
            if (accessToken != null) {
                HttpEntity entity = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
                url = "https://203.0.113.10/sharefood/api/secure/like/{foodId}?flag={flag}";

                // foodId fills {foodId} and likeUnlikeFlag fills {flag}; for example, foodId 7
                // with flag 1 requests the path ending in /like/7?flag=1.
                ResponseEntity<CommonResponse> responseEntity = restTemplate.exchange(url, HttpMethod.GET,entity, CommonResponse.class,foodId,likeUnlikeFlag);

                // A response without a body leaves commonResponse null, which onPostExecute
                // reports as a failure.
                if(responseEntity.getBody()!=null){

                    commonResponse = responseEntity.getBody();

                }

            }
			// Without a token, no request is sent and null is returned, so the user sees the retry
			// message rather than a login prompt.
			return commonResponse;

		} catch (HttpClientErrorException e) {
			e.printStackTrace();
			// An HTTP 401 from the secured endpoint logs the user out; other client errors end in
			// the retry message.
			if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
				Utils.logOut(context);
			}
		} catch (Exception e) {
            // A parsed error body sets responseCode directly. A bare 401 is mapped to
            // Constants.RESPONSE_CODE so that it triggers the toast-and-logout branch.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse) e;
                if (errorResponse.getErrorResponse() != null) {
                    responseCode = errorResponse.getErrorResponse().getCode();
                } else {
                    if (errorResponse.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            } else {
                Log.d("","");
                e.printStackTrace();
            }
		}

		return null;
	}

	@Override
	protected void onPostExecute(CommonResponse result) {

		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		if (result != null) {
			resultCallBack.onResultListener(result);

		} else {
            // In this branch the callback is never called; the user is shown user_deleted_text and
            // logged out.
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
	}
}
