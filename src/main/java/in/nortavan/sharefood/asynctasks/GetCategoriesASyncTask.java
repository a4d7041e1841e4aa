/*
 * Loads one page of categories, optionally filtered by a search string, and returns them through a
 * ResultCallBack. The constructor captures the paging and search arguments and the stored access
 * token. doInBackground calls the secure endpoint when a token is stored and the public one when
 * it is null, asking for 50 categories per page. onPreExecute and onPostExecute show and dismiss
 * an optional progress dialog. onPostExecute then delivers the list, logs out on the 401 marker,
 * or shows a retry message, using responseCode as the only error state shared with the background
 * thread.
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

public class GetCategoriesASyncTask extends AsyncTask<Void, Void, List<Category>> {

    private Context context;
    private Dialog mdialog;
    private ResultCallBack resultCallBack;
    private boolean showProgress;
    private String searchString;
    private String userName;
    private String password;
    private String accessToken;
    private int page;
    private int responseCode;

    public GetCategoriesASyncTask(Context context, ResultCallBack resultCallBack, String searchString, int page, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.showProgress = showProgress;
        this.searchString = searchString;
        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        // Whether this is null decides which endpoint doInBackground calls, and it is fixed when
        // the task is built.
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
    }

    @Override
    protected List<Category> doInBackground(Void... params) {
        List<Category> categoryList = new ArrayList<>();
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // The same entity goes to either URL. Both URLs take the variables search, page and
            // pageSize in that order, so searchString, page and the fixed size 50 fill them the
            // same way.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
            // logged-in users use the secure endpoint
            ResponseEntity<Category[]> resultData = restTemplate.
                    exchange(accessToken != null ? "https://203.0.113.10/sharefood/api/secure/categories?search={search}&page={page}&pageSize={pageSize}" :
                            "https://203.0.113.10/sharefood/api/categories?search={search}&page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Category[].class, searchString, page, 50);
            Category[] categories = null;
            if (resultData != null) {
                categories = resultData.getBody();
            }

            // An empty or missing body gives an empty list, which still counts as success.
            if (categories != null) {

                for (Category category : categories) {
                    categoryList.add(category);
                }
            }
            return categoryList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 401 here logs out immediately; the method then returns null with responseCode 0,
            // so the retry message follows.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {

                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;


                // A 401 maps to Constants.RESPONSE_CODE with or without a body; otherwise the
                // body's code is kept, and a non-401 with no body leaves 0.
                if (error.getErrorResponse() != null) {
                    if (error.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    } else {
                        responseCode = error.getErrorResponse().getCode();
                    }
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
    protected void onPostExecute(List<Category> categoryList) {
        // mdialog is null when showProgress was false.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (categoryList != null) {
            // The list goes to the one-argument onResultListener, with no tag.
            resultCallBack.onResultListener(categoryList);

        } else {
            // Only the 401 marker shows the deleted-user text and logs out; every other failure
            // gives the retry message.
            if (responseCode == Constants.RESPONSE_CODE) {


                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);

            } else {


                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
