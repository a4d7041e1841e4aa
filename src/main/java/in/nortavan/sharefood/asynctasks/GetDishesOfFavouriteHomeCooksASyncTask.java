/*
 * Fetches, off the main thread, one page of up to 50 dishes being prepared by cooks for a given
 * user and position, and hands them to a ResultCallBack. The constructor reads the stored access
 * token, onPreExecute shows a progress dialog, doInBackground runs the authenticated GET and
 * copies the array body into a list, and onPostExecute dismisses the dialog and chooses between
 * success, forced logout and a generic error. The only state carried from the background step to
 * the UI step is responseCode, which stays 0 unless a RestTenplateErrorResponse sets it.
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
import in.nortavan.sharefood.bean.Item;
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

public class GetDishesOfFavouriteHomeCooksASyncTask extends AsyncTask<Void, Void, List<Item>> {
    private Dialog mdialog;
    private Context context;
    private ResultCallBack resultCallBack;
    /**
     * Written on the background thread only when a RestTenplateErrorResponse is caught, and read
     * in onPostExecute; AsyncTask makes that write visible on the UI thread.
     */
    private int responseCode;
    private int page;
    private String searchString,search;
    private String userName;
    private String password;
    private String accessToken;
    private Long userId;
    private boolean isForSearch;
    private Double lat,lng;
    private Long categoryId;
    private Integer shortByType;

    public GetDishesOfFavouriteHomeCooksASyncTask(Context context, ResultCallBack resultCallBack, Long userId, int page, boolean isForSearch, Double lat, Double lng){
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.searchString = this.searchString;
        // Preferences are read here, on the constructing thread, so the request uses whatever
        // token was stored when the task was built, not when it runs.
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
        this.userId = userId;
        this.isForSearch = isForSearch;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    protected void onPreExecute() {
        // Shown before the request starts; onPostExecute dismisses it on every outcome, success or
        // failure.
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Item> doInBackground(Void... params) {
        try {
            Item itemArray[] = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            // URI variables fill the template placeholders in order: userId, lat, lng, page, then
            // the fixed page size 50.
            ResponseEntity<Item[]> itemEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/cook/preparing/items/{userId}?lat={lat}&lng={lng}&page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Item[].class, userId, lat, lng, page, 50);

            // A response without a body yields an empty list rather than null, so the caller sees
            // success with zero items; null is kept for failures.
            if(itemEntity != null) itemArray = itemEntity.getBody();
            List<Item> foodItemList = new ArrayList<>();
            if(itemArray != null){
                for(Item item : itemArray) {
                    foodItemList.add(item);
                }
            }
            return foodItemList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A server error body takes precedence: its code is stored even if the HTTP status is
            // 401, and only a 401 with no body maps to Constants.RESPONSE_CODE.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                if (error.getErrorResponse() != null) {
                    responseCode = error.getErrorResponse().getCode();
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
    protected void onPostExecute(List<Item> foodItemList) {
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();

        if (foodItemList != null) {
            // The fixed value 1002 is passed alongside every successful list from this task.
            resultCallBack.onResultListener(foodItemList, 1002);
        } else {
            // For Constants.RESPONSE_CODE the user-deleted text is shown and the user is logged
            // out; neither callback method is invoked on that path.
            if(responseCode == Constants.RESPONSE_CODE){
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
