/*
 * Builds and submits a dish listing, either new, edited, or cooked again from an existing Food
 * passed in the intent. Each field is filled in here or on a child screen that returns an updated
 * Food, and that copy replaces the shared food object. When List It is tapped, setAndValidate
 * checks every field in a fixed order. It then uploads the photo slots, turns the returned ids
 * into FoodPhoto entries, and sends either an edit or a share request. Server results come back
 * through the onResultListener overloads. A confirmation dialog leads to goForListIt, which either
 * shares to Facebook or opens FoodDetailActivity for the created dish.
 */
package in.nortavan.sharefood.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.EditDishAsynctask;
import in.nortavan.sharefood.asynctasks.GetFoodCategoriesASyncTask;
import in.nortavan.sharefood.asynctasks.ShareDishAsynctask;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.FoodDetail;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.fragments.DatePickerFragment;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnDateSelectedListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareFoodActivity extends BaseActivity implements OnEventListener,
View.OnClickListener, ResultCallBack, AdapterView.OnItemClickListener, OnDateSelectedListener, 
NortavanImageListener, CompoundButton.OnCheckedChangeListener,
TextView.OnEditorActionListener {

	/**
	 * Local file path picked for the gallery request; handed back to NortavanImage when the result
	 * arrives in onActivityResult.
	 */
	private String cameraImagePath;
	private String galleryImagePath;
	private LayoutInflater inflater;
	private LinearLayout horizontalScrollViewLL, setPriceLL, descriptionLL, listItLL, paymentLL, 
		setLocationLL;
	private LinearLayout ingredientsImage;
	private EditText dishTitleET, noOfServingsET;
	private ImageView deleteImageView;
	/**
	 * Photo slots shown in the strip. Each entry is a Long photo id, a local path object, or ""
	 * for an empty slot, and its list position is the slot index.
	 */
	private ArrayList<Object> pathList = new ArrayList<Object>();
	/**
	 * Slot index of the photo or delete button last tapped; onEvent writes the newly picked image
	 * into this slot.
	 */
	private int index;
	private int position;
	private FoodDetail foodDetail;
	/**
	 * Categories from the server; the dropdown arrays and onItemClick positions index into this
	 * list in the same order.
	 */
	private List<Category> categories = new ArrayList<Category>();
	private AutoCompleteTextView categoryTV, subCategoryTV;
	/**
	 * Titles last picked in the two dropdowns, compared so that primary and secondary category
	 * differ.
	 */
	private String categoryName, subCategoryName;
	private TextView orderByTV, collectByTV, locationTV, ingredientTV, paymentTv;
	private ImageView shareImageView, priceImageView;
	private CheckBox listItCB;
	private boolean isListIt;
	/**
	 * date is the Calendar coming back from the date picker; showTimePicker sets the hour and
	 * minute on it.
	 */
	private Calendar date, currentDate;
	/**
	 * Which dropdown is open, so onItemClick knows whether to set the main or the second category.
	 */
	private int typeClicked;

	//to save the order and collection values;
	private long orderMillis, collectionMillis, currentTimeMillis;
	/**
	 * orderCalendar is the lower bound for an order time, reset to now whenever the order picker
	 * opens. collectCalendar is the lower bound for a collect time and becomes the chosen order
	 * time.
	 */
	private Calendar orderCalendar, collectCalendar;
	private Food food;
	private TextView descriptionTV;
	private TextView priceTV;
	private GoogleApiClient client;
	private String bestProvider;
	private boolean isForEditListing;
	private boolean isForEdit;
	private boolean isForCookAgain;
	/**
	 * Food whose id is used after a successful share: set from the intent food when editing, then
	 * replaced by the server's Food response.
	 */
	private Food foodResponse;
	private DisplayImageOptions options;
	private String TAG = "ShareFoodActivity";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Header and footer come from BaseActivity and must follow setContentView so their views
		// exist.
		setContentView(R.layout.activity_share_food);
		setHeader(true, null, "", false);
		setFooter(true);
		highLightFooter();
		//to setup the universal config
		
		options = NortavanImage.getInstance().getDisplayImageOption(this, 
				R.drawable.placeholder_item, null, null);
		//to get location manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		//to get data from intent
		food = (Food) getIntent().getSerializableExtra("FOOD");
		// Cook-again reuses an old dish but discards its order and collection times below.
		isForCookAgain = getIntent().getBooleanExtra("IS_FOR_COOK_AGAIN", false);
		isForEditListing = getIntent().getBooleanExtra("IS_FOR_EDIT_LISTING", false);
		
		Criteria criteria = new Criteria();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		horizontalScrollViewLL = (LinearLayout) findViewById(R.id.horizontalScrollViewLL);
		dishTitleET = (EditText) findViewById(R.id.dishTitleET);
		ingredientsImage = (LinearLayout) findViewById(R.id.ingredientsImage);
		setPriceLL = (LinearLayout) findViewById(R.id.setPriceLL);
		descriptionLL = (LinearLayout) findViewById(R.id.descriptionLL);
		listItLL = (LinearLayout) findViewById(R.id.listItLL);
		noOfServingsET = (EditText) findViewById(R.id.noOfServingsET);
		paymentLL = (LinearLayout) findViewById(R.id.paymentLL);
		categoryTV = (AutoCompleteTextView) findViewById(R.id.categoryTV);
		// Pushes each category dropdown 10 pixels below its field.
		categoryTV.setDropDownVerticalOffset(10);
		subCategoryTV = (AutoCompleteTextView) findViewById(R.id.subCategoryTV);
		subCategoryTV.setDropDownVerticalOffset(10);
		orderByTV = (TextView) findViewById(R.id.orderByTV);
		collectByTV = (TextView) findViewById(R.id.collectByTV);
		setLocationLL = (LinearLayout) findViewById(R.id.setLocationLL);
		descriptionTV = (TextView) findViewById(R.id.descriptionTV);
		priceTV = (TextView) findViewById(R.id.priceTV);
		locationTV = (TextView) findViewById(R.id.locationTV);
		ingredientTV = (TextView) findViewById(R.id.ingredientTV);
		paymentTv = (TextView) findViewById(R.id.paymentTv);
		listItCB = (CheckBox) findViewById(R.id.listItCB);
		
		listItLL.setOnClickListener(this);
		descriptionLL.setOnClickListener(this);
		setPriceLL.setOnClickListener(this);
		paymentLL.setOnClickListener(this);
		categoryTV.setOnClickListener(this);
		subCategoryTV.setOnClickListener(this);
		orderByTV.setOnClickListener(this);
		collectByTV.setOnClickListener(this);
		setLocationLL.setOnClickListener(this);
		ingredientsImage.setOnClickListener(this);
		// The checkbox toggles isListIt, which decides in goForListIt whether the dish is also
		// shared to Facebook.
		listItCB.setOnCheckedChangeListener(this);
		noOfServingsET.setOnClickListener(this);
		dishTitleET.setOnClickListener(this);
		noOfServingsET.setOnEditorActionListener(this);
		//to check whether the request for editing the entire foodItem
		if (food != null) {
			
			foodResponse = food;
			// Editing a listing (not a cook-again, which clears the loaded times) turns on the
			// extra order-before-collection check in showTimePicker.
			if (isForEditListing && ! isForCookAgain) {
				isForEdit = true;
			}
			// Photo ids of the first photos, indices 0 through 5, are copied into the slot list as
			// Long values.
			setFoodDetail(food);
			List<FoodPhoto> foodPhotoList = food.getPhotos();
			if (foodPhotoList.size() > 0) {
				
				for	(int i = 0; i < foodPhotoList.size(); i ++) {
					if (i <= 5) {
						pathList.add(foodPhotoList.get(i).getFoodPhotoId());
					}
				}
			}
		} else {
			
			// With no intent food a blank Food is used, so the null check below always passes and
			// later code can rely on food being set.
			food = new Food();
		}
		
		//to show the details
		if (food != null) {
			
			dishTitleET.setText(!TextUtils.isEmpty(food.getFoodTitle()) ? food.getFoodTitle() : "");
			noOfServingsET.setText(food.getTotalServings() != null ? "" + food.getTotalServings() : "");
			String orderDate = null, collectionDate = null;
			// This local shadows the orderMillis field, so only the collectionMillis field is
			// loaded from the existing food here.
			long orderMillis = 0;
			if (! isForCookAgain) {
				
				if (food.getOrderClosingTime() != null) {
					try {
						orderDate = DateTime.getDateFromUTC(food.getOrderClosingTime(), 
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				if (food.getOrderClosingTime() != null) {
					try {
						orderMillis = DateTime.getInMillisFromUTC(food.getOrderClosingTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// A parse failure leaves the value at 0, and then no lower-bound Calendar is
				// created.
				if (orderMillis != 0) {
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(orderMillis);
					orderCalendar = calendar;
				}
				
				if (food.getCollectByTime() != null) {
					try {
						collectionDate = DateTime.getDateFromUTC(food.getCollectByTime(), 
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				if (food.getCollectByTime() != null) {
					try {
						collectionMillis = DateTime.getInMillisFromUTC(food.getCollectByTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// A loaded collect time lets the collect picker open straight away without first
				// picking an order time.
				if (collectionMillis != 0) {
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(collectionMillis);
					collectCalendar = calendar;
				}
			} else {
				
				// Cleared times force the user to pick new ones, because setAndValidate rejects a
				// null order or collection time.
				food.setOrderClosingTime(null);
				food.setCollectByTime(null);
			}
			
			if (orderDate != null) {
				
				orderByTV.setText(orderDate);
			}
			
			if (collectionDate != null) {
				
				collectByTV.setText(collectionDate);
			}
			
			if (! TextUtils.isEmpty(food.getDescription())) {
				
				descriptionTV.setText("View Description");
			}
			if (food.getIngredients() != null && food.getIngredients().size() > 0) {
				
				ingredientTV.setText(food.getIngredients().size() + " ingredient(s)");
			}
			setPaymentType(food);
			setCost(food);
			
			setAddress(food);
		}
		
		// Pads the slots before drawing, so the strip shows at least five tiles.
		editAndSetFileIds(pathList);
		setImages();
		
		//this method is used to get FoodCategories from the server
		makeCategoryRequest();
		
		// Client for the App Indexing API; it is built here and not used again in this code.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * this method is used to get Food Categories from the server
	 */
	private void makeCategoryRequest() {
		
		// Results arrive in onResultListener(Object) as a List; with no network the task is
		// skipped, categories stays empty and the dropdowns never open.
		GetFoodCategoriesASyncTask getFoodCategoriesASyncTask = new GetFoodCategoriesASyncTask(this, 
				this, false);
		if (Utils.isNetworkAvailable(this)) {
			getFoodCategoriesASyncTask.execute();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		// Both cursors are hidden on every click, and only the tapped text field gets its cursor
		// back below, if it has focus.
		noOfServingsET.setCursorVisible(false);
		dishTitleET.setCursorVisible(false);
		switch (v.getId()) {
		// Cases 1018 to 1022 each pass the current food under "DATA" to a child screen.
		// onActivityResult matches the same code and takes the returned Food.
		case R.id.ingredientsImage:
			Intent intent = new Intent(this, AddIngredientsActivity.class);
			intent.putExtra("DATA", food);
			startActivityForResult(intent, 1018);
			break;
		case R.id.descriptionLL:
			Intent descriptionIntent = new Intent(this, FoodDescriptionActivity.class);
			descriptionIntent.putExtra("DATA", food);
			
			startActivityForResult(descriptionIntent, 1019);
			break;
		case R.id.setPriceLL:
			Intent priceIntent = new Intent(this, SetPriceActivity.class);
			priceIntent.putExtra("DATA", food);
			startActivityForResult(priceIntent, 1020);
			break;
		case R.id.paymentLL:
			
			Intent paymentIntent = new Intent(this, SetPaymentActivity.class);
			paymentIntent.putExtra("DATA", food);
			startActivityForResult(paymentIntent, 1021);
			
			break;
		case R.id.setLocationLL:
				
			Intent locationIntent = new Intent(this, SetLocationActivity.class);
			locationIntent.putExtra("DATA", food);
			startActivityForResult(locationIntent, 1022);
			break;
		case R.id.categoryTV:
			typeClicked = R.id.categoryTV;
			setCategory(categories);
			break;
		case R.id.subCategoryTV:
			typeClicked = R.id.subCategoryTV;
			setSubCategory(categories);
			break;
		case R.id.orderByTV:
			setOrderAndCollectionDatePickerFragment(R.id.orderByTV);
			break;
		case R.id.collectByTV:
			setOrderAndCollectionDatePickerFragment(R.id.collectByTV);
			break;
		case R.id.listItLL:
			// The List It row starts validation and, if every check passes, the upload-and-share
			// sequence.
			setAndValidate();
			break;
			
		case R.id.dishTitleET:
			if (dishTitleET.hasFocus()) {
				dishTitleET.setCursorVisible(true);
			}
			break;
		case R.id.noOfServingsET:
			if (noOfServingsET.hasFocus()) {
				noOfServingsET.setCursorVisible(true);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (noOfServingsET != null) {
			noOfServingsET.setCursorVisible(false);
		}
	}
	
	/**
	 * this method is used to set the order and collection datepicker fragment
	 * 
	 * @param whichTV
	 *            (contains -- which amongst "order" and "collection" textviews
	 *            clicked and tapped)
	 */
	private void setOrderAndCollectionDatePickerFragment(int whichTV) {
		
		// Picked dates return through setDate with the view id set below, which then opens the
		// time picker.
		date = Calendar.getInstance();
		DatePickerFragment datePickerFragment = null;
		
		// Collect time can be picked only once collectCalendar exists, which is after an order
		// time is chosen or a collect time is loaded from the food.
		if (whichTV == R.id.collectByTV && collectCalendar != null) {
			datePickerFragment = DatePickerFragment.getInstance(true,
					false, collectCalendar.getTimeInMillis());
		} else if (whichTV == R.id.collectByTV && collectCalendar == null) {
			
			MyDialog.validateTextAvailabilityDialog(this, this,
					"Please select order by date first");
			return;
		} else if (whichTV == R.id.orderByTV) {
			
			// Opening the order picker resets its lower bound to the current moment, so a past
			// order time is rejected in showTimePicker.
			currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			orderCalendar = Calendar.getInstance();
			datePickerFragment = DatePickerFragment.getInstance(true,
					false, orderCalendar.getTimeInMillis());
		}
		datePickerFragment.setViewId(whichTV);
		datePickerFragment.show(getSupportFragmentManager(), "date picker");
	}
	

	/**
	 * this method is used to set the category
	 * 
	 * @param categoryList
	 *            (contains -- the categories to show in the dropdown)
	 */
	private void setCategory(List<Category> categoryList) {
		
		// Nothing opens until the category request has filled the list.
		if (categoryList == null || categoryList.isEmpty()) {
			return;
		}
		int categoryId = 0;
		String[] categoryArray = new String[categoryList.size()];
		for (int i = 0; i < categoryList.size(); i++) {
			
			Category category = categoryList.get(i);
			String categoryTitle = category.getCategoryTitle();
			if (food.getMainCategoryId() != null && food.getMainCategoryId().
					equals(category.getCategoryId())) {
				
				categoryId = i + 1;
			}
			categoryArray[i] = categoryList.get(i).getCategoryTitle();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, categoryArray);
		// A threshold equal to the list length keeps typing from filtering the list, so the
		// dropdown is mainly opened by showDropDown.
		categoryTV.setThreshold(categoryArray.length);
		categoryTV.setAdapter(adapter);
		categoryTV.setOnItemClickListener(this);
		categoryTV.showDropDown();
	}

	/**
	 * this method is used to set the subcategory
	 * 
	 * @param categoryList
	 *            (contains -- the categories to show in the dropdown)
	 */
	private void setSubCategory(List<Category> categoryList) {
		
		if (categoryList == null || categoryList.isEmpty()) {
			return;
		}

		int subCategoryId = 0;
		String[] categoryArray = new String[categoryList.size()];
		for (int i = 0; i < categoryList.size(); i++) {
			
			Category category = categoryList.get(i);
			String categoryTitle = category.getCategoryTitle();
			if (food.getMainCategoryId() != null && category.getCategoryId().
					equals(food.getSecondCategoryId())) {
				subCategoryId = i + 1;
			}
			
			categoryArray[i] = categoryList.get(i).getCategoryTitle();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, categoryArray);
		subCategoryTV.setThreshold(categoryArray.length);
		subCategoryTV.setAdapter(adapter);
		subCategoryTV.setOnItemClickListener(this);
		subCategoryTV.showDropDown();
	}
	

	/**
	 * this method is used to validate entire Food share fields and 
	 * finally used to call service of sharing food
	 */
	private void setAndValidate() {
		
		// Only non-empty slots are kept; for example, slots [12L, "", "", "", ""] give a one-item
		// list to upload.
		List<Object> finalPathList = new ArrayList<Object>();
		if (pathList.size() > 0) {
			for (Object object : pathList) {
				
				String photoId = object.toString();
				if (! TextUtils.isEmpty(photoId)) {
					finalPathList.add(object);
				}
			}
		}
		// Checks run in order and only the first failing rule shows its dialog. Ingredients need
		// at least three entries, and the location needs a name, a latitude and a non-zero type.
		if (finalPathList.size() == 0) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please upload at least one photo");
		} else if (TextUtils.isEmpty(dishTitleET.getText().toString())) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please give a name for your dish");
		} else if (food.getMainCategoryId() == null) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please select category!");
		} else if (food.getIngredients() == null || food.getIngredients().size() < 3) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please add ingredients");
		} else if (TextUtils.isEmpty(noOfServingsET.getText().toString())) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"The maximum number of servings is 20");
		} else if (! TextUtils.isEmpty(noOfServingsET.getText().toString()) && 
				Integer.parseInt(noOfServingsET.getText().toString()) == 0) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"No of servings should not be zero.");
		} else if (food.getOrderClosingTime() == null) {
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please select order time");
		} else if (food.getCollectByTime() == null) {
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please select collection time");
		} else if (food.getCollectionLocation() == null || 
				food.getCollectionLocationLat() == null || food.getCollectionLocationType() == 0) {
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Please input your collection location");
		} else if (! TextUtils.isEmpty(categoryName) && 
				! TextUtils.isEmpty(subCategoryName) && categoryName.equals(subCategoryName) && 
				food.getMainCategoryId() != null && food.getSecondCategoryId() != null && 
				food.getMainCategoryId().equals(food.getSecondCategoryId())) {
			
			MyDialog.validateTextAvailabilityDialog(this, this, 
					"Primary category and secondary category should not be same.");
		} else {
					
			// Stored times are parsed back to millis; a parse failure leaves 0, which skips the
			// ordering check rather than blocking the share.
			if (food.getOrderClosingTime() != null && food.getCollectByTime() != null) {
						
				long orderMillis = 0, collectionMillis = 0;
				try {
					orderMillis = DateTime.getInMillis(food.getOrderClosingTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
						
				try {
					collectionMillis = DateTime.getInMillis(food.getCollectByTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (orderMillis != 0 && collectionMillis != 0 && orderMillis > collectionMillis) {
					MyDialog.validateTextAvailabilityDialog(this, this, 
							"Order by time must be less than collection by time");
					return;
				}
			}
			
			food.setFoodTitle(dishTitleET.getText().toString());
			// Servings must be 1 to 20; for example, "25" shows the limit dialog and nothing is
			// uploaded, while "4" is stored and the upload starts.
			int servingsAvail = Integer.parseInt(noOfServingsET.getText().toString());
			if (servingsAvail != 0) {
				if (servingsAvail > 20) {
					MyDialog.validateTextAvailabilityDialog(this, this,
							"maximum serving limit is 20");
				} else {
					
					food.setTotalServings(Integer.parseInt(noOfServingsET.getText().toString()));
					makeUploadRequest(finalPathList);
				}
			}
		}
	}
	

	/**
	 * this method is used to make UploadRequest Fn and after uploading 
	 * the photo then calls sharefood service
	 * 
	 * @param pathList
	 */
	private void makeUploadRequest(List<Object> pathList) {
		
		if (Utils.isNetworkAvailable(this)) {
			// Request code 1015 tags the upload so that onResultListener(Object, int) can tell its
			// photo-id list apart.
			UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask(this, 
					this, pathList, 1015, true);
			uploadFileAsyncTask.execute();
		}
	}

	/**
	 * this method is used to check the editing numbers of the attached photos,
	 * if remaining ids are less than 5 photos, then just make 5 photos with blank
	 * values
	 * 
	 * @param pathList
	 */
	private void editAndSetFileIds(List<Object> pathList) {
		
		// Makes sure slots 0 to 4 exist. For example, [10L, 11L] gains three "" entries, giving
		// five slots, and an empty list becomes five "" slots.
		for (int i = 0; i < 5; i ++) {
			
			if (pathList.size() > i) {
				Object idOrPath = pathList.get(i);
				if (idOrPath == null || ! (idOrPath instanceof Long)) {
					pathList.add("");
				}
			} else {
				pathList.add("");
			}
		}
	}

	private void setFoodDetail(Food food) {
		
	}
	

	/**
	 * this method is used to set the images
	 */
	private void setImages() {
		
		// The whole strip is rebuilt from pathList on each call, so any change to a slot is
		// followed by a call here.
		horizontalScrollViewLL.removeAllViews();
		for (int i = 0; i < pathList.size(); i++) {
			
			position = i;
			View addFoodImageView = inflater.inflate(R.layout.add_image_layout,
					null);
			ImageView profileImage = (ImageView) addFoodImageView
					.findViewById(R.id.profileImage);
			ImageView deleteImageView = (ImageView) addFoodImageView
					.findViewById(R.id.deleteImageView);
			Object photoFileIdOrPath = pathList.get(i);
			// shareImageView is set only when slot 0 holds a photo.
			if (i == 0) {
				if (! TextUtils.isEmpty(photoFileIdOrPath.toString())) {
					shareImageView = profileImage;
				}
			}
			if (! TextUtils.isEmpty(photoFileIdOrPath.toString())) {
				
				// NortavanUtils builds the display URL from the slot value, whether it is an id or
				// a local path, using the given base URL.
				String imagePathToSet = NortavanUtils.getInstance().
						getImageFullPath(photoFileIdOrPath, "http://203.0.113.10/sharefood/api/media/file/");
			
				deleteImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imagePathToSet, profileImage,
						NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_item, "", ""),
			    			animateFirstListener
			    		);
			}
			
			// Tags carry the slot index, so the shared click handlers know which slot was tapped.
			profileImage.setTag(i);
			deleteImageView.setTag(i);
			profileImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chosen source, gallery or camera, comes back through
					// onEventListener(int), and the picked image lands in this slot via onEvent.
					index = (Integer) v.getTag();
					MyDialog.editProfileCoverPhotoDialog(ShareFoodActivity.this,
							ShareFoodActivity.this,
							getResources().getString(R.string.food_photos_title),
							getResources().getString(R.string.food_photos));
				}
			});
			
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					index = (Integer) v.getTag();
					// Removing and re-inserting "" at the same index empties the slot without
					// shifting later photos or changing the slot count.
					pathList.remove(index);
					pathList.add(index, "");
					setImages();
				}
			});
			
			horizontalScrollViewLL.addView(addFoodImageView);
		}
	}

	public void onEventListener(int viewId) {
		
		super.onEventListener(viewId);
		// galleryLL and cameraLL come from the photo source dialog; gotItLLayout and
		// closeImageViewLL come from the "Dish Created!" dialog, and both of those continue to
		// goForListIt.
		if (viewId == R.id.galleryLL) {
			galleryImagePath = NortavanImage.getInstance().captureImageFromSdCard(this);
		} else if (viewId == R.id.cameraLL) {
			cameraImagePath = NortavanImage.getInstance().captureImageFromCamera(this);
		} else if (viewId == R.id.gotItLLayout) {
			goForListIt(foodResponse);
		} else if (viewId == R.id.closeImageViewLL) {
			goForListIt(foodResponse);
		}
	}

	public void onEventListener(int viewId, Object object) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled screens leave food untouched.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 1018 && data != null) {
				
				// Each child screen returns a whole Food, which replaces the field, so changes
				// made there to other parts of the food carry over.
				food = (Food) data.getSerializableExtra("DATA");
				ingredientTV.setText(food.getIngredients().size() + " ingredient(s)");
			} else if (requestCode == 1019 && data != null) {
				
				food = (Food) data.getSerializableExtra("DATA");
				descriptionTV.setText("View Description");
			} else if (requestCode == 1020 && data != null) {
				food = (Food) data.getSerializableExtra("DATA");
				setCost(food);
			} else if (requestCode == 1021 && data != null) {
				
				food = (Food) data.getSerializableExtra("DATA");
				setPaymentType(food);
			} else if (requestCode == 1022 && data != null) {
				
				food = (Food) data.getSerializableExtra("DATA");
				setAddress(food);
			} 
			else if (requestCode == NortavanImage.SELECT_FILE) {
	        	
	        	// The saved path is passed back so NortavanImage can finish the gallery or camera
	        	// result and report the final image through onEvent.
	        	NortavanImage.getInstance().saveOnActivityResult(this, this, galleryImagePath, NortavanImage.SELECT_FILE,
	        			data);
	        } else if (requestCode == NortavanImage.TAKE_PICTURE) {
	        	
	        	NortavanImage.getInstance().saveOnActivityResult(this, this, cameraImagePath, NortavanImage.TAKE_PICTURE,
	        			data);
	        } else if (requestCode == 64207) {
	        	goToOtherActivity();
	        }

		}
	}

	/**
	 * this method is used to set the location value
	 * 
	 * @param food
	 */
	private void setAddress(Food food) {
		// Type 1 shows Home, 2 Office and 3 Current Location; type 0 means no location yet, and
		// the label is left as it is.
		if (food.getCollectionLocationType() != 0) {
			if (food.getCollectionLocationType() == 2) {
				
				locationTV.setText("Office");
			} else if (food.getCollectionLocationType() == 1) {
				locationTV.setText("Home");
			} else if (food.getCollectionLocationType() == 3) {
				locationTV.setText("Current Location");
			}
		} 
		
	}

	/**
	 * this method is used to set the payment type
	 * 
	 * @param food
	 */
	private void setPaymentType(Food food) {
		
		// Type 1 is bank transfer and 2 is cash; null or any other value leaves the label
		// unchanged.
		if (food.getPaymentTransferType() != null && 
				food.getPaymentTransferType() == 1) {
			paymentTv.setText("Bank Transfer");
		} else if (food.getPaymentTransferType() != null && 
				food.getPaymentTransferType() == 2) {
			paymentTv.setText("Cash");
		}
	}

	/**
	 * this method is used to set the cost
	 * 
	 * @param food
	 */
	private void setCost(Food food) {
		
		// A null cost means the dish is free; otherwise two decimals are shown, so 3.5 becomes
		// "$3.50".
		if (food.getCostPerServing() == null) {
			priceTV.setText("Free");
		} else if (food.getCostPerServing() != null){
			priceTV.setText("$" + String.format("%.2f", food.getCostPerServing()));
		}
		
	}

	public void onResultListener(Object responseReceived) {
		
		// Responses are told apart by their type: a List holds categories, a Food is the created
		// or edited dish, and a CommonResponse carries a status code.
		if (responseReceived instanceof List) {
			
			List<Category> categoryList = (List<Category>) responseReceived;
			categories.clear();
			categories.addAll(categoryList);
			
			// Fills in both dropdown labels for a loaded food once the titles are known, matching
			// the stored ids.
			for (Category category : categories) {
				
				if (food.getMainCategoryId() != null && 
						food.getMainCategoryId().equals(category.getCategoryId())) {
					categoryTV.setText(category.getCategoryTitle());
				}
				
				if (food.getSecondCategoryId() != null && 
						food.getSecondCategoryId().equals(category.getCategoryId())) {
					subCategoryTV.setText(category.getCategoryTitle());
				}
			}
		}  else if (responseReceived instanceof Food) {
			
			// Keeping the response lets goForListIt and goToOtherActivity use the dish id the
			// server returned.
			foodResponse = (Food) responseReceived;
			MyDialog.orderConfirmationDialog(this, this, "Dish Created!",
					"Your food has been successfully listed!");
		} else if (responseReceived instanceof CommonResponse) {
			CommonResponse commonResponse = (CommonResponse) responseReceived;
			// Only code 2000 continues the flow, and only if a dish response has already been
			// stored.
			if (commonResponse.getCode() == 2000) {
				if (foodResponse != null) {
					goForListIt(foodResponse);
				}
			}
		}
	}

	/**
	 * this method is used to share the foodItem if clicked listIt (or) go to other activity
	 * 
	 * @param response
	 */
	private void goForListIt(Food response) {
		
		// isListIt mirrors the List It checkbox.
		if (isListIt) {
			shareWithFacebook(response);
		} else {
			goToOtherActivity();
		}
	}
	
	/**
	 * this method is used to share the foodItem to facebook
	 * 
	 * @param facebookFood
	 */
	private void shareWithFacebook(Food facebookFood) {
		// The first photo in the response's list is used as the shared image.
		shareWithFacebook(facebookFood.getFoodId(), facebookFood.getPhotos().
				get(0).getFoodPhotoId(), null, null, null);
	}
	
	/**
	 * this method is used to ShareFood to another activity i.e., FoodDetailActivity
	 */
	public void goToOtherActivity() {
		if (foodResponse != null) {
			Intent intent = new Intent(this, FoodDetailActivity.class);
			// Together these flags clear the current task, so Back from the detail screen does not
			// return to this form.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("ITEM_ID", foodResponse.getFoodId());
			startActivity(intent);
		}
	}

	public void onResultListener(Object responseReceived, int requestCode) {
		
		if (responseReceived instanceof List && requestCode == 1015) {
			
			// Photo ids keep the slot order, and the first one becomes the featured photo; for
			// example, [40, 41] gives 40 as featured plus a second plain photo.
			List<Long> photoIds = (List<Long>) responseReceived;
			//overwrite the old photoIds with the newly uploaded photoIds.
			List<FoodPhoto> foodPhotos = new ArrayList<FoodPhoto>();
			if (photoIds.size() > 0) {
				for(int i = 0; i < photoIds.size() ; i ++) {
					
					FoodPhoto foodPhoto = new FoodPhoto();
					Long photoId = photoIds.get(i);
					if (i == 0) {
						foodPhoto.setFeaturedPhoto(true);
						food.setFoodFeaturedPhotoId(photoId);
					}
					foodPhoto.setFoodPhotoId(photoId);
					foodPhotos.add(foodPhoto);
				}
				food.setPhotos(foodPhotos);
			}

			// Only a real edit updates the existing dish. New and cook-again dishes drop the id,
			// so the share request carries no id.
			if (isForEditListing && ! isForCookAgain) {
				//to make a request for editShareFood
				editShareFoodRequest();
			} else {
				//to make a request for shareFood the entire foodItem
				food.setFoodId(null);
				makeShareFoodRequest();
			}
		}
	}

	/**
	 * this method is used to make request to editShareFood
	 */
	private void editShareFoodRequest() {
		
		EditDishAsynctask editDishAsynctask = new EditDishAsynctask(this, 
				this, food);
		if (Utils.isNetworkAvailable(this)) {
			editDishAsynctask.execute();
		}
	}

	public void onErrorListener(Object message) {
		
		// Errors from the async tasks are shown as a toast when a message is given.
		if (message != null) {
			MyDialog.makeToast(this, message.toString());
		}
	}
	
	/**
	 * this method is used to makeShareDishAsync request to share the food to server
	 */
	private void makeShareFoodRequest() {
		
		ShareDishAsynctask shareDishAsynctask = new ShareDishAsynctask(this,
				this, food);
		if (Utils.isNetworkAvailable(this)) {
			shareDishAsynctask.execute();
		}
	}
	

	/**
	 * when user clicked and tapped any item of Category or Subcategory,
	 * then do the following tasks
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Adapter positions match categories, since the dropdown arrays are built from this list
		// in the same order.
		Category category = categories.get(position);
		if (typeClicked == R.id.categoryTV) {
			categoryName = category.getCategoryTitle();
			// For example, if the secondary is already "Lunch", picking "Lunch" as primary shows
			// the dialog, resets the label and clears the main id and name.
			if (! TextUtils.isEmpty(categoryName) && ! TextUtils.isEmpty(subCategoryName) && 
					categoryName.equals(subCategoryName)) {
				
				MyDialog.validateTextAvailabilityDialog(this, this, 
						"Primary category and secondary category should not be same.");
				categoryTV.setText("Where to find your food?");
				food.setMainCategoryId(null);
				categoryName = "";
			} else {
				
				categoryTV.setText(category.getCategoryTitle());
				food.setMainCategoryId(category.getCategoryId());
			}
		} else if (typeClicked == R.id.subCategoryTV) {
			subCategoryName = category.getCategoryTitle();
			if (! TextUtils.isEmpty(categoryName) && categoryName.equals(subCategoryName)) {
				
				MyDialog.validateTextAvailabilityDialog(this, this, 
						"Primary category and secondary category should not be same.");
				subCategoryTV.setText("Additional category for your food");
				subCategoryName = "";
				food.setSecondCategoryId(null);
			} else {
				subCategoryTV.setText(category.getCategoryTitle());
				food.setSecondCategoryId(category.getCategoryId());
			}
		}
	}

	/**
	 * once chosen the date from datePicker, then once again show timePicker
	 */
	public void setDate(long selectedDate, int viewId, Calendar calendar) {
		
		// Both fields go on to the time picker, which combines this date with the chosen hour and
		// minute.
		date = calendar;
		switch (viewId) {
		case R.id.orderByTV:
			
			showTimePicker(viewId);
			break;
			
		case R.id.collectByTV:
			
			showTimePicker(viewId);
			break;
		}
	}
	

	/**
	 * hour holds the hour of the last chosen order time; finalHour is not read in this code.
	 */
	int finalHour = 0;
	int hour;
	
	/**
	 * this method is used to show the time picker
	 * 
	 * @param viewId
	 */
	private void showTimePicker(final int viewId) {
		
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, 
				new TimePickerDialog.OnTimeSetListener() {
					
					public String selectedDate;
					public String currentDate1;

					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
			
						// The date from setDate gets the chosen time here. It is then turned into
						// one "yyyy-MM-dd HH:mm:ss" string, which feeds the label, the millis and
						// the stored value.
						date.set(Calendar.HOUR_OF_DAY, hourOfDay);
						date.set(Calendar.MINUTE, minute);
						Log.v(TAG, "The choosen one" + date.getTime());
						Date pickedDate = date.getTime();
						String dateTime = null;
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String simpleFormatDate = simpleDateFormat.format(pickedDate);
						try {
							selectedDate = DateTime.getDateTime(simpleFormatDate,
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						try {
							dateTime = DateTime.getDateTime(simpleFormatDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
							if (viewId == R.id.orderByTV) {
								hour = Integer.parseInt(DateTime.getDateTime(simpleFormatDate, "yyyy-MM-dd HH:mm:ss", "HH"));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						long selectedMillis = 0;
						try {
							selectedMillis = DateTime.getInMillis(simpleFormatDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						if (viewId == R.id.orderByTV) {
							
							// For example, with the picker opened at 10:00, an order at 12:30 is
							// accepted. collectCalendar then becomes 12:30, so a later collect
							// pick at 12:00 is rejected and 13:00 is accepted.
							if (selectedMillis >= orderCalendar.getTimeInMillis()) {

								// When editing, the new order time must also be earlier than the
								// collect time loaded in onCreate.
								if (isForEdit && selectedMillis >= collectionMillis) {
									MyDialog.validateTextAvailabilityDialog(ShareFoodActivity.this, 
											ShareFoodActivity.this, "Order by time must be  less than or equal to  collect by time.");
									return;
								}
								orderMillis = selectedMillis;
								orderByTV.setText(dateTime);
								
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(orderMillis);
								collectCalendar = calendar;
							} else if (selectedMillis < orderCalendar.getTimeInMillis()) {
								
								MyDialog.validateTextAvailabilityDialog(ShareFoodActivity.this, 
										ShareFoodActivity.this, "Order by time must be  greater than or equal to  current time.");
								return;
							} else if (orderCalendar.getTimeInMillis() > collectCalendar.getTimeInMillis()) {
								MyDialog.validateTextAvailabilityDialog(ShareFoodActivity.this, 
										ShareFoodActivity.this, "Order by time must be  less than or equal to  collect by time.");
								return;
							}
							
							try {
								// The food stores the time as text made by
								// DateTime.getFromMillisInUTC from the picked local time; the
								// label keeps the local "yyyy-MM-dd HH:mm" form.
								String convertedTime = DateTime.getFromMillisInUTC(DateTime.getInMillis(simpleFormatDate),
										"yyyy-MM-dd HH:mm:ss");  
								
								food.setOrderClosingTime(convertedTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						} else if (viewId == R.id.collectByTV) {
							
							// collectCalendar was set from the order time or the loaded collect
							// time, since the picker cannot open without it.
							if (selectedMillis >= collectCalendar.getTimeInMillis()) {
								collectionMillis = selectedMillis;
								collectByTV.setText(dateTime);
								
								try {
									String convertedTime = DateTime.getFromMillisInUTC(DateTime.getInMillis(simpleFormatDate),
											"yyyy-MM-dd HH:mm:ss");  
									
									food.setCollectByTime(convertedTime);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								
								MyDialog.validateTextAvailabilityDialog(ShareFoodActivity.this, 
										ShareFoodActivity.this, "Collect by time must be greater than Order by time.");
							}
						}
					}
				}, (viewId == R.id.collectByTV) ? collectCalendar.get(Calendar.HOUR_OF_DAY) : 
					orderCalendar.get(Calendar.HOUR_OF_DAY), 
				(viewId == R.id.collectByTV) ? collectCalendar.get(Calendar.MINUTE) : 
					orderCalendar.get(Calendar.MINUTE), false);
		timePickerDialog.show();
	}

	public void onEvent(int viewId) {

	}

	public void onEvent(int viewId, Object path) {
		
		// Gallery and camera results both replace the slot at index and redraw; a null path leaves
		// the slot unchanged.
		if (viewId == NortavanImage.SELECT_FILE) {
			
			if (path != null) {
				
				pathList.remove(index);
				pathList.add(index, path);
				setImages();
			}
		} else if (viewId == NortavanImage.TAKE_PICTURE) {
			if (path != null) {
				
				pathList.remove(index);
				pathList.add(index, path);
				setImages();
			}
		}
		
	}
	

	/**
	 * this method is used to handle the checkboxlistener of ListIt
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The checkbox shows its own checked and unchecked drawables, and isListIt follows the
		// state.
		if (isChecked) {
			isListIt = isChecked;
			listItCB.setButtonDrawable(R.drawable.checked);
		} else {
			isListIt = isChecked;
			listItCB.setButtonDrawable(R.drawable.check_2);
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		switch(v.getId()) {
		case R.id.noOfServingsET:
			
			// Enter or Done hides the keyboard; returning false still lets the default editor
			// action run.
			if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
	                || (actionId == EditorInfo.IME_ACTION_DONE)) {
				NortavanUtils.getInstance().hideKeyboard(this, noOfServingsET);
			}
			break;
		}
		return false;
	}
}
