/*
 * Fetches one page of food items filtered by category, search text, location and sort type, and
 * returns them through a ResultCallBack. Two constructors set up the filters. One takes only a
 * search string and an isForSearch flag; the other copies category id, coordinates, sort type and
 * search text out of a SearchBean. doInBackground sends all seven URL variables to the secure
 * endpoint when an access token is stored and to the public one otherwise. onPostExecute dismisses
 * the optional dialog, then delivers the list, logs out on the 401 marker, or asks the user to
 * retry.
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
import in.nortavan.sharefood.bean.SearchBean;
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

public class GetCategoryFoodItemsASyncTask extends AsyncTask<Void, Void, List<Item>> {

    private Context context;
    private Dialog mdialog;

    private ResultCallBack resultCallBack;
    private boolean showProgress;
    private String userName;
    private String password;
    private String accessToken;
    private String searchString;
    /**
     * These four filters are set only by the SearchBean constructor and stay null otherwise.
     */
    private Integer shortByType;
    private Long categoryId;
    private boolean isForSearch;

    private Double lat;
    private Double lng;

    private int page;
    /**
     * 0 until an error sets it; Constants.RESPONSE_CODE sends onPostExecute down the deleted-user
     * logout path.
     */
    private int responseCode;

    private String search;

    /**
     * This constructor leaves categoryId, lat, lng and shortByType null, and those nulls are
     * passed into the URL template as they are.
     */
    public GetCategoryFoodItemsASyncTask(Context context, ResultCallBack resultCallBack,
                                         String searchString, int page, boolean isForSearch,
                                         boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.searchString = searchString;

        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
        this.isForSearch = isForSearch;
        this.showProgress = showProgress;

    }

    /**
     * Copies its filters out of searchBean, which must not be null, since its getters are called
     * directly; isForSearch keeps its default of false.
     */
    public GetCategoryFoodItemsASyncTask(Context context, ResultCallBack resultCallBack,
                                         SearchBean searchBean, int page,
                                         boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.shortByType = searchBean.getShortByType();
        this.lat = searchBean.getLat();
        this.lng = searchBean.getLng();
        this.categoryId = searchBean.getCategoryId();
        this.searchString = searchBean.getSearch();
        this.showProgress = showProgress;

        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");

    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
    }

    @Override
    protected List<Item> doInBackground(Void... params) {

        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // Both URLs use the variable order categoryId, search, lat, lng, shortByType, page,
            // pageSize, matching the arguments after Item[].class, so changing either order puts
            // values into the wrong parameters. Page size is fixed at 50.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            // logged-in users use the secure endpoint
            ResponseEntity<Item[]> resultData = restTemplate.
                    exchange(accessToken != null ? "https://203.0.113.10/sharefood/api/secure/food/items?categoryId={categoryId}&search={search}&lat={lat}&lng={lng}&shortByType={shortByType}&page={page}&pageSize={pageSize}" :
                            "https://203.0.113.10/sharefood/api/food/items?categoryId={categoryId}&search={search}&lat={lat}&lng={lng}&shortByType={shortByType}&page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Item[].class, categoryId, searchString, lat, lng,
                            shortByType, page, 50);
            Item[] items = null;
            if (resultData != null) {
                items = resultData.getBody();
            }
            List<Item> itemList = new ArrayList<>();
            // A missing or empty body still returns an empty list, which counts as success.
            if (items != null) {

                for (Item item : items) {
                    itemList.add(item);
                }
            }
            return itemList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 401 here logs out at once; null is then returned with responseCode 0, so the retry
            // message is shown as well.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {

                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;
                // Here a body code is kept even when the status is 401, so the deleted-user path
                // runs only for a 401 that arrives without an error body.
                if (error.getErrorResponse() != null) {
                    responseCode = error.getErrorResponse().getCode();
                } else {
                    if (error.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Item> itemList) {
        // mdialog stays null when showProgress was false.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (itemList != null) {
            // The list goes to the one-argument onResultListener, with no tag.
            resultCallBack.onResultListener(itemList);

        } else {
            // Only Constants.RESPONSE_CODE shows the deleted-user text and logs out; any other
            // failure asks the user to try again.
            if (responseCode == Constants.RESPONSE_CODE) {


                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {

                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
