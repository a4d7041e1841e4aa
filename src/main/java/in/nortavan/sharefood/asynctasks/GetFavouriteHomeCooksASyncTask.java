/*
 * Loads a list of cooks in the background, either from a user search using the text and page held
 * in a SearchBean, or from the secure favourite-cooks endpoint with a POST whose entity is built
 * from that bean. The constructor fixes the bean's page size at 50 and reads the stored access
 * token, onPreExecute shows a progress dialog, and doInBackground picks the endpoint by isForUsers
 * and flattens the returned array into a list. onPostExecute or onCancelled dismisses the dialog;
 * a null result means failure, with responseCode holding any server error code for onPostExecute
 * to act on.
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
import in.nortavan.sharefood.bean.Cook;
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

public class GetFavouriteHomeCooksASyncTask extends AsyncTask<Void, Void, List<Cook>> {
    private Dialog mdialog;
    private Context context;
    private ResultCallBack resultCallBack;
    private int responseCode;
    private int page;
    private String searchString;
    private String userName, password;
    private String accessToken;
    /**
     * True selects the GET search by text; false selects the POST built from the whole SearchBean.
     */
    private boolean isForUsers;
    private SearchBean searchBean;

    /**
     * searchBean must be non-null. Its page and search text are copied into fields now, while the
     * bean itself is changed (page size 50) and later passed to getEntity, so edits the caller
     * makes before execution reach the POST entity but not the GET parameters.
     */
    public GetFavouriteHomeCooksASyncTask(Context context, ResultCallBack resultCallBack, SearchBean searchBean, boolean isForUsers) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        page = searchBean.getPage();
        this.isForUsers = isForUsers;
        this.searchBean = searchBean;
        this.searchBean.setPageSize(50);
        searchString = searchBean.getSearch();
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {

        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Cook> doInBackground(Void... params) {
        try {
            Cook cookArray[] = null;
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // The bean is handed to getEntity on both branches; the GET search takes its
            // parameters from URI variables instead.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, searchBean);
            ResponseEntity<Cook[]> cookEntity = null;
            if (isForUsers) {
                // URI variables fill search, page and pageSize in order; pageSize is the literal
                // 50, matching the value set on the bean in the constructor.
                cookEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/users/search?search={search}&page={page}&pageSize={pageSize}", HttpMethod.GET, requestEntity, Cook[].class, searchString, page, 50);
            } else {
                // This call has no URI variables, so anything the server needs beyond the token
                // must come from the entity built from searchBean.
                cookEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/favourite/cooks", HttpMethod.POST, requestEntity, Cook[].class);
            }
            // A body-less response becomes an empty list, not null, so onPostExecute treats it as
            // success.
            if (cookEntity != null) cookArray = cookEntity.getBody();
            List<Cook> cookList = new ArrayList<>();
            if (cookArray != null) {
                for (Cook cook : cookArray) {
                    cookList.add(cook);
                }
            }
            return cookList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)){
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A server error body takes precedence over the status; only a 401 without a body maps
            // to Constants.RESPONSE_CODE.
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
    protected void onCancelled() {
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();
    }

    @Override
    protected void onPostExecute(List<Cook> cookList) {
        if (mdialog != null && mdialog.isShowing())
            mdialog.dismiss();

        if (cookList != null) {
            // No extra code accompanies the cook list, unlike the dish and follow lists.
            resultCallBack.onResultListener(cookList);
        } else {
            // Constants.RESPONSE_CODE leads to the user-deleted message and logout instead of
            // onErrorListener.
            if(responseCode == Constants.RESPONSE_CODE){
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            }else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
