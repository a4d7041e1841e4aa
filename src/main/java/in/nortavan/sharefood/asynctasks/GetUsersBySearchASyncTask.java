/*
 * Searches the server for items and returns one page of them as a List to a ResultCallBack. Two
 * constructors build the query. One takes a free-text search string; the other takes a category, a
 * location and a sort type. Fields a constructor does not set stay null, yet all seven
 * placeholders are always passed in the URL. The request is a plain getForObject with no token
 * entity. Errors follow the same pattern as the other tasks: null from doInBackground, an optional
 * code in responseCode, and onPostExecute choosing between logout and a retry message.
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

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetUsersBySearchASyncTask extends AsyncTask<Void, Void, List<Item>> {
	private Context context;
	private ResultCallBack resultCallBack;
	private Dialog mdialog;
	private int page;
	private String userName;
	private String password;
	private String searchString;
    private Integer shortByType;
    private Double lat;
    private Double lng;
    private Long categoryId;
    private int responseCode;

	/**
	 * This form leaves categoryId, lat, lng and shortByType null, so only the search text and page
	 * describe the query.
	 */
	public GetUsersBySearchASyncTask(Context context, ResultCallBack resultCallBack, String searchString, int page) {
		this.context = context;
		this.resultCallBack = resultCallBack;
		this.page = page;
		this.searchString = searchString;
		this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
		this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
	}

    /**
     * This form leaves searchString null and queries by category, position and sort type instead.
     */
    public GetUsersBySearchASyncTask(Context context, ResultCallBack resultCallBack,Long categoryId,Double lat,Double lng,Integer shortByType, int page) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.shortByType=shortByType;
        this.lat=lat;
        this.lng=lng;
        this.categoryId=categoryId;
        this.userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        this.password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
    }

	@Override
	protected void onPreExecute() {
		// The dialog is always shown, whichever constructor was used.
		mdialog = MyDialog.showImageDialog(context);
	}

	@Override
	protected List<Item> doInBackground(Void... params) {
		try {
			RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
			String dishesUrl = "https://203.0.113.10/sharefood/api/items/search?categoryId={categoryId}&search={search}&lat={lat}&lng={lng}&shortByType={shortByType}&page={page}&pageSize={pageSize}";
			// The arguments fill the placeholders strictly in order: categoryId, search, lat, lng,
			// shortByType, page, then 50 as pageSize. Reordering either the URL or the argument
			// list changes what the server receives.
			Item[] dishes = restTemplate.getForObject(dishesUrl, Item[].class,categoryId,searchString,lat,lng,shortByType,page,50);
			// A null body produces an empty list, so an empty search result reaches
			// onResultListener, not the error path.
			List<Item> dishList = new ArrayList<>();
			if (dishes != null) {
				for (Item d : dishes) {
					dishList.add(d);
				}
			}
			return dishList;
		} catch (HttpClientErrorException e) {
			e.printStackTrace();
			// Only an HTTP 401 forces logout; other client errors fall through to return null with
			// responseCode unchanged.
			if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
				Utils.logOut(context);

			}
		} catch (Exception e) {
            // A server error body supplies its own code. A bodiless 401 becomes
            // Constants.RESPONSE_CODE, which onPostExecute turns into a toast and logout.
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
	protected void onPostExecute(List<Item> result) {

		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		if (result != null) {
			resultCallBack.onResultListener(result);

		} else {
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                // Every other failure, including a non-401 client error, ends in this generic
                // message.
                resultCallBack.onErrorListener("Please try again...");
            }
        }
	}
}
