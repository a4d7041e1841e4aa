/*
 * Loads one page of Cook entries for a food id from the backend on a background thread and hands
 * them to a ResultCallBack on the UI thread. The constructor reads the stored access token, and
 * onPreExecute can show a progress dialog. doInBackground sends an authenticated GET and copies
 * the returned array into a list. onPostExecute closes the dialog and picks one of three outcomes.
 * A failed request returns null. The responseCode field, set only in the catch block, tells
 * onPostExecute whether to log the user out or report a generic error.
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
import in.nortavan.sharefood.bean.Cook;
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

public class GetOrdersASyncTask extends AsyncTask<Void,Void,List<Cook>> {

    private Context context;
    /**
     * Stays null unless showProgress was true, and onPostExecute checks for that before
     * dismissing.
     */
    private Dialog mdialog;
    private int page;
    private long foodId;
    private boolean showProgress;
    private String userName;
    private String password;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
     * runs after doInBackground returns.
     */
    private int responseCode;
    private String accessToken;

    private ResultCallBack resultCallBack;

    /**
     * The token is read here, once, on the calling thread, so a token stored after construction
     * does not reach this task.
     */
    public GetOrdersASyncTask(Context context, ResultCallBack a_resultCallBack, long foodId, int page, boolean showProgress){
        this.context = context;
        resultCallBack = a_resultCallBack;
        this.page = page;
        this.foodId = foodId;
        this.showProgress = showProgress;
        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");
    }

    @Override
    protected void onPreExecute() {
        if(showProgress)
            mdialog = MyDialog.showImageDialog(context);
    }

    @Override
    protected List<Cook> doInBackground(Void... params) {


        Cook[] cooks = null;

        try {
            // The template and the entity come from the NortavanRestTemplate singleton, and the
            // entity carries the token read in the constructor.
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
            // Placeholders are filled in order: foodId, then page, then a fixed page size of 50.
            // For foodId 7 and page 2 the query becomes orders/7?page=2&pageSize=50.
            ResponseEntity<Cook[]> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/food/orders/{foodId}?page={page}&pageSize={pageSize}",HttpMethod.GET, request,
                    Cook[].class,foodId,page,50);
            if(response != null) {
                cooks = response.getBody();
            }
            // A missing body gives an empty list rather than null, so the caller gets
            // onResultListener with zero items instead of an error.
            List<Cook> cookList = new ArrayList<Cook>();

            if(cooks != null) {
                for(Cook cook: cooks){

                    cookList.add(cook);
                }
            }
            return cookList;
        }catch(HttpClientErrorException e){
            e.printStackTrace();
            // A 401 here logs the user out right away. responseCode is not set on this path, so
            // onPostExecute then takes its generic error branch as well.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A RestTenplateErrorResponse with a parsed error body copies that body's code.
            // Without a body, only a 401 maps to Constants.RESPONSE_CODE, which sends
            // onPostExecute into the toast-and-logout branch.
            if(e instanceof RestTenplateErrorResponse){
                RestTenplateErrorResponse errorResponse = (RestTenplateErrorResponse)e;
                if(errorResponse.getErrorResponse()!=null){
                    responseCode = errorResponse.getErrorResponse().getCode();
                }else{
                    if(errorResponse.getStatusCode() == 401){
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            }else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        // Reached only after an exception; null is the failure signal that onPostExecute branches
        // on.
        return null;
    }

    @Override
    protected void onPostExecute(List<Cook> response) {

        // The dialog is dismissed before any callback, on success and failure alike.
        if(mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        if(response != null){
            resultCallBack.onResultListener(response);
        } else if(responseCode == Constants.RESPONSE_CODE) {
            MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
            Utils.logOut(context);
        }else{
            resultCallBack.onErrorListener("Please try again...");
        }
    }
}
