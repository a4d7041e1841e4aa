/*
 * Loads one food item's details by id on a worker thread and hands the result to a ResultCallBack
 * on the UI thread. The constructor reads the stored access token from shared preferences.
 * onPreExecute may show a progress dialog, and doInBackground calls the secure or the public
 * details endpoint depending on whether a token exists. onPostExecute dismisses the dialog and
 * then chooses between success, forced logout and a generic error. The responseCode field carries
 * the kind of failure from the background step to onPostExecute, so the task must run through
 * execute() rather than by calling these methods directly.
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
import in.nortavan.sharefood.bean.FoodDetail;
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

public class GetFoodDetailASyncTask extends
        AsyncTask<Void, Void, FoodDetail>
{

    private String userName;
    private String password;
    private String accessToken;
    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private Long foodId;
    private int page;
    /**
     * Failure code, set only by the error handler in doInBackground; it stays 0 on success and on
     * errors that are not a RestTenplateErrorResponse.
     */
    private int responseCode;

    /**
     * When false, no dialog is created, so mdialog stays null and onPostExecute skips dismissing
     * it.
     */
    private boolean showProgress;

    public GetFoodDetailASyncTask(Context context, ResultCallBack resultCallBack, Long foodId, boolean showProgress)
    {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.foodId = foodId;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context,
                "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context,
                "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,
                "ACCESS_TOKEN");
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute()
    {
        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected FoodDetail doInBackground(Void... params)
    {

        try {
            FoodDetail foodDetail = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // The entity is built from accessToken even when the token is null, and the same
            // entity is sent to whichever endpoint is chosen below.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

            // Logged-in users go through the secure endpoint
            ResponseEntity<FoodDetail> responseEntity = null;
            if(accessToken != null) {
                // The {foodId} template variable is expanded from foodId, so id 42 requests
                // .../food/details/42.
                responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/food/details/{foodId}",HttpMethod.GET, requestEntity, FoodDetail.class, foodId);
            }else{
                responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/food/details/{foodId}",HttpMethod.GET, requestEntity, FoodDetail.class, foodId);
            }

            if (responseEntity.getBody() != null)
            {
                foodDetail = responseEntity.getBody();
            }
            // A missing body leaves foodDetail null, which onPostExecute treats as a failure
            // rather than a result.
            return foodDetail;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 401 raised as HttpClientErrorException logs the user out here; the task still
            // returns null, so onPostExecute then runs its failure branches as well.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
            {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
                // A parsed error body wins over the status: its code is stored even on a 401, and
                // only a 401 without a body maps to Constants.RESPONSE_CODE.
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
    protected void onPostExecute(FoodDetail result)
    {
        // The dialog is dismissed before branching, so every outcome, including logout, closes it
        // first.
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();
        if (result != null)
        {
            resultCallBack.onResultListener(result);
        } else if (responseCode == Constants.RESPONSE_CODE)
        {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        }  else
        {
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
