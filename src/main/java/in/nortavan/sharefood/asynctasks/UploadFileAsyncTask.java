package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.AppFile;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class UploadFileAsyncTask extends AsyncTask<String, String, List<Long>> {
   private Context context;
   private Dialog mdialog;
   private ResultCallBack resultcallBack;
   private List<Object> filePaths;
   /**
    * Set by the progress dialog's cancel listener on the UI thread.
    */
   protected boolean isDialogCancled;
   /**
    * Stays 0 when the four-argument constructor is used. It is passed back unchanged in
    * onResultListener.
    */
   private int requestType;
   private boolean showProgress;
   private String userName;
   private String password;
   private String accessToken;


   public UploadFileAsyncTask(Context context, ResultCallBack resultcallBack, List<Object> filePaths, boolean showProgress) {
      this.context = context;
      this.resultcallBack = resultcallBack;
      this.filePaths = filePaths;
      userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
      password = NortavanUtils.getInstance().getFromSharedPreference(
          context, "PASSWORD");
      accessToken = NortavanUtils.getInstance().getFromSharedPreference(
          context, "ACCESS_TOKEN");
      this.showProgress = showProgress;
   }

   public UploadFileAsyncTask(Context context, ResultCallBack resultcallBack, List<Object> filePaths, int requestType, boolean showProgress) {
      this.context = context;
      this.resultcallBack = resultcallBack;
      this.filePaths = filePaths;
      this.requestType = requestType;
      userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
      password = NortavanUtils.getInstance().getFromSharedPreference(
          context, "PASSWORD");
      accessToken = NortavanUtils.getInstance().getFromSharedPreference(
          context, "ACCESS_TOKEN");
      this.showProgress = showProgress;
   }

   @Override
   protected void onPreExecute() {
      if (showProgress) {
         mdialog = MyDialog.showImageDialog(context);
         // Cancelling the dialog only raises the flag; it does not call cancel on the task.
         mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
               isDialogCancled = true;
            }
         });
      }
   }

   @Override
   protected List<Long> doInBackground(String... params) {
      try {
         // The list can be shorter than filePaths, because skipped entries and empty responses add
         // nothing.
         List<Long> fileIds = new ArrayList<Long>();
         for (int i = 0; i < filePaths.size(); i++) {
            Object file = filePaths.get(i);
            if (file instanceof String) {
               // An empty path is skipped without any request, so it leaves no id in the result.
               if (file instanceof String && TextUtils.isEmpty(file.toString())) {
                  continue;
               }
               // A RestTemplate is fetched for every file, through the overload that takes the
               // user name and token, with the flag set to true.
               RestTemplate restTemplate = NortavanRestTemplate.getInstance(userName, accessToken).getRestTemplate(context, true);
               String url = "https://203.0.113.10/sharefood/api/media/secure/file/upload?file={file}";
               MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<String, Object>();
               // The path is wrapped as a FileSystemResource under the part name "file", which
               // makes the body multipart.
               multiValueMap.add("file", new FileSystemResource((String) file));
               HttpEntity<Object> entity = NortavanRestTemplate.getInstance().getEntity(context, accessToken, multiValueMap);
               ResponseEntity<AppFile> responseEntity = restTemplate.exchange(url, HttpMethod.POST, entity, AppFile.class, multiValueMap);
               if (responseEntity != null) {
                  AppFile appFile = responseEntity.getBody();
                  // An upload that returns no body adds no id, and the loop moves on without
                  // signalling an error.
                  if (appFile != null) {
                     fileIds.add(appFile.getFileId());
                  }
               }
            } else if (file instanceof Long) {
               // Already uploaded files are passed through by id
               fileIds.add((Long) file);
            }
         }
         // For example, ["a.jpg", 7L, ""] where the server answers a.jpg with id 12 gives [12, 7].
         return fileIds;
      } catch (HttpClientErrorException httpClientErrorException) {
         httpClientErrorException.printStackTrace();
         if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   protected void onPostExecute(List<Long> response) {
      if (mdialog != null && mdialog.isShowing()) {
         mdialog.dismiss();
      }

      // An empty list, for example when every path was empty, still counts as success.
      if (response != null) {
         resultcallBack.onResultListener(response, requestType);
      } else {
         resultcallBack.onErrorListener("File upload failed. Please try again.");
      }
   }

}
