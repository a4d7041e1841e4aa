/*
 * Fetches a page of food items near a latitude and longitude, optionally filtered by a search
 * string, and passes them to a ResultCallBack as a List. The stored access token decides whether
 * any request is made. With a token, the secure nearby endpoint is queried with a page size of 50;
 * without one, an empty list is returned. onPreExecute always shows a progress dialog.
 * onPostExecute dismisses it and then delivers the list, forces logout on Constants.RESPONSE_CODE,
 * or reports a retry message.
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

public class GetNearByFoodItemsASyncTask extends
    AsyncTask<Void, Void, List<Item>> {

  private String userName;
  private String password;
  private String accessToken;
  private Context context;
  private ResultCallBack resultCallBack;
  private Dialog mdialog;
  private Double lng;
  private Double lat;
  private String searchString;
  /**
   * Page number sent unchanged in the query; the page size is fixed in doInBackground.
   */
  private int page;
  private int responseCode;

  private boolean showProgress;

  public GetNearByFoodItemsASyncTask(Context context,
                                     ResultCallBack resultCallBack, Double lat, Double lng,
                                     String searchString, boolean showProgress, int page) {
    this.context = context;
    this.resultCallBack = resultCallBack;
    this.page = page;
    this.lat = lat;
    this.lng = lng;
    this.showProgress = showProgress;
    userName = NortavanUtils.getInstance().getFromSharedPreference(context,
        "USER_NAME");
    password = NortavanUtils.getInstance().getFromSharedPreference(context,
        "PASSWORD");
    accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,
        "ACCESS_TOKEN");
    this.searchString = searchString;
  }

  @Override
  protected void onPreExecute() {

    mdialog = MyDialog.showImageDialog(context);

  }

  @Override
  protected List<Item> doInBackground(Void... params) {

    try {
      Item[] foodItems = null;
      // Created up front so that a missing token or an empty body returns an empty list, which
      // onPostExecute delivers as a success rather than an error.
      List<Item> foodItemList = new ArrayList<Item>();
      RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

      // Only logged-in users can query nearby food
      if(accessToken != null) {
        HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);
        // Template variables are filled in order, so lat 12.9, lng 77.6, search "rice" and page 1
        // give ?lat=12.9&lng=77.6&search=rice&page=1&pageSize=50.
        ResponseEntity<Item[]> responseEntity = restTemplate.exchange(
            "https://203.0.113.10/sharefood/api/secure/near/foods?lat={lat}&lng={lng}&search={search}&page={page}&pageSize={pageSize}",
            HttpMethod.GET, requestEntity, Item[].class, lat, lng, searchString, page, Integer.valueOf(50));


        if (responseEntity != null) {
          foodItems = responseEntity.getBody();
        }
      }
      // Copies the array into an ArrayList so callers get a List; a null body skips the loop.
      if (foodItems != null) {
        for (Item foodItem : foodItems) {
          foodItemList.add(foodItem);

        }
      }
      return foodItemList;
    } catch (HttpClientErrorException e) {
      e.printStackTrace();
      // A 401 logs the user out here, and the task then returns null, so onPostExecute runs its
      // failure branches too.
      if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
      {
        Utils.logOut(context);
      }
    }catch (Exception e) {
      if (e instanceof RestTenplateErrorResponse) {
        RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
        // A parsed error body's code is kept even on a 401; only a 401 without a body becomes
        // Constants.RESPONSE_CODE.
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
  protected void onPostExecute(List<Item> result) {
    if (mdialog != null && mdialog.isShowing())
      mdialog.dismiss();
    if (result != null) {
      resultCallBack.onResultListener(result);
    } else if (responseCode == Constants.RESPONSE_CODE)
    {
      MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
      Utils.logOut(context);
    } else {
      resultCallBack.onErrorListener("Please try again...");
    }
  }

}
