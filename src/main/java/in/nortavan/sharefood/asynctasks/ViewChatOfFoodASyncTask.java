package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.bean.Chat;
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

public class ViewChatOfFoodASyncTask extends AsyncTask<Void, Void, List<Chat>> {

   private Context context;
   private Dialog mdialog;
   private int page;
   private boolean showProgress;
   private String foodId;
   private ResultCallBack resultCallBack;
   /**
    * Written in doInBackground and read in onPostExecute. It stays 0 unless a
    * RestTenplateErrorResponse branch sets it.
    */
   private int responseCode;

   private String userName;
   private String password;
   private String accessToken;

   public ViewChatOfFoodASyncTask(Context context, ResultCallBack resultCallBack,
                                  int page, Long foodId, boolean showProgress) {
      this.context = context;
      this.resultCallBack = resultCallBack;
      this.page = page;
      this.showProgress = showProgress;
      // String.valueOf on a null Long yields "null", and that text is what would go into the URL.
      this.foodId = String.valueOf(foodId);
      userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
      password = NortavanUtils.getInstance().getFromSharedPreference(
              context, "PASSWORD");
      accessToken = NortavanUtils.getInstance().getFromSharedPreference(
              context, "ACCESS_TOKEN");
   }

   @Override
   protected void onPreExecute() {
      if (showProgress) {
         // With showProgress false, no dialog exists and the dismissal is skipped.
         mdialog = MyDialog.showImageDialog(context);
      }
   }

   @Override
   protected List<Chat> doInBackground(Void... params) {
      try {
         Chat[] chatArray = null;
         List<Chat> chatList = new ArrayList<Chat>();

         RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
         HttpEntity<Object> entity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

         // The URI variables fill the template in order: foodId, then page, then a fixed pageSize
         // of 50.
         ResponseEntity<Chat[]> responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/food/chat/{foodId}?page={page}&pageSize={pageSize}", HttpMethod.GET, entity, Chat[].class, foodId, page, 50);

         // A null body leaves chatArray null, so the method returns the empty chatList instead of
         // null.
         chatArray = responseEntity != null ? responseEntity.getBody() : null;
         if (chatArray != null) {
            for (Chat chat : chatArray) {
               chatList.add(chat);
            }
         }
         return chatList;

      } catch (HttpClientErrorException httpClientErrorException) {
         httpClientErrorException.printStackTrace();
         // Handle error
         if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            // The user is logged out here, on the background thread. responseCode is left
            // unchanged and null is returned.
            Utils.logOut(context);
         }
      } catch (Exception exception) {
         if (exception instanceof RestTenplateErrorResponse) {
            RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) exception;
            if (restTenplateErrorResponse.getErrorResponse() != null) {
               // A 401 becomes the marker whether or not an error body was parsed. Other statuses
               // with a body keep the server's code.
               if (restTenplateErrorResponse.getStatusCode() == 401) {
                  responseCode = Constants.RESPONSE_CODE;
               } else {
                  responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
               }
            } else {
               // Without an error body, non-401 statuses leave responseCode as it was.
               if (restTenplateErrorResponse.getStatusCode() == 401) {
                  responseCode = Constants.RESPONSE_CODE;
               }
            }
         } else {
            Log.d("", "");
            exception.printStackTrace();
         }
      }

      return null;
   }

   @Override
   protected void onPostExecute(List<Chat> chatList) {
      if (mdialog != null && mdialog.isShowing()) {
         mdialog.dismiss();
      }
      if (chatList != null) {
         // Unlike the start-cooking task, no request-type tag is passed with the list.
         resultCallBack.onResultListener(chatList);
      } else {
         // In the marker branch the error callback is not called; the toast and logout replace it.
         if (responseCode == Constants.RESPONSE_CODE) {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
         } else {
            resultCallBack.onErrorListener("Please try again...");
         }
      }
   }

}
