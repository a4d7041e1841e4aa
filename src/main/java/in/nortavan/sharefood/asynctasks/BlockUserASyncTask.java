/*
 * Blocks a user in a group with a GET request on a background thread, authorised by the access
 * token stored in shared preferences. onPreExecute shows a progress dialog, and doInBackground
 * makes the call and turns failures into a responseCode. onPostExecute then runs on the UI thread:
 * it dismisses the dialog and reports either the body or an error message to the ResultCallBack.
 * responseCode is written in the background and read afterwards, and AsyncTask makes those writes
 * visible to onPostExecute.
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

public class BlockUserASyncTask extends AsyncTask<Void, Void, CommonResponse> {

    private Context context;
    private ResultCallBack resultCallBack;
    private String groupId;
    private String userName;
    private String password;
    private Dialog mdialog;
    private String accessToken;
    private int page;
    private int responseCode;


    public BlockUserASyncTask(Context context, ResultCallBack resultCallBack, String groupId) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.groupId = groupId;
        // The stored values are read once, at construction; a token saved later is not used by
        // this task.
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected CommonResponse doInBackground(Void... params) {
        CommonResponse commonResponse = null;

        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            // The request entity is built from the stored access token; groupId fills the single
            // variable of the request path.
            HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context, accessToken);

            // Make the HTTP GET request to block the user in the group
            ResponseEntity<CommonResponse> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/block/user/{groupId}", HttpMethod.GET, request, CommonResponse.class, groupId);
            // An empty body leaves the result null, which onPostExecute treats as a failure.
            if (response.getBody() != null) {
                commonResponse = response.getBody();
            }
            return commonResponse;
        } catch (HttpClientErrorException e) {
            e.printStackTrace();
            // On 401 the user is logged out here. responseCode stays 0, so onPostExecute also
            // shows the retry message.
            if (e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse exception = (RestTenplateErrorResponse) e;
                // The server's own error code wins. With no error body, only a 401 maps to the
                // logout code, and any other status leaves responseCode at 0.
                if (exception.getErrorResponse() != null) {
                    responseCode = exception.getErrorResponse().getCode();
                } else if (exception.getStatusCode() == 401) {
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
    protected void onPostExecute(CommonResponse commonResponse) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }
        if (commonResponse != null) {
            // 5021 is passed as the request tag, so the callback can tell this result apart from
            // others.
            resultCallBack.onResultListener(commonResponse, 5021);
        } else {
            // For example, an error body carrying code 5021 ends here with "Sorry! User Blocked"
            // rather than the generic message.
            if (responseCode == 5021) {
                resultCallBack.onErrorListener("Sorry! User Blocked");
            } else if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}
