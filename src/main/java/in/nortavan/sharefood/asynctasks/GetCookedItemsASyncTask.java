/*
 * Fetches one page of a user's items, either the items they cooked or the items they bought, and
 * passes the list to a callback. The stored access token chooses the endpoint family: with a token
 * the secure profile endpoints are called, without one the public ones. An optional progress
 * dialog wraps the request. The background step returns null on any exception, and onPostExecute
 * chooses between success, logout and a retry message based on the result and responseCode.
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
import in.nortavan.sharefood.bean.Cooked;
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

public class GetCookedItemsASyncTask extends AsyncTask<Void, Void, List<Cooked>> {

    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private int page;
    private boolean showProgress;
    private String accessToken;
    private int responseCode;
    /**
     * Selects the item kind: true for cooked items, false for bought items. The same choice
     * applies in both endpoint families.
     */
    private boolean isCooked;
    /**
     * Fills the userId path segment of whichever URL is chosen.
     */
    private Long userId;

    public GetCookedItemsASyncTask(Context context, ResultCallBack resultCallBack, int page,
                                   boolean isCooked, Long userId, boolean showProgress) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.isCooked = isCooked;
        this.userId = userId;
        this.showProgress = showProgress;

        // Only the token is read here. A null token switches the request to the public endpoints.
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
    }

    @Override
    protected List<Cooked> doInBackground(Void... params) {
        Cooked[] cookedItemsArray = null;
        try {

            RestTemplate restTemplate = NortavanRestTemplate.getInstance()
                    .getRestTemplate(context);

            // The request entity is built in both branches, including when the token is null.
            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance()
                    .getEntity(context, accessToken);

            ResponseEntity<Cooked[]> response = null;

            // logged-in users use the secure endpoints
            if (accessToken != null) {
                // All four URL templates share the same placeholders, so userId, page and the page
                // size of 50 bind in the same order whichever template is chosen.
                response = restTemplate.exchange(isCooked
                                ? "https://203.0.113.10/sharefood/api/secure/profile/cooked/items/{userId}?page={page}&pageSize={pageSize}"
                                : "https://203.0.113.10/sharefood/api/secure/profile/bought/items/{userId}?page={page}&pageSize={pageSize}",
                        HttpMethod.GET, requestEntity, Cooked[].class, userId, page, 50);
            } else {
                response = restTemplate.exchange(isCooked
                                ? "https://203.0.113.10/sharefood/api/profile/cooked/items/{userId}?page={page}&pageSize={pageSize}"
                                : "https://203.0.113.10/sharefood/api/profile/bought/items/{userId}?page={page}&pageSize={pageSize}",
                        HttpMethod.GET, requestEntity, Cooked[].class, userId, page, 50);
            }

            if (response != null) {
                cookedItemsArray = response.getBody();
            }

            // An empty or missing body gives an empty list, which onPostExecute still treats as
            // success.
            List<Cooked> cookedItemsList = new ArrayList<Cooked>();

            if (cookedItemsArray != null) {

                for (Cooked cookedResponse : cookedItemsArray) {
                    cookedItemsList.add(cookedResponse);
                }
            }

            return cookedItemsList;
        } catch (HttpClientErrorException httpClientErrorException) {
            httpClientErrorException.printStackTrace();
            // Only a 401 logs the user out here. responseCode stays 0, so the error listener also
            // fires afterwards.
            if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) e;
                // When an error body is present, its code is recorded even for a 401.
                // Constants.RESPONSE_CODE is set only for a 401 without a body, which differs from
                // the chat tasks.
                if (restTenplateErrorResponse.getErrorResponse() != null) {
                    responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
                } else {
                    if (restTenplateErrorResponse.getStatusCode() == 401) {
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
    protected void onPostExecute(List<Cooked> cookedItemsList) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        if (cookedItemsList != null) {
            // The list goes to the two-argument form of onResultListener together with 1011; the
            // chat tasks use the one-argument form.
            resultCallBack.onResultListener(cookedItemsList, 1011);
        } else {
            // Constants.RESPONSE_CODE shows the deleted-user text and logs out; any other code,
            // including 0, becomes the generic retry message.
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
