/*
 * Lets the user pick the collection location of the Food passed in "DATA" as home, office or
 * other, and returns the changed Food. Home and office copy coordinates and address from the
 * Profile stored in shared preferences. Other uses the stored current latitude and longitude, plus
 * the label text that GetAddressAsyncTask fills by reverse-geocoding those coordinates into
 * onResultListener. Each path that completes a location sets isSelected, and setAndValidate
 * returns the food as RESULT_OK only when that flag is set. After an edit-profile result the
 * profile is re-read, so a later home or office tap sees the new address.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.GetAddressAsyncTask;
import in.nortavan.sharefood.bean.Address;
import in.nortavan.sharefood.bean.AddressComponents;
import in.nortavan.sharefood.bean.AddressResult;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.List;
import java.util.Locale;

public class SetLocationActivity extends DetailDoneBaseActivity implements View.OnClickListener,OnEventListener,ResultCallBack{

    private RelativeLayout homeRL,officeRL,otherRL;
    private TextView otherLocationName;
    private ImageView homeRadioButton,officeRadioButton,otherRadioButton;
    /**
     * True only once the food holds a full location, either preset from its saved type or chosen
     * here; setAndValidate is gated on it.
     */
    private boolean isSelected;
    private Food food;
    private Profile profile;
    double currentLat,currentLng;
    /**
     * Read from shared preferences as strings; null when not stored, and parsed with
     * Double.parseDouble wherever they are used.
     */
    private String lat,lng;
    private String TAG=SetLocationActivity.class.getSimpleName();
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        initializeHeader();
        setFooter(true);
        highLightFooter();
        homeRL=findViewById(R.id.homeRL);
        // The food must be present: its collection location type is read right after the views are
        // bound.
        food= (Food) getIntent().getSerializableExtra("DATA");
        homeRadioButton=findViewById(R.id.homeRadioButton);
        officeRL=findViewById(R.id.officeRL);
        officeRadioButton=findViewById(R.id.officeRadioButton);
        otherRL=findViewById(R.id.otherRL);
        otherRadioButton=findViewById(R.id.otherRadioButton);
        otherLocationName=findViewById(R.id.otherLocationName);
        profile= (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this,
                "PROFILE",Profile.class);
        geocoder=new Geocoder(this, Locale.getDefault());
        lat= NortavanUtils.getInstance().getFromSharedPreference(this,"CURRENT_LATITUDE");
        lng= NortavanUtils.getInstance().getFromSharedPreference(this,"CURRENT_LONGITUDE");
        profile= (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this,
                "PROFILE",Profile.class);
        homeRL.setOnClickListener(this);
        officeRL.setOnClickListener(this);
        otherRL.setOnClickListener(this);
        // Collection location types: 1 home, 2 office, 3 other
        if(food.getCollectionLocationType()==1) {
            isSelected=true;
            setRadioButtonBg(R.id.homeRadioButton);
        }else if(food.getCollectionLocationType()==2) {
            isSelected=true;
            setRadioButtonBg(R.id.officeRadioButton);
        } else if(food.getCollectionLocationType()==3){
            isSelected=true;
            setRadioButtonBg(R.id.otherRadioButton);
            // A saved "other" location shows its name, or an empty label when it has none.
            otherLocationName.setText(!TextUtils.isEmpty(food.getCollectionLocation())?food.getCollectionLocation():"");
        }
        // Runs only online and with both coordinates stored. The geocoded address arrives later in
        // onResultListener and replaces the label set above.
        if(NortavanUtils.getInstance().isNetworkAvailable(this)&&lat!=null&&lng!=null) {
            GetAddressAsyncTask getAddressAsyncTask = new GetAddressAsyncTask(this, this,
                    Double.parseDouble(lat), Double.parseDouble(lng));
            getAddressAsyncTask.execute();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.homeRL:
                // The radio highlight moves even if setNearestType finds no address. In that case
                // isSelected and the food keep any earlier choice.
                setRadioButtonBg(R.id.homeRadioButton);
                setNearestType(R.id.homeRL,profile);
                break;
            case R.id.officeRL:
                setRadioButtonBg(R.id.officeRadioButton);
                setNearestType(R.id.officeRL,profile);
                break;
            case R.id.otherRL:
                setRadioButtonBg(R.id.otherRadioButton);
                // "Other" is taken only with both stored coordinates and a non-empty label;
                // otherwise only the radio highlight changes.
                if(lat!=null&&lng!=null&&!TextUtils.isEmpty(otherLocationName.getText())) {
                    food.setCollectionLocation(otherLocationName.getText().toString().trim());
                    food.setCollectionLocationLat(Double.parseDouble(lat));
                    food.setCollectionLocationLng(Double.parseDouble(lng));
                    food.setCollectionLocationType(3);
                    isSelected=true;
                }
                break;
        }
    }

    /**
     * On success, finishes with the updated food under "DATA"; otherwise a dialog asks for a
     * location and the screen stays open.
     */
    public void setAndValidate(){
        if(!isSelected){
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select location");
        }else{
            Intent intent=new Intent();
            intent.putExtra("DATA",food);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Resets all three radios to the unselected drawable, then marks the given one; the id must
     * belong to an ImageView.
     */
    private void setRadioButtonBg(int id){
        officeRadioButton.setBackgroundResource(R.drawable.radio);
        otherRadioButton.setBackgroundResource(R.drawable.radio);
        homeRadioButton.setBackgroundResource(R.drawable.radio);
        ((ImageView)findViewById(id)).setBackgroundResource(R.drawable.radio_f);
    }

    /**
     * A profile address is used only when both its latitude and longitude are set. Otherwise a
     * logged-in user is asked to add the address and a logged-out one gets the login popup, whose
     * buttons are handled in onEventListener.
     */
    private void setNearestType(int id,Profile profile) {
        switch (id) {
            case R.id.homeRL:
                if (profile != null && profile.getHomeLat() != null && profile.getHomeLng() != null) {
                    food.setCollectionLocationLat(profile.getHomeLat());
                    food.setCollectionLocationLng(profile.getHomeLng());
                    food.setCollectionLocationType(1);
                    food.setCollectionLocation(profile.getHomeAddress());
                    isSelected=true;
                } else {
                    if(Utils.isLogedin(this)){
                        MyDialog.validateTextAvailabilityDialog(this, this, "Please add the home address in your edit profile");
                    }else{
                        MyDialog.goToLoginPopup(this,this);
                    }
                }
                break;
            case R.id.officeRL:
                if (profile != null && profile.getOfficeLat() != null && profile.getOfficeLng() != null) {
                    food.setCollectionLocationLat(profile.getOfficeLat());
                    food.setCollectionLocationLng(profile.getOfficeLng());
                    food.setCollectionLocationType(2);
                    food.setCollectionLocation(profile.getOfficeAddress());
                    isSelected=true;
                } else {
                    if(Utils.isLogedin(this)){
                        MyDialog.validateTextAvailabilityDialog(this, this, "Please add the office address in your edit profile");
                    }else{
                        MyDialog.goToLoginPopup(this,this);
                    }
                }
                break;
        }
    }

    @Override
    public void onEventListener(int from) {
        // Edit profile opens for Constants.RESPONSE_CODE; onActivityResult re-reads the stored
        // profile when it returns OK.
        if(from==R.id.gotItLL){
            Intent intent=new Intent(this,EditProfileActiivty.class);
            startActivityForResult(intent, Constants.RESPONSE_CODE);
        }else if(from==R.id.signInLL){
            goToLogin();
        }
    }

    @Override
    public void onEventListener(int from, Object object) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the picked point as an "other" location. Missing coordinate extras fall back to
        // the fixed defaults, an empty address falls back to a fixed place name, and isSelected
        // becomes true.
        if(resultCode==RESULT_OK&&requestCode==2000) {
            food.setCollectionLocationLat(data.getDoubleExtra("LATITUDE",17.4237));
            food.setCollectionLocationLng(data.getDoubleExtra("LONGITUDE",78.4584));
            food.setCollectionLocationType(3);
            String address=data.getStringExtra("DATA");
            if(!TextUtils.isEmpty(address)){
                food.setCollectionLocation(address);
                otherLocationName.setText(address);
            }else{
                food.setCollectionLocation("Hyderabad");
                otherLocationName.setText("Hyderabad");
            }
            isSelected=true;
        }else if(resultCode==RESULT_OK&&requestCode== Constants.RESPONSE_CODE){
            profile=(Profile)NortavanUtils.getInstance()
                    .getObjectFromSharedPreference(this, "PROFILE", Profile.class);
        }
    }

    @Override
    public void onResultListener(Object object) {
        // Shows the first result's formatted address, and only when that result has address
        // components; a null formatted address gives an empty label.
        Address address= (Address) object;
        List<AddressResult>addressResults=address.getAddressResults();
        if(addressResults!=null&&!addressResults.isEmpty()){
            AddressResult addressResult=addressResults.get(0);
            List<AddressComponents>addressComponentsList=addressResult.getAddressComponentsList();
            if(addressComponentsList!=null&&!addressComponentsList.isEmpty()){
                otherLocationName.setText(addressResult.getFormatted_address()!=null?addressResult.getFormatted_address():"");
            }
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {

    }

    @Override
    public void onErrorListener(Object object) {

    }
}
