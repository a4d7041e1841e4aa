/*
 * Creates one dish on the server and returns the server's copy of that dish through a
 * ResultCallBack. The constructor reads the stored access token. onPreExecute shows a progress
 * dialog. doInBackground POSTs the Food and returns the response body. onPostExecute runs back on
 * the UI thread, dismisses the dialog and calls either onResultListener or onErrorListener. Every
 * failure in the background step ends as a null result, so callers only ever see the generic retry
 * message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class ShareDishAsynctask extends AsyncTask<Void, Void, Food> {

   private Context context;
   private Dialog dialog;
   private int responseCode;
   private ResultCallBack resultCallBack;
   private String userName;
   private String password;
   private String accessToken;
   private Food food;

   public ShareDishAsynctask(Context context, ResultCallBack resultCallBack, Food food) {
      this.context = context;
      this.food = food;
      this.resultCallBack = resultCallBack;
      // Preferences are read once, at construction, so a token stored after the task is created is
      // not used by this run.
      userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
      password = NortavanUtils.getInstance().getFromSharedPreference(
          context, "PASSWORD");
      accessToken = NortavanUtils.getInstance().getFromSharedPreference(
          context, "ACCESS_TOKEN");
   }

   @Override
   protected void onPreExecute() {
      dialog = MyDialog.showImageDialog(context);
   }

   @Override
   protected Food doInBackground(Void... params) {
      ResponseEntity<Food> responseEntity = null;

      try {
         RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
         // With no stored token, no request is sent. responseEntity stays null and the method
         // returns null, which onPostExecute reports as an error.
         if (accessToken != null) {
            // This overload attaches food as the request body alongside the token headers.
            HttpEntity<Object> entity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, food);
            responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/dish/create", HttpMethod.POST,
                entity, Food.class);
         }
         // A successful response with an empty body also yields null, and that is treated the same
         // as a failure.
         return responseEntity != null ? responseEntity.getBody() : null;
      } catch (HttpClientErrorException httpClientErrorException) {
         httpClientErrorException.printStackTrace();
         if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
         }
      } catch (Exception exception) {
         // A RestTenplateErrorResponse carries a parsed server error. Its code is kept in
         // responseCode and its message is logged before returning null.
         if (exception instanceof RestTenplateErrorResponse) {
            RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) exception;
            if (restTenplateErrorResponse.getErrorResponse() != null) {
               responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
               String errorBody = restTenplateErrorResponse.getErrorResponse().getMessage();
               Log.d("exce", errorBody);
               return null;
            }
         } else {
            Log.d("", "");
            exception.printStackTrace();
         }
      }

      return null;
   }

   @Override
   protected void onPostExecute(Food food) {
      // isShowing guards against dismissing a dialog that is no longer on screen.
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss();
      }
      // A null result stands for all failures alike: no token, an empty body, or any caught
      // exception.
      if (food != null) {
         resultCallBack.onResultListener(food);
      } else {
         resultCallBack.onErrorListener("Please try again...");
      }
   }

}
