/*
 * Shows a map used either to pick a location or, when opened with IS_FROM_SUB_CATEGORY, to show a
 * target point from the LATITUDE/LONGITUDE extras with the search bar hidden. Setup runs as a
 * chain: onCreate asks for the map, onMapReady connects the location client, and onConnected
 * centres the camera on the last known position and marks the target. Each change in the search
 * text queries Places autocomplete; the callback fills locationList, the drop-down shows those
 * names, and a pick resolves the place id to coordinates in destinationLat/destinationLng. A
 * result with coordinates, reverse-geocoded address and postal code is returned either by tapping
 * the map or by pressing Done after a resolved pick.
 */
package in.nortavan.sharefood.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.AutoCompleteTextView;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Location;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , LocationListener, TextWatcher, AdapterView.OnItemClickListener, GoogleMap.OnMapClickListener, TextView.OnEditorActionListener {
    LatLng latLng;
    GoogleMap mGoogleMap;
    private String postalCode;
    private Marker marker;
    GoogleApiClient mGoogleApiClient;
    private String locationName;
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * The target point from the intent extras; -1 in either value marks it as absent, which
     * suppresses the target marker and makes openTargetInGoogleMaps show a toast instead.
     */
    private double lat, lng;
    private boolean isFromSubCategory;
    /**
     * Holds the most recent autocomplete request; every text change replaces it with a new one.
     */
    private PendingResult<AutocompletePredictionBuffer> results;
    private AutoCompleteTextView otherET;
    /**
     * Predictions from the latest non-empty autocomplete answer, in drop-down order, so a clicked
     * drop-down position indexes straight into this list.
     */
    private List<Location> locationList = new ArrayList<Location>();
    GoogleApiClient placesGoogleClient;
    /**
     * Boxed so that null can mean no device position yet; they are set only in onConnected, and
     * only when a last location exists.
     */
    private Double currentLat, currentLng;
    /**
     * Coordinates of the picked place; they stay 0 until a place lookup succeeds, and the Done
     * handler treats 0 as not yet resolved.
     */
    private double destinationLat, destinationLng;
    /**
     * Set when a drop-down item is clicked and never cleared in this class.
     */
    private boolean isSelected;
    private boolean isFromEdit;
    private LatLng markerLoc;
    private String TAG = "MapActivity";
    private LinearLayout searchLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        otherET = (AutoCompleteTextView) findViewById(R.id.otherET);
        searchLinearLayout = (LinearLayout) findViewById(R.id.searchLinearLayout);
        otherET.setThreshold(locationList.size());
        otherET.addTextChangedListener(this);
        isFromEdit = getIntent().getBooleanExtra("IS_FROM_EDIT", false);
        isFromSubCategory = getIntent().getBooleanExtra("IS_FROM_SUB_CATEGORY", false);
        otherET.setOnEditorActionListener(this);
        // Missing extras fall back to -1, the value that means no target.
        lat = getIntent().getDoubleExtra("LATITUDE", -1);
        lng = getIntent().getDoubleExtra("LONGITUDE", -1);
        if (isFromSubCategory) {
            searchLinearLayout.setVisibility(View.GONE);
            setHeader(true, false, "Directions", false);
        } else {
            setHeader(true, false, "Places", false);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is ready, and the location client is connected only from
        // there, so onConnected always finds mGoogleMap set.
        mapFragment.getMapAsync(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
        // enableAutoManage ties this client's connect and disconnect to the activity lifecycle, so
        // it has no explicit connect call; connection failures are reported to onConnectionFailed.
        placesGoogleClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();
    }

    /**
     * Opens the target in the Google Maps app as a point query labelled with its reverse-geocoded
     * address. It needs both the target from the extras and a device position from onConnected;
     * otherwise only a toast appears. The intent is limited to the Maps package, so when no
     * installed app resolves it nothing happens.
     */
    public void openTargetInGoogleMaps() {
        if (lat != -1 && lng != -1 && currentLat != null && currentLng != null) {
            StringBuilder locationName = getLocation(lat, lng);
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:" + lat + "," + lng + " (" + locationName + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        } else {
            MyDialog.makeToast(this, "Latitude and longitude not found.");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The toast only informs the user; the map features below are gated separately by
        // giveMapPermission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please allow the location permission.", Toast.LENGTH_SHORT).show();
        }
        if (NortavanUtils.getInstance().giveMapPermission(this)) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleApiClient.connect();
            mGoogleMap.setOnMapClickListener(this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please allow the location permission.", Toast.LENGTH_SHORT).show();
        }
        if (NortavanUtils.getInstance().giveMapPermission(this)) {
            // getLastLocation may return null when no position is known, and then neither the
            // camera nor any marker is set.
            android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                // The target gets a gps-icon marker alongside the current-position marker that
                // setCameraOnMap adds.
                if (lat != -1 && lng != -1) {
                    LatLng latLng = new LatLng(lat, lng);
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
                }
                if (location != null) {
                    currentLat = location.getLatitude();
                    currentLng = location.getLongitude();
                    setCameraOnMap(location.getLatitude(), location.getLongitude());
                }
                if (lat != -1 && lng != -1) {
                    LatLng latLng = new LatLng(lat, lng);
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
                }
            }

        }
    }

    /**
     * Marks the given point with the location_2 icon and moves the camera there at zoom 10. It
     * also turns off the my-location layer and its button, so this marker alone stands for the
     * current position; the marker is kept in the marker field.
     */
    private void setCameraOnMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please allow the location permission.", Toast.LENGTH_SHORT).show();
        }
        if (NortavanUtils.getInstance().giveMapPermission(this)) {
            mGoogleMap.setMyLocationEnabled(false);
            marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng));
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_2));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(android.location.Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change starts a Places autocomplete query for the whole current text, limited to
        // country code SG and the given type filter; answers arrive in
        // mUpdatePlaceDetailsCallback. The setText in onItemClick also lands here and sends one
        // more query.
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(1005).setCountry("SG").build();
        results
                = Places.GeoDataApi.getAutocompletePredictions(placesGoogleClient, s.toString(),
                null, autocompleteFilter);

        results.setResultCallback(mUpdatePlaceDetailsCallback);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Builds the drop-down from the names in list order, so a clicked position maps to the same
     * index in locationList, then opens it at once.
     */
    private void setPlaces(List<Location> locationList) {
        List<String> places = new ArrayList<String>();
        for (Location location : locationList) {
            places.add(location.getName());
        }
        ArrayAdapter<String> locationArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, places);
        otherET.setAdapter(locationArrayAdapter);
        otherET.setOnItemClickListener(this);
        otherET.showDropDown();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the drop-down having been built from this same list; the coordinates are
        // usable only after setLatLng's callback has filled destinationLat/destinationLng.
        Location location = locationList.get(position);
        isSelected = true;
        locationName = location.getName();
        otherET.setText(locationName);
        setLatLng(location.getId());
    }


    /**
     * Turns autocomplete answers into locationList entries holding the place id and plain primary
     * text. A failed status only releases the buffer; on success freezeAndClose copies the
     * predictions out and closes the buffer. An empty answer keeps the previous list and
     * drop-down.
     */
    private ResultCallback<AutocompletePredictionBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<AutocompletePredictionBuffer>() {

        public ArrayList<AutocompletePrediction> predictions;

        @Override
        public void onResult(AutocompletePredictionBuffer places) {
            if (!places.getStatus().isSuccess()) {
                places.release();
            } else {
                predictions = DataBufferUtils.freezeAndClose(places);
                if (predictions != null && predictions.size() > 0) {
                    // Cleared only when new predictions exist, so positions keep matching the
                    // adapter that setPlaces builds next.
                    locationList.clear();
                    for (int k = 0; k < predictions.size(); k++) {
                        AutocompletePrediction prediction = predictions.get(k);
                        Location location = new Location();
                        location.setId(prediction.getPlaceId());
                        CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
                        // The span is applied to the primary text, but toString drops all styling,
                        // so the stored name is plain text.
                        location.setName(prediction.getPrimaryText(STYLE_BOLD).toString());
                        locationList.add(location);
                    }
                    setPlaces(locationList);
                }

            }

        }
    };

    /**
     * Resolves a place id to coordinates. On success with at least one match it stores them in
     * markerLoc and destinationLat/destinationLng and closes the drop-down; the buffer is released
     * either way. The lookup completes later, so the returned flag is computed from the
     * destination fields as they stand before this callback runs.
     */
    private boolean setLatLng(String placeId) {

        Places.GeoDataApi.getPlaceById(placesGoogleClient, String.valueOf(placeId))
                .setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        if (places.getStatus().isSuccess() && places.getCount() > 0) {
                            final Place myPlace = places.get(0);
                            LatLng queriedLocation = myPlace.getLatLng();
                            markerLoc = new LatLng(queriedLocation.latitude, queriedLocation.longitude);
                            destinationLat = queriedLocation.latitude;
                            destinationLng = queriedLocation.longitude;
                            otherET.dismissDropDown();
                            Log.i(TAG, "Place found: " + myPlace.getName());
                        } else {
                            Log.e(TAG, "Place not found");
                        }
                        places.release();
                    }
                });
        return (destinationLng != 0 && destinationLat != 0);

    }

    /**
     * Reverse-geocodes one address and joins its lines, its postal code if any, and its country
     * with ", "; for lines A and B, postal code P and country C it returns "A, B, P, C". It
     * returns null when the geocoder finds nothing or throws IOException.
     */
    private StringBuilder getLocation(double lat, double lon) {
        Geocoder coder = new Geocoder(this, Locale.getDefault());
        List<Address> addressList;
        StringBuilder builder = null;
        try {
            addressList = coder.getFromLocation(lat, lon, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                builder = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    builder.append(address.getAddressLine(i)).append(", ");
                }
                String postalCode = address.getPostalCode();
                if (postalCode != null) {
                    // Overwritten only when the address has one, so an address without a postal
                    // code leaves an earlier lookup's value in the field that the result intents
                    // send.
                    this.postalCode = postalCode;
                    builder.append(postalCode + ", ");
                }
                builder.append(address.getCountryName());
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable connect to Geocoder", e);
        }
        return builder;
    }

    /**
     * When not opened for directions, a tap picks the location: it returns the tapped coordinates,
     * their address (DATA) and postal code as the activity result and finishes.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (!isFromSubCategory) {
            Double lat = latLng.latitude;
            Double lon = latLng.longitude;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(latLng.latitude + " : " + latLng.longitude);
            // clear removes every earlier marker, including the current-position and target
            // markers, before the tapped point is marked.
            mGoogleMap.clear();
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
            mGoogleMap.addMarker(markerOptions);
            StringBuilder address = getLocation(lat, lon);
            Intent intent = new Intent();
            intent.putExtra("LATITUDE", lat);
            intent.putExtra("LONGITUDE", lon);
            // DATA is null when geocoding found nothing; POSTAL_CODE may be null or left over from
            // an earlier lookup.
            intent.putExtra("DATA", address != null ? address.toString() : null);
            intent.putExtra("POSTAL_CODE", postalCode);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns a result only on Done and only after a drop-down pick whose place lookup has
     * succeeded, shown by non-zero destination values; otherwise the action does nothing here.
     * When geocoding finds no address, the picked place name is sent as DATA.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isSelected && destinationLat != 0 && destinationLng != 0) {
                StringBuilder address = getLocation(destinationLat, destinationLng);
                Intent intent = new Intent();
                intent.putExtra("LATITUDE", destinationLat);
                intent.putExtra("LONGITUDE", destinationLng);
                intent.putExtra("DATA", address != null ? address.toString() : locationName);
                intent.putExtra("POSTAL_CODE", postalCode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        // Returning false leaves the editor action unconsumed, so the view's default handling
        // still runs.
        return false;
    }
}
