/*
 * Collects the order and pick-up details of a shared food item, then hands it on to the payment
 * step. The Food object arrives as the "FOOD" extra. The pickers, checkboxes and map result fill
 * it in place, and it leaves as the same extra, with the "EDIT" flag, when next is pressed. Both
 * pickers report back through setDate, which keeps the order date text and the millis of the order
 * and collection picks as shared state and checks their order. Collection times can be picked only
 * after the order date and time fields are filled, and the order time needs the order date first.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.Location;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.fragments.DatePickerFragment;
import in.nortavan.sharefood.fragments.TimePickerFragment;
import in.nortavan.sharefood.interfaces.OnDateSelectedListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity implements the click, picker, checkbox and dialog callbacks itself, so this
 * instance is the listener handed to every view, fragment and MyDialog call.
 */
public class ShareOrderAndCollectionActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener, CompoundButton.OnCheckedChangeListener,OnEventListener {

    private LinearLayout backLL, nextLL, addLL;
    private GoogleApiClient mGoogleApiClient;
    private EditText orderMonthET, orderDayET, orderHourET, orderMinuteET, fomTimeCollectionET, toTimeCollectionET, noOfServingsET;
    private TextView plusTV;
    private TextView minusTV;
    private TextView costPerServingET;
    private RelativeLayout fromTimeRL, toTimeRL, collectionFromRL, collectionToRL;
    private CheckBox homeCheckBox, officeCheckBox;
    private EditText otherET;
    /**
     * Holds the id of the checkbox that changed last. After the profile editor returns,
     * setNearestType runs again for it.
     */
    private int typeClicked;
    /**
     * isForCheckBox marks that the latest dialog may lead to the profile editor. isForEdit comes
     * from the "EDIT" extra and is passed on unchanged.
     */
    private boolean isForCheckBox, isForEdit;
    Calendar calendar;

    private String TAG = "collection";
    private int noOfServings;
    private Food food;
    /**
     * orderDate is "yyyy-MM-dd" text set only by the date picker. collectionFromTime and
     * collectionToTime are "HH:mm:ss" texts. setAndValidate joins them into full timestamps.
     */
    private String collectionFromTime, collectionToTime, orderDate, locationName, placeId;
    private PendingResult<AutocompletePredictionBuffer> results;
    private List<Location> locationList = new ArrayList<>();
    /**
     * These hold the millis of the latest picks, and 0 means not picked yet, which setDate relies
     * on. timePickerDayMillis keeps its default 0 in this class.
     */
    private long timePickerDayMillis, orderMillis = 0, collectionFromMillis, collectionToMillis = 0;
    private LinearLayout minusLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once here, so the date picker always opens at this instant rather than at an
        // earlier pick.
        calendar = Calendar.getInstance();
        setContentView(R.layout.activity_order_and_collection);
        // The rest of the activity reads and writes this Food, so the "FOOD" extra must be
        // present.
        food = (Food) getIntent().getSerializableExtra("FOOD");
        isForEdit = getIntent().getBooleanExtra("EDIT",false);
        setHeader(true, false, null, false);
        setFooter(true);
        highLightFooter();
        backLL = (LinearLayout) findViewById(R.id.backLLayout);
        nextLL = (LinearLayout) findViewById(R.id.nextLL);
        orderMonthET = (EditText) findViewById(R.id.dateEditText);
        orderDayET = (EditText) findViewById(R.id.dateEditText1);
        fromTimeRL = (RelativeLayout) findViewById(R.id.fromTimeRL);
        toTimeRL = (RelativeLayout) findViewById(R.id.toTimeRL);
        orderHourET = (EditText) findViewById(R.id.fromTimeEditText);
        orderMinuteET = (EditText) findViewById(R.id.toTimeEditText);
        collectionFromRL = (RelativeLayout) findViewById(R.id.collectionFromRL);
        collectionToRL = (RelativeLayout) findViewById(R.id.collectionToRL);
        fomTimeCollectionET = (EditText) findViewById(R.id.fomTimeCollectionET);
        toTimeCollectionET = (EditText) findViewById(R.id.toTimeCollectionET);
        minusTV = (TextView) findViewById(R.id.minusTV);
        plusTV = (TextView) findViewById(R.id.plusTV);
        noOfServingsET = (EditText) findViewById(R.id.noOfServingsET);
        costPerServingET = (TextView) findViewById(R.id.costPerServingET);
        homeCheckBox = (CheckBox) findViewById(R.id.homeCheckBox);
        officeCheckBox = (CheckBox) findViewById(R.id.officeCheckBox);
        otherET = (EditText) findViewById(R.id.otherET);
        minusLL = (LinearLayout) findViewById(R.id.minusLL);
        addLL = (LinearLayout) findViewById(R.id.addLL);
        orderMonthET.setOnClickListener(this);
        orderDayET.setOnClickListener(this);
        backLL.setOnClickListener(this);
        nextLL.setOnClickListener(this);
        fromTimeRL.setOnClickListener(this);
        toTimeRL.setOnClickListener(this);
        collectionFromRL.setOnClickListener(this);
        collectionToRL.setOnClickListener(this);
        addLL.setOnClickListener(this);
        minusLL.setOnClickListener(this);
        homeCheckBox.setOnCheckedChangeListener(this);
        officeCheckBox.setOnCheckedChangeListener(this);
        // Runs after every view is bound because it writes into the fields. It fills only the
        // visible text and leaves orderDate and the millis fields unset, so setDate still treats
        // the order time as not picked.
        if(isForEdit){
            setOrderAndCollectionTime();
        }
        otherET.setOnClickListener(this);


    }

    /**
     * Splits the stored closing time into four fields: month into orderMonthET, day into
     * orderDayET, hour into orderHourET and minutes into orderMinuteET. A closing time
     * shown locally as 14:05 gives "14" and "05".
     */
    private void setOrderAndCollectionTime() {
        // Each part is formatted separately from the same stored closing time. A missing value or
        // a parse failure leaves date and month null and hour and minutes empty.
        String date = null;
        if(!TextUtils.isEmpty(food.getOrderClosingTime())) {
            try {
                date = DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String month = null;
        if(!TextUtils.isEmpty(food.getOrderClosingTime())) {
            try {
                month = DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "MMM");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String hour ="";
        if(!TextUtils.isEmpty(food.getOrderClosingTime())) {
            try {
                hour = DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "HH");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String mins = "";
        if(!TextUtils.isEmpty(food.getOrderClosingTime())) {
            try {
                mins = DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // These locals shadow the fields of the same names, so only the text boxes receive the
        // collection times.
        String collectionFromTime = "";
        if(!TextUtils.isEmpty(food.getColletionFromTime())) {
            try {
                collectionFromTime = DateTime.getDateFromUTC(food.getColletionFromTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String collectionToTime = "";
        if(!TextUtils.isEmpty(food.getColletionToTime())) {
            try {
                collectionToTime = DateTime.getDateFromUTC(food.getColletionToTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        orderMonthET.setText(month);
        orderDayET.setText(date);
        orderHourET.setText(hour);
        orderMinuteET.setText(mins);
        fomTimeCollectionET.setText(collectionFromTime);
        toTimeCollectionET.setText(collectionToTime);
        // A null or zero count or cost leaves its field blank.
        if (food.getTotalServings() != null && food.getTotalServings() > 0) {
            noOfServingsET.setText("" + food.getTotalServings());
        }
        if (food.getCostPerServing() != null && food.getCostPerServing() > 0) {
            // Locale.US keeps a dot as the decimal separator, so 12.5 becomes "12.50", which
            // Double.parseDouble in setAndValidate reads back.
            costPerServingET.setText(String.format(Locale.US, "%.2f", food.getCostPerServing()));
        }
        // setButtonDrawable does not change the checked state, so onCheckedChanged does not run
        // here. Type 3 shows the saved location text instead.
        if (food.getCollectionLocationType() == 1) {
            homeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.checked_black));
        } else if (food.getCollectionLocationType() == 2) {
            officeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.checked_black));
        } else if (food.getCollectionLocationType() == 3) {
            otherET.setText(food.getCollectionLocation());
        }
    }





    @Override
    public void onClick(View view) {
        // The base class sees every click first, then the ids owned by this screen are handled.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.minusLL:
                setNoOfServings(false);
                break;
            case R.id.addLL:
                setNoOfServings(true);
                break;
            case R.id.dateEditText:
                setDatePickerFragment();
                break;
            // Both date fields open the same picker.
            case R.id.dateEditText1:
                setDatePickerFragment();
                break;
            case R.id.fromTimeRL:
                setTimePickerFragment(R.id.fromTimeRL);
                break;
            // Passes fromTimeRL like the row above, so either row sets the order closing time in
            // setDate.
            case R.id.toTimeRL:
                setTimePickerFragment(R.id.fromTimeRL);
                break;
            case R.id.collectionFromRL:
                // All four order fields must be filled before a collection time can be picked.
                if (!TextUtils.isEmpty(orderMonthET.getText().toString()) && !TextUtils.isEmpty(orderDayET.getText().toString()) && !TextUtils.isEmpty(orderMinuteET.getText().toString()) && !TextUtils.isEmpty(orderHourET.getText().toString())) {
                    setTimePickerFragment(R.id.collectionFromRL);
                } else {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please select order date and time");
                }
                break;
            case R.id.collectionToRL:
                if (!TextUtils.isEmpty(orderMonthET.getText().toString()) && !TextUtils.isEmpty(orderDayET.getText().toString()) && !TextUtils.isEmpty(orderMinuteET.getText().toString()) && !TextUtils.isEmpty(orderHourET.getText().toString())) {
                    setTimePickerFragment(R.id.collectionToRL);
                } else {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please select order date and time");
                }
                break;

            case R.id.otherET:
                Intent intent = new Intent(this, MapActivity.class);
                // setAndValidate only needs coordinates in food, and onActivityResult matches
                // request code 2000 to take the chosen map location.
                startActivityForResult(intent, 2000);
                break;
            case R.id.backLLayout:
                finish();
                break;
            case R.id.nextLL:
                setAndValidate();
                break;
        }
    }

    /**
     * Reads the count from the field, steps it by one and writes it back. Empty text counts as 0,
     * so plus on an empty field shows "1". Minus at 0 returns without touching the field, so the
     * count never goes negative. Text that is not an integer makes Integer.parseInt throw.
     */
    private void setNoOfServings(boolean isToIncrease) {
        if (TextUtils.isEmpty(noOfServingsET.getText().toString())) {
            noOfServings = 0;
        } else {
            noOfServings = Integer.parseInt(noOfServingsET.getText().toString());
        }
        if (isToIncrease) {
            noOfServings++;
        } else {
            if (noOfServings == 0) {
                return;
            } else {
                noOfServings--;
            }
        }
        noOfServingsET.setText("" + noOfServings);
    }

    /**
     * Checks the fields in a fixed order and shows a dialog for the first one missing. Only when
     * every check passes are the collection times and servings written into food and the payment
     * screen started. The month and minute fields alone stand for the order date and time, and the
     * location check fails only when both coordinates are null.
     */
    private void setAndValidate() {
        if (TextUtils.isEmpty(orderMonthET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select order date");
        } else if (TextUtils.isEmpty(orderMinuteET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select order time");
        } else if (TextUtils.isEmpty(fomTimeCollectionET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select collection from time");
        } else if (TextUtils.isEmpty(toTimeCollectionET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select collection to time");
        } else if (TextUtils.isEmpty(noOfServingsET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select no of servings");
        } else if (TextUtils.isEmpty(costPerServingET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please enter cost per serving");
        } else if (food.getCollectionLocationLat() == null && food.getCollectionLocationLng() == null) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please add collection location");
        } else {
            // Joins the picked date with each collection time, so orderDate plus "18:30:00" gives
            // a "yyyy-MM-dd HH:mm:ss" string. That string is turned into millis and then into the
            // UTC text that setOrderAndCollectionTime reads back with the same pattern. A
            // ParseException leaves the value null.
            String collectionFromDate = orderDate + " " + collectionFromTime;
            String collectionToDate = orderDate + " " + collectionToTime;
            String collectionFromDateString = null, collectionToDateString = null;
            try {
                collectionFromDateString = DateTime.getFromMillisInUTC(DateTime.getInMillis(collectionFromDate, "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                collectionToDateString = DateTime.getFromMillisInUTC(DateTime.getInMillis(collectionToDate, "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            food.setColletionFromTime(collectionFromDateString);
            food.setColletionToTime(collectionToDateString);
            // Both parses read the visible text, so a blank servings or cost field has already
            // stopped the flow above.
            food.setTotalServings(Integer.parseInt(noOfServingsET.getText().toString()));
            food.setCostPerServing(Double.parseDouble(costPerServingET.getText().toString()));
            Intent intent = new Intent(this, SharePaymentActivity.class);
            intent.putExtra("FOOD", food);
            intent.putExtra("EDIT",isForEdit);
            // The same food instance carries every value set on this screen to the payment step,
            // and this activity stays on the back stack.
            startActivity(intent);
        }
    }

    private void setDatePickerFragment() {
        // The view id is always dateEditText, so setDate handles the pick in its date branch
        // whichever date field was tapped.
        DatePickerFragment datePickerFragment = DatePickerFragment.getInstance(true, false, calendar.getTimeInMillis());
        datePickerFragment.setViewId(R.id.dateEditText);
        datePickerFragment.show(getSupportFragmentManager(), "date picker");
    }

    private void setTimePickerFragment(int id) {
        // A new Calendar here shadows the field, so every time picker starts at the current time.
        Calendar calendar = Calendar.getInstance();
        TimePickerFragment timePickerFragment = TimePickerFragment.getInstance(calendar.getTimeInMillis(), timePickerDayMillis);
        timePickerFragment.setViewId(id);
        timePickerFragment.show(getSupportFragmentManager(), "time picker");
    }

    @Override
    public void setDate(long date, int viewId, Calendar calendar) {
        String month = DateTime.getFromMillis(date, "MMM");
        String dateText = DateTime.getFromMillis(date, "dd");
        String collectionTime = DateTime.getFromMillis(date, "HH:mm");
        String hours = DateTime.getFromMillis(date, "HH");
        String mins = DateTime.getFromMillis(date, "mm");
        String orderTime = DateTime.getFromMillis(date, "HH:mm:ss");
        switch (viewId) {
            case R.id.dateEditText:
                // orderDate is the only date source for later timestamps. The time pickers supply
                // just the time of day.
                orderDate = DateTime.getFromMillis(date, "yyyy-MM-dd");
                orderMonthET.setText(month);
                orderDayET.setText(dateText);
                break;
            case R.id.fromTimeRL:
                if (TextUtils.isEmpty(orderDate)) {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please select order date.");
                } else {
                    // The collection branches compare their picks against this value.
                    orderMillis = date;
                    String orderDateString = orderDate + " " + orderTime;
                    String orderDateStringVal = null;
                    try {
                        orderDateStringVal = DateTime.getFromMillisInUTC(DateTime.getInMillis(orderDateString, "yyyy-MM-dd HH:mm:ss"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // food takes the new closing time before the conflict check, so it is stored
                    // even when the dialog below is shown and the hour and minute fields keep
                    // their old text.
                    food.setOrderClosingTime(orderDateStringVal);
                    // The conflict check runs only once a collection from time has been picked, and
                    // compares the to time only once it has been picked too.
                    if (collectionFromMillis != 0 && (collectionFromMillis < orderMillis || collectionToMillis != 0 && collectionToMillis < orderMillis)) {
                        MyDialog.validateTextAvailabilityDialog(this, this, "Order time must be less than collection time");
                    } else {
                        // Example: an order at 18:00 with collection from 19:00 and no to time
                        // passes and is shown here. A from time of 17:00 shows the dialog instead.
                        orderHourET.setText(hours);
                        orderMinuteET.setText(mins);
                    }
                }
                break;
            case R.id.collectionFromRL:
                // The time and millis are kept before the check, so a rejected pick still replaces
                // them while the text field keeps its old value. A pick is shown only when an
                // order time exists and the collection starts strictly after it.
                collectionFromTime = DateTime.getFromMillis(date, "HH:mm:ss");
                collectionFromMillis = date;
                if (orderMillis != 0 && collectionFromMillis > orderMillis) {
                    fomTimeCollectionET.setText(collectionTime);
                } else {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Collection time must be greater than order time");
                }
                break;
            case R.id.collectionToRL:
                // Example: order 18:00, from 19:00 and to 19:00 meets none of the three
                // conditions, so nothing is shown and no dialog appears. The same happens when no
                // order time exists and the to time is not before the from time.
                collectionToTime = DateTime.getFromMillis(date, "HH:mm:ss");
                collectionToMillis = date;
                if (orderMillis != 0 && collectionToMillis > orderMillis && collectionFromMillis < collectionToMillis) {
                    toTimeCollectionET.setText(collectionTime);
                } else if (collectionFromMillis > collectionToMillis) {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Collection from time must be less than collection to time");
                } else if (collectionToMillis < orderMillis) {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Collection time must be greater than order time");
                }
                break;
        }
    }

    /**
     * Loads the saved profile on each change, so the address as last saved is used.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Profile profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this, "PROFILE", Profile.class);
        switch (compoundButton.getId()) {
            case R.id.homeCheckBox:
                typeClicked = R.id.homeCheckBox;
                // Marks that a missing-address dialog from setNearestType may send the user to the
                // profile editor through onEventListener.
                isForCheckBox = true;
                if (isChecked) {
                    homeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.checked_black));
                    setNearestType(R.id.homeCheckBox, profile);
                } else {
                    homeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_black));
                    // Clearing both coordinates makes setAndValidate ask for a location again.
                    // This happens even if the other box is still checked.
                    food.setCollectionLocationLat(null);
                    food.setCollectionLocationLng(null);
                }
                break;
            // The two boxes are independent, so the box checked last decides the location kept in
            // food.
            case R.id.officeCheckBox:
                typeClicked = R.id.officeCheckBox;
                isForCheckBox = true;
                if (isChecked) {
                    officeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.checked_black));
                    setNearestType(R.id.officeCheckBox, profile);
                } else {
                    officeCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.check_black));
                    food.setCollectionLocationLat(null);
                    food.setCollectionLocationLng(null);
                }
                break;
        }
    }

    /**
     * Type 1 is home, 2 is office, and onActivityResult uses 3 for a map pick. The type is set
     * before the profile check, so it changes even when the address is missing and a dialog is
     * shown instead.
     */
    private void setNearestType(int id, Profile profile) {
        switch (id) {
            case R.id.homeCheckBox:
                food.setCollectionLocationType(1);
                if (profile == null || profile.getHomeLat() == null || profile.getHomeLng() == null) {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please add the home address in your edit profile");
                } else {
                    food.setCollectionLocationLat(profile.getHomeLat());
                    food.setCollectionLocationLng(profile.getHomeLng());
                    food.setCollectionLocation(profile.getHomeAddress());
                }
                break;
            case R.id.officeCheckBox:
                food.setCollectionLocationType(2);
                if (profile == null || profile.getOfficeLat() == null || profile.getOfficeLng() == null) {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please add the office address in your edit profile");
                } else {
                    food.setCollectionLocationLat(profile.getOfficeLat());
                    food.setCollectionLocationLng(profile.getOfficeLng());
                    food.setCollectionLocation(profile.getOfficeAddress());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 is the map pick. Missing coordinate extras fall back to the fixed values
        // given here. An empty address stores a fixed place name without changing otherET.
        if (resultCode == RESULT_OK && requestCode == 2000) {
            food.setCollectionLocationLat(data.getDoubleExtra("LATITUDE", 17.4237));
            food.setCollectionLocationLng(data.getDoubleExtra("LONGITUDE", 78.4584));
            food.setCollectionLocationType(3);
            String address = data.getStringExtra("DATA");
            if (!TextUtils.isEmpty(address)) {
                food.setCollectionLocation(address);
                otherET.setText(address);
            } else {
                food.setCollectionLocation("Hyderabad");
            }
        }else if(resultCode == RESULT_OK && requestCode == Constants.RESPONSE_CODE){
            // Cleared first so that a second missing-address dialog from setNearestType no longer
            // leads back to the profile editor.
            isForCheckBox = false;
            Profile profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this, "PROFILE", Profile.class);
            // Runs the selection again for the checkbox that was tapped, now with the profile as
            // the editor saved it.
            setNearestType(typeClicked, profile);
        }
    }

    @Override
    public void onEventListener(int type) {
        // isForCheckBox stays true from a checkbox change until the profile result arrives. Until
        // then, a got-it event from any dialog shown with this listener opens the profile editor.
        if(type == R.id.gotItLL && isForCheckBox){
            Intent intent = new Intent(this,EditProfileActiivty.class);
            startActivityForResult(intent, Constants.RESPONSE_CODE);

        }
    }

    @Override
    public void onEventListener(int type, Object object) {

    }
}
