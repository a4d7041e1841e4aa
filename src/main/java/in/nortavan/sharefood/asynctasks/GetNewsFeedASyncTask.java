/*
 * Loads one page of the news feed and delivers it to a ResultCallBack as a List. When an access
 * token is stored the secure feed endpoint is used, otherwise the public one; both get the same
 * request entity and a page size of 50. A progress dialog is always shown before the call and
 * dismissed in onPostExecute. onPostExecute then delivers the list, logs out after a toast when
 * doInBackground recorded Constants.RESPONSE_CODE, or asks the user to try again.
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
import in.nortavan.sharefood.bean.NewsFeed;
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

public class GetNewsFeedASyncTask extends
    AsyncTask<Void, Void, List<NewsFeed>> {

  private String userName;
  private String password;
  private Context context;
  private ResultCallBack resultCallBack;
  private Dialog mdialog;
  private int page;
  /**
   * Holds the kind of failure for onPostExecute; it stays 0 on success and on errors that are not
   * a RestTenplateErrorResponse.
   */
  private int responseCode;

  private boolean showProgress;
  private String accessToken;

  public GetNewsFeedASyncTask(Context context,
                              ResultCallBack resultCallBack, boolean showProgress, int page) {
    this.context = context;
    this.resultCallBack = resultCallBack;
    this.page = page;
    this.showProgress = showProgress;
    userName = NortavanUtils.getInstance().getFromSharedPreference(context,
        "USER_NAME");
    password = NortavanUtils.getInstance().getFromSharedPreference(context,
        "PASSWORD");
    accessToken = NortavanUtils.getInstance().getFromSharedPreference(context,
        "ACCESS_TOKEN");
  }

  @Override
  protected void onPreExecute() {

    mdialog = MyDialog.showImageDialog(context);

  }

  @Override
  protected List<NewsFeed> doInBackground(Void... params) {

    try {
      NewsFeed[] newsFeeds = null;
      List<NewsFeed> newsFeedList = new ArrayList<NewsFeed>();
      RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);

      // Built even without a token, because the public endpoint below is also called with it.
      HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

      // The ternary picks the URL, and page plus the fixed size 50 fill {page} and {pageSize}, so
      // page 3 requests ?page=3&pageSize=50.
      ResponseEntity<NewsFeed[]> responseEntity = restTemplate
          .exchange(accessToken != null ? "https://203.0.113.10/sharefood/api/secure/news-feed?page={page}&pageSize={pageSize}" : "https://203.0.113.10/sharefood/api/news-feed?page={page}&pageSize={pageSize}", HttpMethod.GET,
              requestEntity, NewsFeed[].class, page,
              Integer.valueOf(50));
      if (responseEntity != null) {
        newsFeeds = responseEntity.getBody();
      }
      // A null body gives an empty list, which onPostExecute delivers as a success.
      if (newsFeeds != null) {
        for (NewsFeed newsFeed : newsFeeds) {
          newsFeedList.add(newsFeed);

        }
      }
      return newsFeedList;
    } catch (HttpClientErrorException e) {
      e.printStackTrace();
      if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED))
      {
        Utils.logOut(context);
      }
    } catch (Exception e) {
      if (e instanceof RestTenplateErrorResponse) {
        RestTenplateErrorResponse res = (RestTenplateErrorResponse) e;
        // Unlike the other tasks, a 401 takes priority over the error body: a 401 carrying code 5
        // stores Constants.RESPONSE_CODE here rather than 5, so it still leads to logout.
        if (res.getErrorResponse() != null) {
          if(res.getStatusCode() == 401)
          {
            responseCode = Constants.RESPONSE_CODE;
          }else
          {
            responseCode = res.getErrorResponse().getCode();
          }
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
  protected void onPostExecute(List<NewsFeed> result) {
    // The dialog is dismissed first so it is gone before the toast, the logout or the callback.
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
