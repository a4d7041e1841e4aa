/*
 * Asks the server which strings match a search query and passes them to a ResultCallBack as a
 * list. onPreExecute shows a progress dialog only when showProgress is true. doInBackground sends
 * a GET with the query as the search parameter, and onPostExecute dismisses any dialog and chooses
 * between the list, a deleted-user logout and a retry message. Failure details reach onPostExecute
 * only through responseCode, which the background thread sets before returning null.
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
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetAllSearchItemsASyncTask extends AsyncTask<Void, Void, List<String>> {

    private Context context;
    private Dialog mdialog;
    private ResultCallBack resultCallBack;
    private boolean showProgress;
    private String userName;
    private String password;
    private String accessToken;
    private String search;
    /**
     * 0 until an error sets it; Constants.RESPONSE_CODE marks an unauthorised reply.
     */
    private int responseCode;

    public GetAllSearchItemsASyncTask(Context context, ResultCallBack resultCallBack, String search, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;

        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        this.accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
        this.search = search;
        this.showProgress = showProgress;

    }


    @Override
    protected void onPreExecute() {
        if (showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
    }


    @Override
    protected List<String> doInBackground(Void... params) {
        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

            // The {search} placeholder is filled by the template expansion from the search field,
            // not joined into the URL by hand.
            String[] result = restTemplate.getForObject("https://203.0.113.10/sharefood/api/newsfeed/search?search={search}",
                    String[].class, search);

            List<String> foodItemList = new ArrayList<>();
            // A null body becomes an empty list, which still counts as success.
            if (result != null) {

                for (String item : result) {
                    foodItemList.add(item);
                }

            }

            return foodItemList;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // A 401 here logs out at once; the method then returns null with responseCode still 0,
            // so onPostExecute also shows the retry message.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {

                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse error = (RestTenplateErrorResponse) e;


                // A 401 maps to Constants.RESPONSE_CODE whether or not a body came back; otherwise
                // the body's code is kept, and a non-401 with no body leaves 0.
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
    protected void onPostExecute(List<String> foodItemList) {

        // mdialog stays null when showProgress was false, so the null check is required.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (foodItemList != null) {
            // The list is passed on together with the fixed tag 100.
            resultCallBack.onResultListener(foodItemList, 100);

        } else {
            // Only the 401 marker shows the deleted-user text and logs out; any other failure asks
            // the user to try again.
            if (responseCode == Constants.RESPONSE_CODE) {


                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {

                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
