/*
 * Shows a paged grid of food items for a category, a search text or one favourite cook, and lets
 * the user pick the search origin and the sort order from two popups. A single SearchBean carries
 * the query state (coordinates, category, search text, sort code and origin code) into every
 * GetCategoryFoodItemsASyncTask, while page and totalItemCount track paging. The async tasks
 * report back through onResultListener, which replaces the list for page 1 and appends later
 * pages, and through onErrorListener, which rolls back a failed next page. Scrolling to the end of
 * a grid of at least 50 items asks for the next page. A REFRESH_LIKES receiver, registered in
 * onCreate and unregistered in onDestroy, reloads from page 1 after likes change.
 */
package in.nortavan.sharefood.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.FoodNearMeAdapter;
import in.nortavan.sharefood.asynctasks.GetAllSearchItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetCategoryFoodItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetDishesOfFavouriteHomeCooksASyncTask;
import in.nortavan.sharefood.asynctasks.LikeUnlikeASyncTask;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.bean.Item;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.bean.SearchBean;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryItemActivity extends BaseActivity implements
        View.OnClickListener, OnEventListener, ResultCallBack, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    /**
     * Intervals in milliseconds: 10000 is 10 seconds and 20000 is 20 seconds.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 20000L;
    /**
     * One-based page sent with each request; onScroll raises it, reinitializePage sets it back to
     * 1, and onErrorListener lowers it after a failed next page.
     */
    private int page = 1;
    /**
     * The list handed to the grid's adapter; a page-1 result clears it and later pages are
     * appended to it.
     */
    private List<Item> items = new ArrayList<>();
    private Long categoryId;
    /**
     * Grid item count at which the last next-page request was sent, or -1 when none is pending, so
     * onScroll asks only once per count.
     */
    private int totalItemCount = -1;
    private TextView categoryItemTextV;
    private GridView subCategoryGridView;
    private String TAG = "SubCategoryItemActivity";
    Geocoder geocoder;
    String bestProvider;
    List<Address> addresses = null;
    private TextView nearestByTV;
    private TextView sortByText;
    private LinearLayout nearestByLL;
    private LinearLayout sortByLL;
    private LinearLayout filterLL;
    private SearchBean searchBean;
    String lat;
    String lng;
    private Profile profile;
    private LayoutInflater layoutInflater;
    private View nearestPopupLayout;
    private PopupWindow nearestPopup;
    private PopupWindow sortByPopup;
    private PopupWindow popupWindowForSortBy;
    private PopupWindow popupWindowForNearest;
    private Point nearestByLLPoint;
    private Point sortByLLPoint;
    private View sortByPopupLayout;
    private ImageView homeImageView;
    private ImageView officeImageView;
    private ImageView likesImageView;
    private ImageView currentLocationImageView;
    private ImageView distanceImageView;
    private ImageView highestPriceImageView;
    private ImageView lowestPriceImageView;
    private ImageView orderDateImageView;
    /**
     * Id of the last home, office or current-location option tapped, 0 until one is;
     * onEventListener and onActivityResult use it to continue after the edit-profile prompt.
     */
    private int typeClicked;
    private boolean isFromFavouriteHomeCooks;
    private Cook cook;
    private Long userId;
    private String searchString;
    private boolean isForSearch;
    private List<String> searchSuggestions = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    private Location mLastLocation;
    private String mLastUpdateTime;
    private LocationRequest mLocationRequest;
    private boolean mRequestingLocationUpdates;
    private static final int REQUEST_CODE_LOCATION = 2;
    private boolean isSearched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_item);
        // The category may be absent, as in search or favourite-cook launches; then no category
        // filter is set and the header title is empty.
        Category category = (Category) getIntent().getSerializableExtra("CATEGORY_ITEM");
        isFromFavouriteHomeCooks = getIntent().getBooleanExtra("IS_FROM_FAVOURITE_HOME_COOKS",false);
        cook = (Cook) getIntent().getSerializableExtra("DATA");
        searchBean = new SearchBean();
        // The saved current location seeds the origin; if either value is missing the bean gets no
        // coordinates, and a stored value that is not a number makes parseDouble throw.
        lat = NortavanUtils.getInstance().getFromSharedPreference(SubCategoryItemActivity.this, "CURRENT_LATITUDE");
        lng = NortavanUtils.getInstance().getFromSharedPreference(SubCategoryItemActivity.this, "CURRENT_LONGITUDE");
        if (lat != null &&  lng != null)
        {
            searchBean.setLat(Double.parseDouble(lat));
            searchBean.setLng(Double.parseDouble(lng));
        }
        profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this,"PROFILE",Profile.class);
        // Defaults are sort code 1, labelled DISTANCE below, and origin code 3, the current
        // location.
        searchBean.setShortByType(1);
        searchBean.setNearestTo(3);
        if (category != null)
        {
            categoryId = category.getCategoryId();
            searchBean.setCategoryId(categoryId);
            setHeader(true, true, category.getCategoryTitle().trim(), true);
            setCategoryTitle(category.getCategoryTitle().trim());

        }
        else {
            setHeader(true, true, "", true);
        }
        // A cook header replaces the category header set just above.
        if (cook != null)
        {
            userId = cook.getUserId();
            setHeader(true, false, cook.getName().trim(), false);
        }
        setFooter(true);
        highLightFooter();
        registerMyReceiver();
        mRequestingLocationUpdates = true;
        // A missing SEARCH_STRING extra leaves the search text in the bean null.
        searchString = getIntent().getStringExtra("SEARCH_STRING");
        isForSearch = getIntent().getBooleanExtra("IS_FOR_SEARCH",false);
        searchBean.setSearch(searchString);
        nearestByLL = (LinearLayout)findViewById(R.id.nearestByLL);
        sortByLL = (LinearLayout)findViewById(R.id.sortByLL);
        filterLL = (LinearLayout) findViewById(R.id.filterLL);
        nearestByTV = (TextView)findViewById(R.id.nearestByTV);
        sortByText = (TextView)findViewById(R.id.sortByText);
        sortByText.setText("DISTANCE");
        categoryItemTextV = (TextView) findViewById(R.id.categoryItemTextV);
        subCategoryGridView = (GridView) findViewById(R.id.subCategoryGridView);
        // The adapter wraps the same items list that onResultListener fills.
        subCategoryGridView.setAdapter(new FoodNearMeAdapter(this,1004, items));
        nearestByLL.setOnClickListener(this);
        sortByLL.setOnClickListener(this);
        subCategoryGridView.setOnScrollListener(this);
        subCategoryGridView.setOnItemClickListener(this);
        // This path needs the DATA extra, since the cook's name and coordinates are read; the
        // filter bar is hidden because the sort and origin in searchBean are not sent with the
        // cook's dishes request.
        if (isFromFavouriteHomeCooks)
        {
            filterLL.setVisibility(View.GONE);
            setHeader(true, false, cook.getName().trim(), false);

            makeFavouriteHomeCookDishes();
        }
        else {
            // Page is still 1 here, so the first result replaces the empty list.
            makeRequest(page, true, searchBean);
        }
    }

    public boolean isFromFavouriteHomeCooks() {
        return isFromFavouriteHomeCooks;
    }

    public void setFromFavouriteHomeCooks(boolean isFromFavouriteHomeCooks) {
        this.isFromFavouriteHomeCooks = isFromFavouriteHomeCooks;
    }

    /**
     * Resets paging and always requests page 1; a false flag or empty text clears the search, so
     * setSearch(true, "") sends a query with a null search string.
     */
    public void setSearch(boolean isSearched,String searchString)
    {
        this.searchString = searchString;
        this.isSearched = isSearched;
        reinitializePage();
        if (isSearched && !TextUtils.isEmpty(searchString))
        {
            searchBean.setSearch(searchString);
        }
        else {
            this.searchString = null;
            searchBean.setSearch(null);
        }
        makeRequest(page,true,searchBean);
    }

    public boolean isSearched()
    {
        return isSearched;
    }

    /**
     * Pages through the cook's dishes around the cook's own coordinates, not the location in
     * searchBean. Without a network it requests nothing and the page is handled as a failed one.
     */
    private void makeFavouriteHomeCookDishes()
    {
        if (Utils.isNetworkAvailable(this)) {
            GetDishesOfFavouriteHomeCooksASyncTask getDishesOfFavouriteHomeCooksASyncTask = new GetDishesOfFavouriteHomeCooksASyncTask(this, this, userId, page, true,cook.getLat(),cook.getLng());
            getDishesOfFavouriteHomeCooksASyncTask.execute();
        }
        else {
            // A null error shows no toast; only the paging rollback in onErrorListener applies.
            onErrorListener(null);
        }
    }

    public SearchBean getSearchBean() {
        return searchBean;
    }

    /**
     * The task is built either way but only executed when a network is available. Offline, the
     * list keeps its old contents and the page is handled as a failed one.
     */
    public void makeRequest(int page,boolean isProgressShow,SearchBean searchBean)
    {
        GetCategoryFoodItemsASyncTask getCategoryFoodItemsASyncTask = new GetCategoryFoodItemsASyncTask(this,this,searchBean,page,isProgressShow);
        if (Utils.isNetworkAvailable(this)) {
            getCategoryFoodItemsASyncTask.execute();
        }
        else {
            onErrorListener(null);
        }
    }

    /**
     * Records the on-screen top-left corner of both bars on every focus change; the popups are
     * placed from these points, so they must be recorded before a bar is tapped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int[] location = new int[2];
        LinearLayout nearestByLL = (LinearLayout) findViewById(R.id.nearestByLL);
        // getLocationOnScreen fills index 0 with x and index 1 with y, in pixels.
        nearestByLL.getLocationOnScreen(location);
        nearestByLLPoint = new Point();
        nearestByLLPoint.x = location[0];
        nearestByLLPoint.y = location[1];

        int[] sortByLocation = new int[2];
        LinearLayout sortByLL = (LinearLayout) findViewById(R.id.sortByLL);
        sortByLL.getLocationOnScreen(sortByLocation);
        sortByLLPoint = new Point();
        sortByLLPoint.x = sortByLocation[0];
        sortByLLPoint.y = sortByLocation[1];
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.nearestByLL:
                // A new popup is built only when none is showing; opening it first closes the sort
                // popup if that one is showing.
                if (nearestPopup != null && !nearestPopup.isShowing())
                {
                    if (sortByPopup !=  null && sortByPopup.isShowing())
                    {
                        sortByPopup.dismiss();
                    }
                    showNearestPopup(this,nearestByLLPoint,searchBean);
                }
                else if (nearestPopup == null)
                {
                    showNearestPopup(this,nearestByLLPoint,searchBean);
                }
                break;
            case R.id.sortByLL:
                // Mirrors the nearest case: the nearest popup is closed first if it is showing.
                if (sortByPopup != null && !sortByPopup.isShowing())
                {
                    if (nearestPopup !=  null && nearestPopup.isShowing())
                    {
                        nearestPopup.dismiss();
                    }
                    showSortByPopup(this,sortByLLPoint,searchBean);
                }
                else if (sortByPopup == null)
                {
                    showSortByPopup(this,sortByLLPoint,searchBean);
                }
                break;
            // Each sort option sets its code (1 distance, 2 order date, 3 lowest price, 4 highest
            // price, 5 likes) and label, then dismisses; dismissPopup also resets page to 1, so it
            // must run before makeRequest reads page.
            case R.id.likesLL:
                searchBean.setShortByType(5);
                sortByText.setText("LIKES");
                dismissPopup(sortByPopup);
                makeRequest(page,true,searchBean);
                break;
            case R.id.distanceLL:
                searchBean.setShortByType(1);
                sortByText.setText("DISTANCE");
                dismissPopup(sortByPopup);
                makeRequest(page, true, searchBean);
                break;
            // Home and office mark their radio before delegating; setNearestType sets each
            // option's code, label and coordinates.
            case R.id.homeLL:
                typeClicked = R.id.homeLL;
                setNearestToRadioButton(R.id.homeImageView);
                setNearestType(typeClicked,profile);
                break;
            case R.id.officeLL:
                typeClicked = R.id.officeLL;
                setNearestToRadioButton(R.id.officeImageView);
                setNearestType(typeClicked,profile);
                break;
            case R.id.currentLocationLL:
                typeClicked = R.id.currentLocationLL;
                searchBean.setNearestTo(3);
                setNearestType(typeClicked,profile);
                break;
            case R.id.orderDateLl:
                searchBean.setShortByType(2);
                sortByText.setText("ORDER DATE");
                dismissPopup(sortByPopup);
                makeRequest(page, true, searchBean);
                break;
            case R.id.lowestPriceLL:
                searchBean.setShortByType(3);
                sortByText.setText("LOWEST PRICE");
                dismissPopup(sortByPopup);
                makeRequest(page, true, searchBean);
                break;
            case R.id.highestPriceLL:
                searchBean.setShortByType(4);
                sortByText.setText("HIGHEST PRICE");
                dismissPopup(sortByPopup);
                makeRequest(page, true, searchBean);
                break;
        }
    }

    /**
     * Switches the search origin to home, office or current location. If the profile lacks that
     * address while logged in, a prompt asks the user to add it. Otherwise a login prompt is shown,
     * and no request is sent in either case.
     */
    private void setNearestType(int id,Profile profile) {
        switch (id)
        {
            case R.id.homeLL:
                nearestByTV.setText("HOME");
                // The code and label change before the checks, so they stay changed even when no
                // request follows.
                searchBean.setNearestTo(1);
                if (profile != null && profile.getHomeLat() != null && profile.getHomeLng() != null )
                {
                    searchBean.setLat(profile.getHomeLat());
                    searchBean.setLng(profile.getHomeLng());
                    dismissPopup(nearestPopup);

                    // The no-argument makeRequest sends only for a logged-in user.
                    makeRequest();
                }
                else if (Utils.isLogedin(this) && profile != null && profile.getHomeLat() == null && profile.getHomeLng() == null )
                {
                    dismissPopup(nearestPopup);
                    MyDialog.validateTextAvailabilityDialog(this,this,"Please add the home address in your edit profile");
                }
                else
                {
                    dismissPopup(nearestPopup);
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.officeLL:
                // Same three-way choice as for home, using the office coordinates and origin code
                // 2.
                nearestByTV.setText("OFFICE");
                searchBean.setNearestTo(2);
                if (profile != null && profile.getOfficeLat() != null && profile.getOfficeLng() != null )
                {
                    searchBean.setLat(profile.getOfficeLat());
                    searchBean.setLng(profile.getOfficeLng());

                    dismissPopup(nearestPopup);

                    makeRequest();
                }
                else if (Utils.isLogedin(this) && profile != null && profile.getOfficeLat() == null && profile.getOfficeLng() == null )
                {
                    dismissPopup(nearestPopup);
                    MyDialog.validateTextAvailabilityDialog(this,this,"Please add the office address in your edit profile");
                }
                else
                {
                    dismissPopup(nearestPopup);
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.currentLocationLL:
                searchBean.setNearestTo(3);
                nearestByTV.setText("CURRENT LOCATION");
                String currentLat = NortavanUtils.getInstance().getFromSharedPreference(SubCategoryItemActivity.this, "CURRENT_LATITUDE");
                String currentLng = NortavanUtils.getInstance().getFromSharedPreference(SubCategoryItemActivity.this, "CURRENT_LONGITUDE");
                // Without a saved current location nothing is requested and the popup stays open;
                // Double.valueOf throws on a stored value that is not a number.
                if (currentLat != null &&  currentLng != null)
                {
                    searchBean.setLat(Double.valueOf(currentLat));
                    searchBean.setLng(Double.valueOf(currentLng));
                    dismissPopup(nearestPopup);
                    makeRequest();
                }
                break;
        }
    }
    /**
     * Closes the given popup only if it is the current nearest or sort popup and is showing, but
     * always resets paging, even for null; callers rely on that reset so their request asks for
     * page 1.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup  != null && popup  == this.nearestPopup && this.nearestPopup.isShowing())
        {
            this.nearestPopup.dismiss();
        }
        else if (popup != null && popup == this.sortByPopup && this.sortByPopup.isShowing())
        {
            this.sortByPopup.dismiss();
        }
        reinitializePage();
    }

    /**
     * Guests get no request here, so an origin change sends nothing for them until they log in.
     */
    private void makeRequest() {
        if (Utils.isLogedin(this)) {
            makeRequest(page,true,searchBean);
        }

    }


    /**
     * Builds a new focusable popup on each call and stores it in nearestPopup, so later checks see
     * the latest one; its three options route their clicks to onClick.
     */
    private void showNearestPopup(Activity context,Point nearestByLLPoint,SearchBean searchBean)
    {
        final LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        nearestPopupLayout = layoutInflater.inflate(R.layout.filter_by_nearest_dialog, viewGroup);
        nearestPopup = new PopupWindow(nearestPopupLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nearestPopup.setFocusable(true);
        LinearLayout homeLL = (LinearLayout) nearestPopupLayout.findViewById(R.id.homeLL);
        LinearLayout officeLL = (LinearLayout) nearestPopupLayout.findViewById(R.id.officeLL);
        LinearLayout currentLocationLL = (LinearLayout) nearestPopupLayout.findViewById(R.id.currentLocationLL);
        homeImageView = (ImageView) nearestPopupLayout.findViewById(R.id.homeImageView);
        officeImageView = (ImageView) nearestPopupLayout.findViewById(R.id.officeImageView);
        currentLocationImageView = (ImageView) nearestPopupLayout.findViewById(R.id.currentLocationImageView);
        // Origin code 1 is home, 2 office, 3 current location; any other code leaves all three
        // radios unselected.
        if (searchBean.getNearestTo() == 1)
        {
            setNearestToRadioButton(R.id.homeImageView);
        }
        else if (searchBean.getNearestTo() == 2)
        {
            setNearestToRadioButton(R.id.officeImageView);
        }
        else if (searchBean.getNearestTo() == 3)
        {
            setNearestToRadioButton(R.id.currentLocationImageView);
        }

        // For a bar at screen point (0, 400) the popup's top-left sits at x = 30 and y = 400 plus
        // the popup_offset_y dimension, which getDimension gives in pixels and the cast truncates.
        int OFFSET_X = 30;
        int OFFSET_Y = (int) context.getResources().getDimension(R.dimen.popup_offset_y);
        homeLL.setOnClickListener(this);
        officeLL.setOnClickListener(this);
        currentLocationLL.setOnClickListener(this);
        //Clear the default translucent background
        nearestPopup.setBackgroundDrawable(new BitmapDrawable());
        nearestPopup.showAtLocation(nearestPopupLayout, Gravity.NO_GRAVITY, nearestByLLPoint.x + OFFSET_X, nearestByLLPoint.y + OFFSET_Y);

    }

    /**
     * Built like the nearest popup but anchored at the sort bar.
     */
    private void showSortByPopup(Activity context,Point sortByLLPoint,SearchBean searchBean) {
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        sortByPopupLayout = layoutInflater.inflate(R.layout.filter_by_sorting, viewGroup);
        sortByPopup = new PopupWindow(sortByPopupLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortByPopup.setFocusable(true);
        LinearLayout distanceLL = (LinearLayout) sortByPopupLayout.findViewById(R.id.distanceLL);
        LinearLayout orderDateLl = (LinearLayout) sortByPopupLayout.findViewById(R.id.orderDateLl);
        LinearLayout lowestPriceLL = (LinearLayout) sortByPopupLayout.findViewById(R.id.lowestPriceLL);
        LinearLayout highestPriceLL = (LinearLayout) sortByPopupLayout.findViewById(R.id.highestPriceLL);
        LinearLayout likesLL = (LinearLayout) sortByPopupLayout.findViewById(R.id.likesLL);
        distanceImageView = (ImageView) sortByPopupLayout.findViewById(R.id.distanceImageView);
        orderDateImageView = (ImageView) sortByPopupLayout.findViewById(R.id.orderDateImageView);
        lowestPriceImageView = (ImageView) sortByPopupLayout.findViewById(R.id.lowestPriceImageView);
        highestPriceImageView = (ImageView) sortByPopupLayout.findViewById(R.id.highestPriceImageView);
        likesImageView = (ImageView) sortByPopupLayout.findViewById(R.id.likesImageView);
        // Sort codes map to radios as in onClick; a code outside 1 to 5 leaves every radio
        // unselected.
        if (searchBean.getShortByType() == 1)
        {
            setSortByRadioButton(R.id.distanceImageView);
        }
        else if (searchBean.getShortByType() == 2)
        {
            setSortByRadioButton(R.id.orderDateImageView);
        }
        else if (searchBean.getShortByType() == 3)
        {
            setSortByRadioButton(R.id.lowestPriceImageView);
        }
        else if (searchBean.getShortByType() == 4)
        {
            setSortByRadioButton(R.id.highestPriceImageView);
        }
        else if (searchBean.getShortByType() == 5)
        {
            setSortByRadioButton(R.id.likesImageView);
        }
        // Same 30-pixel horizontal offset and popup_offset_y vertical offset as the nearest popup.
        int OFFSET_X = 30;
        int OFFSET_Y = (int) context.getResources().getDimension(R.dimen.popup_offset_y);
        distanceLL.setOnClickListener(this);
        orderDateLl.setOnClickListener(this);
        lowestPriceLL.setOnClickListener(this);
        highestPriceLL.setOnClickListener(this);
        likesLL.setOnClickListener(this);
        //Clear the default translucent background
        sortByPopup.setBackgroundDrawable(new BitmapDrawable());
        sortByPopup.showAtLocation(sortByPopupLayout, Gravity.NO_GRAVITY, sortByLLPoint.x + OFFSET_X, sortByLLPoint.y + OFFSET_Y);    }


    /**
     * Needs the nearest popup built, as the image view fields and nearestPopupLayout come from it;
     * clears all three radios, then marks the one found by id.
     */
    private void setNearestToRadioButton(int id)
    {
        homeImageView.setBackgroundResource(R.drawable.radio);
        officeImageView.setBackgroundResource(R.drawable.radio);
        currentLocationImageView.setBackgroundResource(R.drawable.radio);
        ImageView selectedImageView = (ImageView)nearestPopupLayout.findViewById(id);
        selectedImageView.setBackgroundResource(R.drawable.radio_f);
    }
    /**
     * Same pattern for the five radios of the sort popup.
     */
    private void setSortByRadioButton(int id)
    {
        distanceImageView.setBackgroundResource(R.drawable.radio);
        orderDateImageView.setBackgroundResource(R.drawable.radio);
        lowestPriceImageView.setBackgroundResource(R.drawable.radio);
        highestPriceImageView.setBackgroundResource(R.drawable.radio);
        likesImageView.setBackgroundResource(R.drawable.radio);
        ImageView selectedImageView = (ImageView)sortByPopupLayout.findViewById(id);
        selectedImageView.setBackgroundResource(R.drawable.radio_f);
    }

    /**
     * Handles dialog buttons: gotItLL from the missing-address prompt opens edit profile only when
     * home or office was the last option tapped, and signInLL from the login prompt opens login.
     */
    @Override
    public void onEventListener(int type) {
        if (type == R.id.gotItLL && typeClicked == R.id.homeLL)
        {
            goForEdit();
        }
        else if (type == R.id.gotItLL && typeClicked == R.id.officeLL)
        {
            goForEdit();
        }
        else if (type == R.id.gotItLL && typeClicked == 0)
        {
            // nothing selected to edit
        }
        else if (type == R.id.signInLL)
        {
            goToLogin();
        }
    }

    /**
     * Request code 2000 is matched in onActivityResult, which reapplies the chosen origin with the
     * edited profile.
     */
    private void goForEdit() {
        Intent intent = new Intent(this, EditProfileActiivty.class);
        startActivityForResult(intent,2000);
    }

    /**
     * Item events from the grid adapter, after the base class has seen them: the food image opens
     * details, the time block opens a map at the collection point, and the like icon toggles the
     * like.
     */
    @Override
    public void onEventListener(int type, Object object) {
        super.onEventListener(type, object);
        if (type == R.id.foodImageView && object instanceof Item)
        {
            Item item = (Item) object;
            Intent intent = new Intent(this,FoodDetailActivity.class);
			intent.putExtra("ITEM_ID", item.getFoodId());
            startActivity(intent);
        }

        else if (type == R.id.timeLL && object instanceof Item)
        {
            Item item = (Item) object;
            Intent intent = new Intent(this,MapActivity.class);
            intent.putExtra("IS_FROM_SUB_CATEGORY",true);
            intent.putExtra("LATITUDE",item.getCollectionLocationLat());
            intent.putExtra("LONGITUDE",item.getCollectionLocationLng());
            startActivity(intent);
        }
        else if (type == R.id.likeImageView && object instanceof Item)
        {
            Item item = (Item) object;
            boolean isLiked = item.isLiked();
            if (Utils.isLogedin(this)) {
                LikeUnlikeASyncTask likeUnlikeASyncTask;
                // The current liked state picks the opposite action; offline the task is built but
                // not run, and nothing is shown.
                if (isLiked)
                {
                    likeUnlikeASyncTask  = new LikeUnlikeASyncTask(this,this,item.getFoodId(),Constants.UNLIKE);
                }
                else {
                    likeUnlikeASyncTask = new LikeUnlikeASyncTask(this,this,item.getFoodId(),Constants.LIKE);
                }
                if (Utils.isNetworkAvailable(this)) {
                    likeUnlikeASyncTask.execute();
                }
            }
            else
            {
                MyDialog.goToLoginPopup(this,this);
            }
        }
    }


    /**
     * Page 1 makes the next result replace the list, and -1 lets the next scroll to the end send a
     * request at any count.
     */
    private void reinitializePage()
    {
        page = 1;
        totalItemCount = -1;
    }

    /**
     * Results from the category and favourite-cook tasks; the page field is read when the result
     * arrives, not when the request was made, and the cast assumes a list of Item.
     */
    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            List<Item> itemList = (List<Item>) object;
            // An empty page 1 shows the empty-state text, while an empty later page leaves the
            // grid as it was: 50 items plus 0 still shows 50.
            if (page == 1)
            {
                this.items.clear();
            }
            this.items.addAll(itemList);
             if (items.size()>0) {
                 subCategoryGridView.setVisibility(View.VISIBLE);
                 categoryItemTextV.setVisibility(View.GONE);
                 FoodNearMeAdapter foodNearMeAdapter = (FoodNearMeAdapter) subCategoryGridView.getAdapter();
                 foodNearMeAdapter.setItems(items);
                 foodNearMeAdapter.notifyDataSetChanged();
             }
            else
            {
                categoryItemTextV.setVisibility(View.VISIBLE);
                subCategoryGridView.setVisibility(View.GONE);
            }
        }
        else if (object instanceof CommonResponse)
        {
            CommonResponse commonResponse  = (CommonResponse) object;
            // Code 2000 follows a like or unlike. Favourites are refetched directly from page 1.
            // Otherwise the REFRESH_LIKES broadcast reaches this activity's own receiver, which
            // restarts at page 1.
            if (commonResponse.getCode() == 2000)
            {
                if (isFromFavouriteHomeCooks)
                {
                    // Paging is reset first so the refetched dishes replace the list rather than
                    // being appended.
                    reinitializePage();
                    makeFavouriteHomeCookDishes();
                }
                else
                {
                setBroadcast();
                }
            }
        }
    }



    /**
     * Broadcasts REFRESH_LIKES, which this activity's own receiver also gets.
     */
    private void setBroadcast()
    {
        Intent intent = new Intent("REFRESH_LIKES");
        sendBroadcast(intent);
    }

    /**
     * Offline, no task runs and no error is reported.
     */
    @Override
    public void makeSearchRequest(String searchText,boolean isProgressShow) {
        GetAllSearchItemsASyncTask getAllSearchItemsASyncTask = new GetAllSearchItemsASyncTask(this, this, searchText,isProgressShow);
        if (Utils.isNetworkAvailable(this)) {
            getAllSearchItemsASyncTask.execute();
        }
    }

    /**
     * Request type 1002 carries items and is merged exactly as in the one-argument
     * onResultListener; type 100 carries suggestions; any other type is ignored.
     */
    @Override
    public void onResultListener(Object object, int requestType) {
        if (object instanceof List && requestType == 1002) {
            List<Item> itemList = (List<Item>) object;
            if (page == 1)
            {
                this.items.clear();
            }
            this.items.addAll(itemList);
             if (items.size()>0) {
                 subCategoryGridView.setVisibility(View.VISIBLE);
                 categoryItemTextV.setVisibility(View.GONE);
                 FoodNearMeAdapter foodNearMeAdapter = (FoodNearMeAdapter) subCategoryGridView.getAdapter();
                 foodNearMeAdapter.setItems(items);
                 foodNearMeAdapter.notifyDataSetChanged();
             }
            else
            {
                categoryItemTextV.setVisibility(View.VISIBLE);
                subCategoryGridView.setVisibility(View.GONE);
            }
        }
        else if (object instanceof List && requestType == 100) {
            // The suggestions field is replaced even by an empty list, but only a non-empty one is
            // passed on.
            searchSuggestions = (List<String>)object;
            if (searchSuggestions.size() >0) {
                setDataSearch(searchSuggestions);
            }
        }
    }

    @Override
    public void onErrorListener(Object object) {
        // Any non-null error is shown as a toast.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at this dish count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == items.size())
        {
            // Example: scrolling to 50 items set totalItemCount to 50 and page to 2; if that
            // request fails the list still has 50, so page returns to 1 and the count to -1, and
            // the next scroll to the end asks for page 2 again. A page-1 failure in onCreate
            // changes nothing, as -1 never equals a list size.
            page--;
            totalItemCount = -1;
        }
    }

    /**
     * Looks up the tapped item through the adapter and opens its details by food id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Item item = (Item) subCategoryGridView.getAdapter().getItem(position);
        Intent intent = new Intent(this,FoodDetailActivity.class);
        intent.putExtra("ITEM_ID",item.getFoodId());
        startActivity(intent);
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * The parameter shadows the field, so this.totalItemCount is the count at the last request.
     * Paging starts only once the grid holds at least 50 items, so a first page of fewer than 50
     * never loads more. Example: with 50 items, first visible 44 plus 6 visible gives 50, which
     * reaches the end, so page 2 is asked for once; further scroll events at 50 items send
     * nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount >= 50) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (this.totalItemCount != totalItemCount) {
                    this.totalItemCount = totalItemCount;
                    page++;
                    if (isFromFavouriteHomeCooks)
                    {
                        makeFavouriteHomeCookDishes();
                    }
                    else {
                        makeRequest(page,true, searchBean);
                    }
                }
            }
        }
    }
    /**
     * Paired with the unregister in onDestroy.
     */
    private void registerMyReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_LIKES");
        registerReceiver(receiver, filter);
    }

    /**
     * Any REFRESH_LIKES broadcast, including one sent by this activity, reloads the current query,
     * or the favourite cook's dishes, from page 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The filter admits only REFRESH_LIKES, so every broadcast delivered here takes this
            // branch.
            if(action.equals("REFRESH_LIKES")) {
                reinitializePage();
                if (isFromFavouriteHomeCooks)
                {
                    makeFavouriteHomeCookDishes();
                }
                else {
                    makeRequest(page,true,searchBean);
                }
            }
        }
    };
    /**
     * The receiver field is set at construction, so it is always unregistered before the base
     * class tears down.
     */
    @Override
    public void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }



    /**
     * Back closes a showing popup, nearest first, instead of leaving, but only once both popups
     * have been built; otherwise back goes to the base class.
     */
    @Override
    public void onBackPressed() {
        if (nearestPopup !=null && sortByPopup != null && (nearestPopup.isShowing() || sortByPopup.isShowing()))
        {
            if (nearestPopup.isShowing())
            {
                nearestPopup.dismiss();
            }
            else if (sortByPopup.isShowing())
            {
                sortByPopup.dismiss();
            }
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * After edit profile returns OK, the stored profile is reloaded and the home or office choice
     * is reapplied with its new coordinates; every home and office branch of setNearestType ends
     * in dismissPopup, so page is already 1 for the request that follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000 && resultCode == RESULT_OK )
        {
            profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this,"PROFILE",Profile.class);
            if (typeClicked != 0)
            {
                if (typeClicked == R.id.homeLL)
                {
                    setNearestType(R.id.homeLL,profile);
                    reinitializePage();
                }
                else if (typeClicked == R.id.officeLL)
                {
                    setNearestType(R.id.officeLL,profile);
                }
                makeRequest(page,true,searchBean);
            }

        }

    }

    }
