/*
 * Loads one page of a user's reviews and delivers them to a ResultCallBack as a List. The
 * constructor takes the page number and a flag, both of which are forwarded to the server
 * unchanged, and the access token is read from shared preferences. showProgress decides whether a
 * dialog is shown while the request runs. doInBackground returns a list on success and null on any
 * failure, recording a server code in responseCode. onPostExecute then routes the result to the
 * callback, to a forced logout, or to a retry message.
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
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetUserReviewsASyncTask extends AsyncTask<Void, Void, List<ReviewResponse>> {
	private Context context;
	private ResultCallBack resultCallBack;
	private Dialog mdialog;
	private int page;
	private Long userId;
	private boolean isFollowing;
	private int responseCode;
	private String accessToken;
	private boolean showProgress;
	private int flag;

	public GetUserReviewsASyncTask(Context context, ResultCallBack resultCallBack,boolean showProgress, int page, Long userId,int flag) {
		this.context = context;
		this.resultCallBack = resultCallBack;
		this.page = page;
		this.userId = userId;
        this.showProgress=showProgress;
        this.flag=flag;

        // The token is read once, at construction; later changes to the stored token do not affect
        // this task.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
	}

	@Override
	protected void onPreExecute() {
        // When showProgress is false, mdialog stays null, which is why onPostExecute checks for
        // null before dismissing it.
        if(showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
	}

	@Override
	protected List<ReviewResponse> doInBackground(Void... params) {
		try {
			ReviewResponse[] reviewResponses = null;
			RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
			HttpEntity<?> httpEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
			String reviewsUrl = "https://203.0.113.10/sharefood/api/user/reviews/{userId}?flag={flag}&page={page}&pageSize={pageSize}";
			// The placeholders are filled in argument order: userId, flag, page, then a fixed
			// pageSize of 50. For example, page 2 with flag 1 asks for that page of 50 reviews
			// under flag 1.
			ResponseEntity<ReviewResponse[]> entity = restTemplate.exchange(reviewsUrl, HttpMethod.GET,httpEntity, ReviewResponse[].class, userId,flag,page,50);
			if (entity != null) {
				reviewResponses = entity.getBody();
			}
			// A successful call with a missing body yields an empty list rather than null, so the
			// callback receives a result, not an error.
			List<ReviewResponse> reviews = new ArrayList<>();
			if (reviewResponses != null) {
				for (ReviewResponse review : reviewResponses) {
					reviews.add(review);
				}
			}
			return reviews;
		} catch (HttpClientErrorException e) {
			e.printStackTrace();
			// A 401 logs the user out here; other client errors leave responseCode at 0 and end in
			// the retry message.
			if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
				Utils.logOut(context);
			}
		} catch (Exception e) {
            // A parsed error body sets responseCode directly. A bare 401 is mapped to
            // Constants.RESPONSE_CODE so that onPostExecute handles it the same way.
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
	protected void onPostExecute(List<ReviewResponse> result) {

		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		if (result != null) {
			// The list is passed without the extra int argument that the profile task uses.
			resultCallBack.onResultListener(result);

		} else {
            // This branch shows the user_deleted_text toast and logs out instead of notifying the
            // callback.
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
	}
}
