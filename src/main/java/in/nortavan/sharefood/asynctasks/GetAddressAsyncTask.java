/*
 * Turns a latitude and longitude into an Address in a background task and hands it to the
 * callback. doInBackground builds the geocoding URL from the two coordinates and maps the JSON
 * reply onto Address. onPostExecute then reports either that object or the error code -1.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.nortavan.sharefood.bean.Address;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;

import org.springframework.web.client.RestTemplate;

public class GetAddressAsyncTask extends AsyncTask<Void, Void, Address> {
	
	private Context context;
	private ProgressDialog mdialog;

	private ResultCallBack resultCallBack;

	private Double latitude, longitude;


	public GetAddressAsyncTask(Context context, ResultCallBack resultCallBack,
			Double latitude, Double longitude) {
		this.context = context;
		this.resultCallBack = resultCallBack;
		this.latitude = latitude;
		this.longitude = longitude;

	}

	@Override
	protected Address doInBackground(Void... params) {

        Address address =null;

        try {
            // The Doubles are joined with their default toString, so 12.5 and 77.25 give
            // latlng=12.5,77.25, and a null coordinate becomes the text null.
            String addressUrl = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latitude + "," + longitude + "&sensor=true";
            RestTemplate restTemplate = NortavanRestTemplate.getInstance(null,null).getRestTemplate(context);
            address = restTemplate.getForObject(addressUrl, Address.class);
        }catch(Exception e){
            e.printStackTrace();
        }

		return address;
	}

	@Override
	protected void onPostExecute(Address address) {

		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		if (address != null) {
			resultCallBack.onResultListener(address);
		} else {
			resultCallBack.onErrorListener(-1);
		}

	}
}
