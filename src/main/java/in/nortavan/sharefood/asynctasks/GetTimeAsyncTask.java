/*
 * Reads a travel-duration text from a JSON response at a caller-supplied URL, off the UI thread.
 * doInBackground sends a GET to the full URL and iterates the returned rows. For each row it takes
 * the first element's duration text. onPostExecute forwards a non-null result through the
 * two-argument onResultListener. Any failure, or a response without rows, ends with no callback,
 * and there is no progress dialog to manage.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.bean.Response;
import in.nortavan.sharefood.bean.ResponseBean;
import in.nortavan.sharefood.bean.TimeAndDistance;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetTimeAsyncTask extends AsyncTask<Void,Void,String> {

    private Context context;
    private Dialog mdialog;
    private int page;
    private String groupId;
    private String userName;
    private String password;
    private int responseCode;
    private String accessToken;

    private ResultCallBack resultCallBack;
    private String url;

    /**
     * url is used verbatim, with no URI variables, so it must already contain every query
     * parameter.
     */
    public GetTimeAsyncTask(Context context, ResultCallBack a_resultCallBack, String url){
        this.context = context;
        resultCallBack = a_resultCallBack;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {

        ResponseBean responseBean = null;
        String duration = null;
        // Overwritten whenever a body is present, so this empty list only matters when
        // responseBean stays null.
        List<Response> rows = new ArrayList<Response>();

        try {
            RestTemplate restTemplate = NortavanRestTemplate.getInstance().getRestTemplate(context);
            HttpEntity<Object> request = NortavanRestTemplate.getInstance().getEntity(context,accessToken);
            ResponseEntity<ResponseBean> response = restTemplate.exchange(url,HttpMethod.GET, request,
                    ResponseBean.class);
            if(response.getBody() != null) {
                responseBean = response.getBody();
            }

            if(responseBean != null) {
                 // A null rows list makes the loop below throw, and that exception lands in the
                 // generic catch, which returns null.
                 rows = responseBean.getRows();

                // the duration of the last row wins
                for (Response row : rows) {
                      List<TimeAndDistance> elements = row.getElements();
                      // A row with no elements throws IndexOutOfBoundsException, which is caught
                      // below, so the whole call yields null instead of skipping that row. For
                      // rows whose first elements read "5 mins" and "12 mins", the result is "12
                      // mins".
                      TimeAndDistance element = elements.get(0);
                      duration = element.getDuration().getText();
                }
            }
            // Empty rows leave duration null, which onPostExecute treats as "no result" and
            // ignores.
            return duration;
        } catch(HttpClientErrorException e){
            e.printStackTrace();
            // A 401 logs the user out, but the task then returns null, so the caller gets no
            // callback.
            if(e.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        }catch (Exception e) {
            // responseCode is recorded here but onPostExecute never branches on it, so these
            // errors end silently.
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
        return null;
    }

    @Override
    protected void onPostExecute(String response) {

        if(response != null){
            // The same fixed second argument 1027 is used by GetPostalCodeAsyncTask, so a listener
            // shared by both must tell the results apart some other way.
            resultCallBack.onResultListener(response, 1027);
        }
    }
}
