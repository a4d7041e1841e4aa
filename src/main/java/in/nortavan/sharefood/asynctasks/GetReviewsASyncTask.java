/*
 * Loads one page of ReviewResponse entries for a food id in the background and returns them
 * through a ResultCallBack. The constructor keeps the paging inputs and the stored access token,
 * and onPreExecute optionally shows a progress dialog. doInBackground sends a GET on the reviews
 * path, which sits outside the /secure/ prefix used by the other tasks, but still attaches the
 * token entity. onPostExecute dismisses the dialog and routes the outcome by whether the list is
 * null and what responseCode holds.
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

public class GetReviewsASyncTask extends AsyncTask<Void,Void,List<ReviewResponse>> {

    private Context context;
    private Dialog mdialog;
    /**
     * A boxed Long that is passed straight into the URI variables to fill the {foodId} path
     * segment.
     */
    private Long foodId;
    private int page;
    private boolean isFollowing;
    /**
     * Populated only in doInBackground's catch block, and then matched against
     * Constants.RESPONSE_CODE after the task finishes.
     */
    private int responseCode;

    private String accessToken;
    private ResultCallBack resultCallBack;
    private boolean showProgress;

    /**
     * Unlike the other tasks, only the access token is read from preferences here.
     */
    public GetReviewsASyncTask(Context context, ResultCallBack a_resultCallBack, boolean showProgress, int page, Long foodId){
        this.context = context;
        resultCallBack = a_resultCallBack;
        this.page = page;
        this.foodId = foodId;
        this.showProgress = showProgress;
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");

    }

    @Override
    protected void onPreExecute() {
        // Without showProgress, mdialog stays null, and the dismissal check in onPostExecute
        // relies on that.
        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<ReviewResponse> doInBackground(Void... params) {


        ReviewResponse[] reviews = null;

        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
            // Variables expand in order: foodId, page, then the fixed size 50. foodId 12 and page
            // 0 give reviews/12?page=0&pageSize=50.
            ResponseEntity<ReviewResponse[]> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/food/reviews/{foodId}?page={page}&pageSize={pageSize}",HttpMethod.GET, request,
                    ReviewResponse[].class,foodId, page, 50);
            if(response != null) {
                reviews = response.getBody();
            }

            // Built after the request, so a null body still produces an empty, non-null list and a
            // success callback.
            List<ReviewResponse> reviewList = new ArrayList<ReviewResponse>();

            if(reviews != null) {
                for(ReviewResponse review: reviews){

                    reviewList.add(review);
                }
            }
            return reviewList;
        }catch(HttpClientErrorException e){
            e.printStackTrace();
            // A 401 logs out from the worker thread. The method still returns null and
            // responseCode is untouched, so onErrorListener also fires.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if(e instanceof RestTenplateErrorResponse){
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse)e;
                // A parsed error body wins; its code may or may not equal Constants.RESPONSE_CODE.
                // A bare 401 is mapped to that constant explicitly.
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
    protected void onPostExecute(List<ReviewResponse> response) {

        if(mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        // A null result becomes either the user_deleted_text toast plus logout, when the constant
        // matched, or "Please try again..." for everything else.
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
