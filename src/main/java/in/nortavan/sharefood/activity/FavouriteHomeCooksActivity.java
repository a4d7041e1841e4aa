/*
 * Lists the user's favourite home cooks in pages fetched by GetFavouriteHomeCooksASyncTask, or, in
 * users mode, the users that match a search string passed in the intent. One SearchBean holds all
 * query state: page, search text, sort code, nearest-to code and reference coordinates. Each
 * change to it resets paging with reinitializePage and then calls makeFavouriteHomeCooksRequest.
 * Replies come back to onResultListener, which replaces the rows for page 1 and appends them
 * otherwise; onScroll asks for the next page, and onErrorListener rolls the page back when one
 * fails. Two popups change the sort and the nearest-to place, and choosing home or office without
 * saved coordinates can lead to the profile editor, whose return reloads the list.
 */
package in.nortavan.sharefood.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.HomeCooksAdapter;
import in.nortavan.sharefood.asynctasks.GetAllSearchItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetFavouriteHomeCooksASyncTask;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.bean.SearchBean;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHomeCooksActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ResultCallBack, View.OnClickListener, OnEventListener,AbsListView.OnScrollListener {

	private String bestProvider;

	private ListView cooksListView;

	/**
	 * Backing list given to the HomeCooksAdapter in onCreate and passed to it again on each
	 * result; it is cleared only when a page-1 result arrives.
	 */
	private List<Cook> cooks = new ArrayList<Cook>();

	private TextView favouriteCooksTV;

	/**
	 * One-based page of the latest request: onScroll raises it, onErrorListener lowers it after a
	 * failed page, and reinitializePage puts it back to 1.
	 */
	private int page = 1;

	private ImageView certifiedImageView, homeImageView, officeImageView,
			currentLocationImageView, distanceImageView, starsImageView,
			dishesImageView, reviewsImageView;

	private boolean isSearched;

	private LinearLayout nearestByLL, sortByLL, filterLL;

	private TextView nearestByTV, sortByText;

	private String searchString;

	private PopupWindow nearestPopup, sortByPopup;

	private Point nearestByLLPoint, sortByLLPoint;

	private View sortByPopupLayout, nearestPopupLayout;

	private SearchBean searchBean;

	private Profile profile;

	/**
	 * Last option picked in the nearest-to popup. onEventListener and onActivityResult read it to
	 * know whether home or office led to the missing-address dialog.
	 */
	private int typeClicked;

	/**
	 * Set from IS_FOR_USERS: the filter bar is hidden, the passed search string becomes the query,
	 * and row taps do nothing.
	 */
	private boolean isForUsers;

	/**
	 * Row count at which the last scroll-triggered page was requested; -1 means none, so the first
	 * scroll to the end always differs from it.
	 */
	private int totalItemCount=-1;

	private GetFavouriteHomeCooksASyncTask getFavouriteHomeCooksASyncTask;

	/**
	 * Suggestions from the last search-suggestion result, replaced on every such result.
	 */
	private List<String> stringList = new ArrayList<String>();

	/**
	 * Current coordinates read from shared preferences in onCreate, kept as strings.
	 */
	String lat;

	String lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the first query and requests page 1. Users mode puts the passed search string
		// into the bean. Stored current coordinates, when both are present, become the reference
		// point with location type 3. The sort code starts at 1 and nearest-to at 3, and the list,
		// click and scroll listeners are wired before the request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_home_cooks);
		searchString = getIntent().getStringExtra("SEARCH_STRING");
		isForUsers = getIntent().getBooleanExtra("IS_FOR_USERS", false);
		setFooter(true);
		highLightFooter();
		filterLL = (LinearLayout) findViewById(R.id.filterLL);
		searchBean = new SearchBean();
		profile = (Profile) NortavanUtils.getInstance()
				.getObjectFromSharedPreference(FavouriteHomeCooksActivity.this,
						"PROFILE", Profile.class);

		if (isForUsers) {
			filterLL.setVisibility(View.GONE);
			searchBean.setSearch(searchString);
			setHeader(true, true, "Users", true);
		} else {
			setHeader(true, true, "Favourite Home Cooks", true);
		}
		lat = NortavanUtils.getInstance().getFromSharedPreference(
				FavouriteHomeCooksActivity.this, "CURRENT_LATITUDE");
		lng = NortavanUtils.getInstance().getFromSharedPreference(
				FavouriteHomeCooksActivity.this, "CURRENT_LONGITUDE");
		// If either stored coordinate is missing, no position is put into the bean here.
		if (lat != null && lng != null) {
			searchBean.setLat(Double.parseDouble(lat));
			searchBean.setLng(Double.parseDouble(lng));
			searchBean.setLocationType(3);
		}

		profile = (Profile) NortavanUtils.getInstance()
				.getObjectFromSharedPreference(FavouriteHomeCooksActivity.this,
						"PROFILE", Profile.class);
		searchBean.setShortByType(1);
		searchBean.setNearestTo(3);
		sortByLL = (LinearLayout) findViewById(R.id.sortByLL);
		filterLL = (LinearLayout) findViewById(R.id.filterLL);
		nearestByTV = (TextView) findViewById(R.id.nearestByTV);
		nearestByLL = (LinearLayout) findViewById(R.id.nearestByLL);

		sortByText = (TextView) findViewById(R.id.sortByText);
		sortByText.setText("DISTANCE");
		
		favouriteCooksTV = (TextView) findViewById(R.id.favouriteCooksTV);
		cooksListView = (ListView) findViewById(R.id.cooksListView);
		// The adapter is built on the same cooks list that onResultListener fills.
		cooksListView.setAdapter(new HomeCooksAdapter(this, 1002, cooks));
		cooksListView.setOnItemClickListener(this);
		nearestByLL.setOnClickListener(this);
		cooksListView.setOnScrollListener(this);
		sortByLL.setOnClickListener(this);
		
		
		
		makeFavouriteHomeCooksRequest(page);

	}

	public boolean isForUsers() {
		return isForUsers;
	}

	public void setForUsers(boolean isForUsers) {
		this.isForUsers = isForUsers;
	}

	public SearchBean getSearchBean() {
		return searchBean;
	}
	
	/*
	 * requests the given page of favourite home cooks (or users)
	 */

	public void makeFavouriteHomeCooksRequest(int page){
		// Stores the page in the shared SearchBean before the task is built. A request still on
		// its way is cancelled, so its reply cannot land in the new list. When offline, no
		// request is made and the page is handled as a failed one.
		searchBean.setPage(page);
		if (getFavouriteHomeCooksASyncTask != null)
			getFavouriteHomeCooksASyncTask.cancel(false);
		getFavouriteHomeCooksASyncTask = new GetFavouriteHomeCooksASyncTask(this, FavouriteHomeCooksActivity.this,
				searchBean,isForUsers);
		if (Utils.isNetworkAvailable(this)) {
			getFavouriteHomeCooksASyncTask.execute();
		} else {
			onErrorListener(null);
		}
	}
	
	/*
	 * called when an item is clicked on screen(non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cook cook = (Cook) cooksListView.getAdapter().getItem(position);
		// Row taps open the cook's dishes only on the plain favourites screen; with a search
		// string or in users mode they do nothing here.
		if (TextUtils.isEmpty(searchString) && !isForUsers)
			gotoSubCategory(cook);
	}

	private void gotoSubCategory(Cook cook) {
		// Opens SubCategoryItemActivity for the cook. When the bean has both coordinates, they are
		// copied onto the cook.
		Intent intent = new Intent(FavouriteHomeCooksActivity.this,
				SubCategoryItemActivity.class);
		intent.putExtra("DATA", cook);
		if (searchBean.getLat() != null && searchBean.getLng() != null) {
			cook.setLat(searchBean.getLat());
			cook.setLng(searchBean.getLng());
		}
		intent.putExtra("IS_FROM_FAVOURITE_HOME_COOKS", true);
		startActivity(intent);
	}

	/*
	 * Gets the data received and set data in the list cooks
	 */

	@Override
	public void onResultListener(Object object) {
		if (object instanceof List) {
			List<Cook> cookList = (List<Cook>) object;
			// The field page, not the request, decides whether to replace or append; a new
			// request cancels the one before, so page does not change before its result.
			if (page == 1) {
				cooks.clear();

			}
			cooks.addAll(cookList);
			// An empty result on page 1 leaves cooks empty and shows the message in place of the
			// list. An empty later page keeps the rows already shown; for example, 50 rows plus an
			// empty page 2 still shows 50.
			if (cooks.size() > 0) {
				cooksListView.setVisibility(View.VISIBLE);
				favouriteCooksTV.setVisibility(View.GONE);
				HomeCooksAdapter homeCooksAdapter = (HomeCooksAdapter) cooksListView
						.getAdapter();
				homeCooksAdapter.setCooks(cooks);
				homeCooksAdapter.notifyDataSetChanged();
			} else {
				favouriteCooksTV.setVisibility(View.VISIBLE);
				// The message depends on the search string from the intent, not on the users flag.
				if (!TextUtils.isEmpty(searchString))
					favouriteCooksTV.setText("No users found.");
				else
					favouriteCooksTV.setText("Favourite home cooks not found.");
				cooksListView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * Api call for search
	 */

	@Override
	public void makeSearchRequest(String search, boolean showSearch) {
		// Suggestions come back through onResultListener(Object, int). When offline nothing is
		// requested and no error is reported.
		GetAllSearchItemsASyncTask getAllSearchItemsASyncTask = new GetAllSearchItemsASyncTask(
				this, this, search, showSearch);
		if (Utils.isNetworkAvailable(this)) {
			getAllSearchItemsASyncTask.execute();
		}
	}

	/*
	 * called when key in pressed and searched tag is also passed to list
	 */

	public void setSearch(boolean isSearched, String searchStr) {
		// Starts a new query from page 1. A true flag with non-empty text sets that search;
		// anything else clears it, which also drops a search string set in onCreate for users
		// mode.
		this.isSearched = isSearched;
		reinitializePage();
		if (isSearched && !TextUtils.isEmpty(searchStr)) {
			searchBean.setSearch(searchStr);
		} else {
			searchBean.setSearch(null);
		}
		makeFavouriteHomeCooksRequest(page);

	}

	/*
	 * returns true or false on the basis of search
	 */

	public boolean isSearched() {
		return isSearched;
	}

	@Override
	public void onResultListener(Object object, int requestCode) {
		if (object instanceof List) {
			// 100: search suggestions request
			if (requestCode == 100) {
				// The stored list is replaced even when it is empty; only a non-empty list reaches
				// setDataSearch.
				stringList = (List<String>) object;
				if(stringList.size()>0){
					setDataSearch(stringList);
				}
			}

		}

	}

	@Override
	public void onErrorListener(Object object) {
		// A null error, as passed when offline, shows no toast but still goes through the page
		// rollback below.
		if (object != null) {
			MyDialog.makeToast(FavouriteHomeCooksActivity.this,
					object.toString());

		}
		// A page asked for at this row count that did not come is asked for again at the next
		// scroll to the end.
		if (totalItemCount == cooks.size()) {
			// Example: page 2, requested when the list had 50 rows, fails while cooks still holds
			// 50, so page returns to 1 and the field to -1.
			page--;
			totalItemCount = -1;
		}

	}

	/*
	 * Represents the popup when clicked on sort_by
	 */

	private void showSortByPopup(final Activity context,
			Point sortByLLPoint, SearchBean searchBean) {

		// Each call inflates a new layout and a new PopupWindow, so the image fields always point
		// at the latest popup. The window is placed from sortByLLPoint, which onWindowFocusChanged
		// records.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		sortByPopupLayout = layoutInflater.inflate(
				R.layout.favourite_home_cook_sorting, viewGroup);
		sortByPopup = new PopupWindow(sortByPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sortByPopup.setFocusable(true);
		LinearLayout starsLL = (LinearLayout) sortByPopupLayout
				.findViewById(R.id.starsLL);
		LinearLayout dishesLL = (LinearLayout) sortByPopupLayout
				.findViewById(R.id.dishesLL);
		LinearLayout reviewsLL = (LinearLayout) sortByPopupLayout
				.findViewById(R.id.reviewsLL);
		LinearLayout certifiedLLayout = (LinearLayout) sortByPopupLayout
				.findViewById(R.id.certifiedLLayout);
		LinearLayout distanceLL = (LinearLayout) sortByPopupLayout
				.findViewById(R.id.distanceLL);
		starsImageView = (ImageView) sortByPopupLayout
				.findViewById(R.id.starsImageView);
		dishesImageView = (ImageView) sortByPopupLayout
				.findViewById(R.id.dishesImageView);
		reviewsImageView = (ImageView) sortByPopupLayout
				.findViewById(R.id.reviewsImageView);
		certifiedImageView = (ImageView) sortByPopupLayout
				.findViewById(R.id.certifiedImageView);
		distanceImageView = (ImageView) sortByPopupLayout
				.findViewById(R.id.distanceImageView);
		
		// The radio mark follows the sort code: 1 stars, 2 dishes, 3 reviews, 4 certified, 5
		// distance; any other code leaves every mark unset.
		if (searchBean.getShortByType().intValue() == 5)
			setSortByRadioButton(R.id.distanceImageView);
		else if (searchBean.getShortByType().intValue() == 4)
			setSortByRadioButton(R.id.certifiedImageView);
		else if (searchBean.getShortByType().intValue() == 2)
			setSortByRadioButton(R.id.dishesImageView);
		else if (searchBean.getShortByType().intValue() == 3)
			setSortByRadioButton(R.id.reviewsImageView);
		else if (searchBean.getShortByType().intValue() == 1)
			setSortByRadioButton(R.id.starsImageView);

		// Example: with the sort bar at screen (0, 400), the popup's top-left corner is at (30,
		// 400 + popup_offset_y).
		int OFFSET_X = 30;
		int OFFSET_Y = (int) context.getResources().getDimension(
				R.dimen.popup_offset_y);
		distanceLL.setOnClickListener(this);
		starsLL.setOnClickListener(this);
		dishesLL.setOnClickListener(this);
		reviewsLL.setOnClickListener(this);
		certifiedLLayout.setOnClickListener(this);
		sortByPopup.setBackgroundDrawable(new BitmapDrawable());
		sortByPopup.showAtLocation(sortByPopupLayout, Gravity.NO_GRAVITY,
				sortByLLPoint.x + OFFSET_X, sortByLLPoint.y + OFFSET_Y);

	}

	private void setSortByRadioButton(int imageId) {
		// Resets all five marks to radio, then sets radio_f on the given id. It needs the image
		// fields already found in the current popup layout.
		distanceImageView.setBackgroundResource(R.drawable.radio);
		dishesImageView.setBackgroundResource(R.drawable.radio);
		starsImageView.setBackgroundResource(R.drawable.radio);
		reviewsImageView.setBackgroundResource(R.drawable.radio);
		certifiedImageView.setBackgroundResource(R.drawable.radio);
		ImageView imageView = (ImageView) sortByPopupLayout
				.findViewById(imageId);
		imageView.setBackgroundResource(R.drawable.radio_f);

	}

	/*
	 * view click listener for click of sort_by and nearest_by and for
	 * corresponding sort of stars,subcatefory and others and same for nearest
	 * by
	 */

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// A bar opens its popup when the popup does not exist yet or is hidden, closing the other
		// popup first; a click while it is showing does nothing.
		case R.id.nearestByLL:
			if (nearestPopup != null && !nearestPopup.isShowing()) {
				if (sortByPopup != null && sortByPopup.isShowing()) {
					sortByPopup.dismiss();
				}
				showNearestPopup(FavouriteHomeCooksActivity.this,
						nearestByLLPoint, searchBean);
			} else if (nearestPopup == null) {
				showNearestPopup(FavouriteHomeCooksActivity.this,
						nearestByLLPoint, searchBean);
			}
			break;

		case R.id.sortByLL:
			if (sortByPopup != null && !sortByPopup.isShowing()) {
				if (nearestPopup != null && nearestPopup.isShowing()) {
					nearestPopup.dismiss();
				}
				showSortByPopup(FavouriteHomeCooksActivity.this, sortByLLPoint,
						searchBean);
			} else if (sortByPopup == null) {
				showSortByPopup(FavouriteHomeCooksActivity.this, sortByLLPoint,
						searchBean);
			}
			break;

		// Each sort option stores its code, then reloads page 1 through dismissPopup before the
		// label is updated.
		case R.id.reviewsLL:
			searchBean.setShortByType(3);
			dismissPopup(sortByPopup);
			 sortByText.setText("NO. OF REVIEWS");
			break;
		case R.id.starsLL:
			searchBean.setShortByType(1);
			dismissPopup(sortByPopup);
			 sortByText.setText("NO. OF STARS");
			break;
		case R.id.dishesLL:
			searchBean.setShortByType(2);
			dismissPopup(sortByPopup);
			
			 sortByText.setText("NO. OF DISHES");
			break;
		case R.id.certifiedLLayout:
			searchBean.setShortByType(4);
			dismissPopup(sortByPopup);
			
			 sortByText.setText("SAFETY CERTIFIED");
			break;
		case R.id.distanceLL:
			searchBean.setShortByType(5);
			dismissPopup(sortByPopup);
			 sortByText.setText("DISTANCE");
			break;

		/*
		 * Acc. to nearest sort
		 */

		case R.id.homeLL:
			// The choice is remembered before setNearestType, because that method may show the
			// dialog whose answer is checked against it.
			typeClicked = R.id.homeLL;
			setNearestType(typeClicked, profile);
			dismissPopup(nearestPopup);
			break;
		case R.id.officeLL:
			typeClicked = R.id.officeLL;
			setNearestType(typeClicked, profile);
			dismissPopup(nearestPopup);
			break;
		case R.id.currentLocationLL:
			typeClicked = R.id.currentLocationLL;
			setNearestType(typeClicked, profile);
			dismissPopup(nearestPopup);
			break;

		default:
			break;
		}

	}

	/*
	 * sets the search with requisite text
	 */

	private void setNearestType(int id, Profile profile) {
		// The label and nearest-to code change even when the profile lacks that place's
		// coordinates. In that case the bean keeps its previous lat, lng and location type, a
		// dialog asks for the address, and the reload that follows uses the old position.
		switch (id) {
		case R.id.homeLL:
			nearestByTV.setText("HOME");
			searchBean.setNearestTo(1);
			if (profile != null && profile.getHomeLat() != null && profile.getHomeLng() != null) {
				searchBean.setLat(profile.getHomeLat());
				searchBean.setLng(profile.getHomeLng());
				searchBean.setLocationType(1);
			} else {
				MyDialog.validateTextAvailabilityDialog(
						FavouriteHomeCooksActivity.this, this,
						"Please add the home address in your edit profile");

			}
			break;
		case R.id.officeLL:
			nearestByTV.setText("OFFICE");
			searchBean.setNearestTo(2);
			if (profile != null && profile.getOfficeLat()!= null &&  profile.getOfficeLng()!= null) {
				searchBean.setLat(profile.getOfficeLat());
				searchBean.setLng(profile.getOfficeLng());
				searchBean.setLocationType(2);
			} else {
				MyDialog.validateTextAvailabilityDialog(
						FavouriteHomeCooksActivity.this, this,
						"Please add the office address in your edit profile");

			}
			break;
		case R.id.currentLocationLL:
			searchBean.setNearestTo(3);
			nearestByTV.setText("CURRENT LOCATION");
			String lat = NortavanUtils.getInstance()
					.getFromSharedPreference(
							FavouriteHomeCooksActivity.this,
							"CURRENT_LATITUDE");
			String lng = NortavanUtils.getInstance()
					.getFromSharedPreference(
							FavouriteHomeCooksActivity.this,
							"CURRENT_LONGITUDE");

			// If either stored coordinate is missing, the bean likewise keeps its previous
			// position.
			if (lat != null && lng != null) {
				searchBean.setLat(Double.valueOf(lat));
				searchBean.setLng(Double.valueOf(lng));
				searchBean.setLocationType(3);
			}
			break;
		}

	}

	/*
	 * takes up the on-screen location (x, y) of nearest by and sort by
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Records the screen positions of both bars on every focus change; the popups are placed
		// from these points.
		int[] location = new int[2];
		LinearLayout nearestByLL = (LinearLayout) findViewById(R.id.nearestByLL);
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

	/*
	 * shows the popup when clicks in nearest by
	 */

	private void showNearestPopup(Activity context, Point nearestByLLPoint,
			SearchBean searchBean) {
		// Same pattern as the sort popup: a new window on every call, with the mark following the
		// nearest-to code (1 home, 2 office, 3 current location).
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		nearestPopupLayout = layoutInflater.inflate(
				R.layout.filter_by_nearest_dialog, viewGroup);
		nearestPopup = new PopupWindow(nearestPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nearestPopup.setFocusable(true);
		LinearLayout homeLL = (LinearLayout) nearestPopupLayout
				.findViewById(R.id.homeLL);
		LinearLayout officeLL = (LinearLayout) nearestPopupLayout
				.findViewById(R.id.officeLL);
		LinearLayout currentLocationLL = (LinearLayout) nearestPopupLayout
				.findViewById(R.id.currentLocationLL);
		homeImageView = (ImageView) nearestPopupLayout
				.findViewById(R.id.homeImageView);
		officeImageView = (ImageView) nearestPopupLayout
				.findViewById(R.id.officeImageView);
		currentLocationImageView = (ImageView) nearestPopupLayout
				.findViewById(R.id.currentLocationImageView);
		if (searchBean.getNearestTo() == 1)
			setNearestToRadioButton(R.id.homeImageView);
		else if (searchBean.getNearestTo() == 2)
			setNearestToRadioButton(R.id.officeImageView);
		else if (searchBean.getNearestTo() == 3)
			setNearestToRadioButton(R.id.currentLocationImageView);

		int OFFSET_X = 30;
		int OFFSET_Y = (int) context.getResources().getDimension(
				R.dimen.popup_offset_y);
		homeLL.setOnClickListener(this);
		officeLL.setOnClickListener(this);
		currentLocationLL.setOnClickListener(this);
		nearestPopup.setBackgroundDrawable(new BitmapDrawable());
		nearestPopup.showAtLocation(nearestPopupLayout, Gravity.NO_GRAVITY,
				nearestByLLPoint.x + OFFSET_X, nearestByLLPoint.y + OFFSET_Y);

	}

	private void setNearestToRadioButton(int imageId) {
		// Resets the three marks, then sets radio_f on the given id in the current nearest popup
		// layout.
		homeImageView.setBackgroundResource(R.drawable.radio);
		officeImageView.setBackgroundResource(R.drawable.radio);
		currentLocationImageView.setBackgroundResource(R.drawable.radio);
		ImageView imageView = (ImageView) nearestPopupLayout
				.findViewById(imageId);
		imageView.setBackgroundResource(R.drawable.radio_f);

	}

	/*
	 * calls when click and dismisses the popup and changes the entry point of
	 * list so as to change its position
	 */

	private void dismissPopup(PopupWindow popupWindow) {
		// Closes the given popup only if it is that field's window and is showing. Paging resets
		// and page 1 is requested in every case, so each sort or nearest-to choice reloads the
		// list.
		if (popupWindow != null && popupWindow == nearestPopup
				&& nearestPopup.isShowing()) {
			nearestPopup.dismiss();
		} else if (popupWindow != null && popupWindow == sortByPopup
				&& sortByPopup.isShowing()) {
			sortByPopup.dismiss();
		}
		reinitializePage();
		makeFavouriteHomeCooksRequest(page);
		
	}

	/*
	 * initialize the page when filter or sort by is clicked
	 */

	private void reinitializePage() {
		// Clearing totalItemCount as well lets the next scroll to the end request page 2, even at
		// a row count seen before.
		page = 1;
		totalItemCount=-1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see in.nortavan.sharefood.interfaces.OnEventListener#onEventListener(
	 * int)
	 */
	@Override
	public void onEventListener(int id) {
		// Only the dialog's gotItLL confirmation after a home or office choice opens the profile
		// editor; other ids do nothing.
		if (id == R.id.gotItLL && typeClicked == R.id.homeLL) {

			goForEdit();
		} else if (id == R.id.gotItLL && typeClicked == R.id.officeLL) {

			goForEdit();

		}
	}

	private void goForEdit() {
		Intent intent = new Intent(FavouriteHomeCooksActivity.this,
				EditProfileActiivty.class);
		// Request code 2000 is matched in onActivityResult.
		startActivityForResult(intent, 2000);
	}

	/*
	 * opens the cook's profile or the cook's dishes
	 */

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * in.nortavan.sharefood.interfaces.OnEventListener#onEventListener(int,
	 * java.lang.Object)
	 */
	@Override
	public void onEventListener(int id, Object object) {
		super.onEventListener(id, object);
		// cookImageView always opens the profile; favLL opens the profile in users mode and the
		// cook's dishes otherwise.
		if (id == R.id.cookImageView && object instanceof Cook) {
			Cook cook = (Cook) object;
			gotoProfileActivity(cook);
		} else if (id == R.id.favLL && object instanceof Cook) {
			Cook cook = (Cook) object;
			if (isForUsers())
				gotoProfileActivity(cook);
			else
				gotoSubCategory(cook);
		}

	}

	private void gotoProfileActivity(Cook cook) {

		Intent intent = new Intent(FavouriteHomeCooksActivity.this,
				MeActivity.class);
		// Sets the shared static tab index to 0 before the profile screen starts.
		Constants.profile_tab=0;
		intent.putExtra("USER_ID", cook.getUserId());
		if(!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(FavouriteHomeCooksActivity.this,
				"USER_ID"))){
			Long storedUserId = Long.valueOf(NortavanUtils.getInstance()
					.getFromSharedPreference(FavouriteHomeCooksActivity.this,
							"USER_ID"));
			// The other-user flag is added only when the stored user id is present and differs
			// from the cook's. Without a stored user id the profile opens unsecured.
			if(!cook.getUserId().equals(storedUserId)){
				intent.putExtra("IS_FOR_OTHER_USERS", true);
			}
		}else {
			intent.putExtra("IS_FOR_UNSECURED", true);
		}
		startActivity(intent);
	}

	/*
	 * called when returning from edit profile to reload the list
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the editor reloads: the profile is read again, the
		// remembered home or office choice is applied with the new coordinates, and page 1 is
		// requested.
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			profile = (Profile) NortavanUtils.getInstance()
					.getObjectFromSharedPreference(
							FavouriteHomeCooksActivity.this,
							"PROFILE", Profile.class);
			if (typeClicked == R.id.homeLL) {
				setNearestType(R.id.homeLL, profile);
			} else if (typeClicked == R.id.officeLL) {
				setNearestType(R.id.officeLL, profile);
			}
			reinitializePage();
			makeFavouriteHomeCooksRequest(page);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loads the next page once the end of a full list is reached
		if(totalItemCount>=50){
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				if(this.totalItemCount!=totalItemCount){
					this.totalItemCount = totalItemCount;
				
					page=page+1;
					makeFavouriteHomeCooksRequest(page);
				}
			}

		}
		
	}
}
