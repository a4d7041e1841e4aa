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
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class StartCookingDishASyncTask extends AsyncTask<Void, Void, CommonResponse> {

   private Context context;
   private Dialog mdialog;
   private int page;
   private boolean showProgress;
   private String groupId;
   private ResultCallBack resultCallBack;
   /**
    * This field is written in doInBackground and read in onPostExecute, which runs after it. It
    * stays 0 unless one of the RestTenplateErrorResponse branches sets it.
    */
   private int responseCode;
   private Long foodId;
   private String userName;
   private String password;
   private String accessToken;

   public StartCookingDishASyncTask(Context context, ResultCallBack resultCallBack, Long foodId,
       boolean showProgress) {
      this.context = context;
      this.resultCallBack = resultCallBack;
      this.showProgress = showProgress;
      this.foodId = foodId;
      userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
      password = NortavanUtils.getInstance().getFromSharedPreference(
          context, "PASSWORD");
      accessToken = NortavanUtils.getInstance().getFromSharedPreference(
          context, "ACCESS_TOKEN");
   }

   @Override
   protected void onPreExecute() {
      if (showProgress) {
         // When showProgress is false, mdialog stays null and the dismissal in onPostExecute is
         // skipped.
         mdialog = MyDialog.showImageDialog(context);
      }
   }

   @Override
   protected CommonResponse doInBackground(Void... params) {
      CommonResponse response = null;

      try {
         RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
         // This overload builds headers from the token only; the GET has no body.
         HttpEntity<Object> entity = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

         // foodId is passed as the single URI variable and fills the {foodId} placeholder.
         ResponseEntity<CommonResponse> responseEntity = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/dish/start-cooking/{foodId}", HttpMethod.GET, entity, CommonResponse.class, foodId);

         return responseEntity != null ? responseEntity.getBody() : null;

      } catch (HttpClientErrorException httpClientErrorException) {
         httpClientErrorException.printStackTrace();
         // Handle error
         if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
            // This path logs out from the background thread and returns null. responseCode is not
            // set here, so onPostExecute decides by whatever value it already holds.
            Utils.logOut(context);
         }
      } catch (Exception exception) {
         if (exception instanceof RestTenplateErrorResponse) {
            RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) exception;
            if (restTenplateErrorResponse.getErrorResponse() != null) {
               // A 401 is mapped to the marker even when an error body was parsed. Any other
               // status stores the body's own code, so a 403 with a parsed body keeps the server's
               // code.
               if (restTenplateErrorResponse.getStatusCode() == 401) {
                  responseCode = Constants.RESPONSE_CODE;
               } else {
                  responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
               }
            } else {
               // Without an error body, only a 401 is recorded. Other statuses leave responseCode
               // unchanged.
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
   protected void onPostExecute(CommonResponse commonResponse) {
      if (mdialog != null && mdialog.isShowing()) {
         mdialog.dismiss();
      }
      if (commonResponse != null) {
         // 10 is passed to the callback as the request-type tag for this result.
         resultCallBack.onResultListener(commonResponse, 10);
      } else {
         if (responseCode == Constants.RESPONSE_CODE) {
            // In the marker branch, resultCallBack is never called; the user is told and logged
            // out instead.
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
         } else {
            resultCallBack.onErrorListener("Please try again...");
         }
      }
   }

}
