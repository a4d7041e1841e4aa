/*
 * Downloads the full list of food categories in one GET, with no paging, and passes it to a
 * ResultCallBack. The constructor reads the stored access token for the request entity,
 * onPreExecute optionally shows a progress dialog, doInBackground flattens the returned array into
 * a list, and onPostExecute dismisses any dialog and picks success, logout or a generic error. Its
 * error mapping differs from the other tasks: a 401 maps to Constants.RESPONSE_CODE even when the
 * server sent an error body.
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
import in.nortavan.sharefood.bean.Category;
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

public class GetFoodCategoriesASyncTask extends AsyncTask<Void, Void, List<Category>> {
    private Dialog mdialog;
    private Context context;
    private ResultCallBack resultCallBack;
    private int responseCode;
    private String userName, password;
    private String accessToken;
    /**
     * When false mdialog is never assigned, so the dismissal in onPostExecute is skipped by its
     * null check.
     */
    private boolean showProgress;

    public GetFoodCategoriesASyncTask(Context context, ResultCallBack resultCallBack, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.showProgress = showProgress;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Category> doInBackground(Void... params) {
        try {
            Category categoryArray[] = null;
            // Created before the request so that a body-less response still returns an empty,
            // non-null list.
            List<Category> categoryList = new ArrayList<>();
                RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
                HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
                // No URI variables or page size are sent; the endpoint is asked for every category
                // at once.
                ResponseEntity<Category[]> categoryEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/all/categories", HttpMethod.GET, requestEntity, Category[].class);
                if(categoryEntity != null) categoryArray = categoryEntity.getBody();
                if(categoryArray != null){
                    for(Category category : categoryArray) {
                        categoryList.add(category);
                    }
                }
            return categoryList;
        } catch (HttpClientErrorException e) {
            // A 401 logs out from the background thread; responseCode is left as it was, so
            // onPostExecute still handles the null result on its own.
            e.printStackTrace();
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                if (error.getErrorResponse() != null) {
                    // Here the status is checked before the body: a 401 carrying an error body
                    // becomes Constants.RESPONSE_CODE, leading to the user-deleted message and
                    // logout, while any other status with a body keeps the server's own code.
                    if(error.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }else {
                        responseCode = error.getErrorResponse().getCode();
                    }
                } else if (error.getStatusCode() == 401) {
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
    protected void onPostExecute(List<Category> categoryList) {
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();

        if (categoryList != null) {
            // No extra code accompanies the category list.
            resultCallBack.onResultListener(categoryList);
        } else {
            // Constants.RESPONSE_CODE, set for any 401 seen as a RestTenplateErrorResponse, logs
            // the user out instead of calling onErrorListener.
            if(responseCode == Constants.RESPONSE_CODE){
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
