/*
 * Shows one shared dish and drives every action a viewer or its cook can take on it. onCreate
 * reads the launch flags and starts a detail request. The result arrives in onResultListener, and
 * setFoodDetails then fills the dish, cook and review sections, and a distance lookup runs when
 * the last location is stored. setFood decides from ownership, launch flags, status and the order
 * and collection deadlines which label the main action button shows. onClick later dispatches on
 * that label, so the label text is the state that links rendering to behaviour. Broadcasts and the
 * order screen's result both trigger a fresh request, which re-renders the whole screen.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.FoodImagesAdapter;
import in.nortavan.sharefood.asynctasks.DeleteFoodAsynctask;
import in.nortavan.sharefood.asynctasks.GetFoodDetailASyncTask;
import in.nortavan.sharefood.asynctasks.GetTimeAsyncTask;
import in.nortavan.sharefood.asynctasks.LikeUnlikeASyncTask;
import in.nortavan.sharefood.asynctasks.OrderCancelAsynctask;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.FoodDetail;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;
import in.nortavan.sharefood.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Answers its own async tasks through ResultCallBack, its dialogs through OnEventListener, and
 * both the screen's views and the popup menu's items through one onClick.
 */
public class FoodDetailActivity extends MenuBaseActivity implements ResultCallBack,View.OnClickListener,OnEventListener,ViewPager.OnPageChangeListener{

	private TextView foodNameTextView;
	private ImageView likeImageView, notificationsImageView, backImageView,cookProfileImage;
	private TextView likesTV,costTV,dateTV,timeTV,descriptionTV,distanceTV,cookName,cookDescriptionTV,servingsLeftTV,reviewCountTV,perServingTV,seeProfileTV,seeMoreTV,cookAgainOrderTV,viewChatTV,totalNoOfServingsTV,viewOrderTV,collectDateTV,collectionTimeTV,collectionLocationTV,headerNameTV;
	private LinearLayout ratingLL,certifiedLL,footPrintLL,cookProfileLL,reviewLL,ingredientsLL,reviewsLL,cookAgainAndOrderLL,viewChatLL,deleteDishLL;
	private LayoutInflater inflater;
	private View reviewView;
	/**
	 * Local like state. It is flipped on tap before the request is sent, and setLikeImage adjusts
	 * likesCount only after a success response.
	 */
	private boolean isLiked ;
	private long likesCount ;
	private FoodImagesAdapter fragmentAdapter;
	private ViewPager mPager;
	private Food food;
	/**
	 * Id of the dish as returned by the server. It can differ from categoryFoodId, which is the id
	 * the screen was opened with and is the one every refresh request uses.
	 */
	private Long foodID;
	private String name;
	private Long profilePicId;
	private FoodDetail foodDetail;
	private PopupWindow menuPopUp;
	private Point menuImageLocation;
	private ImageLoadingListener  animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * sharedBy is the cook's user id from the loaded dish, and profileUserId is the signed-in
     * user's stored id. Comparing the two decides the owner view throughout the class.
     */
    Long sharedBy = null,profileUserId = null;
    private int positionToShare = 0;
    /**
     * Copied in setFood. Zero blocks ordering with a "No servings left" dialog.
     */
    private int noOfServingsLeft;
    private int status;
    private boolean isFromBought;
    private Long orderId;
    /**
     * Both can come from the launch intent, and setFood can also set them from the order deadline.
     * Neither is ever reset to false, so a refresh can only turn them on.
     */
    private boolean isToCancel;
    private boolean isToHideOrder;
	private boolean isForOtherUsers;
	private boolean isFromCooked;
    private boolean isFromRemoveEditListing,isForEditListing,isForCookAgain;
	private boolean isReviewed,isForViewListing,isCompletedStatus;
	/**
	 * Stays null unless the server reports a positive total. While null, tapping viewOrderTV does
	 * nothing.
	 */
	private Integer totalNoOfServings;
	private Long categoryFoodId;
	
	/**
	 * Any of the four refresh actions reloads the dish without a progress dialog. Other screens
	 * can send them, and so can this one when a like succeeds, which makes the screen reload
	 * itself after setLikeImage.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("REFRESH_REVIEWS") || 
					intent.getAction().equals("REFRESH_REVIEWS_FOOD") || 
					intent.getAction().equals("REFRESH_LIKES") ||
					intent.getAction().equals("REFRESH_ORDERS")){
					makeFoodDetailRequest(false);
			}
				    
		}
	};

	/**
	 * The launch extras must be read before makeFoodDetailRequest, because setFood reads those
	 * flags once the response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		initializeHeader();
		setFooter(true);
		registerMyReceiver();
		highLightFooter();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A missing ITEM_ID gives -1, which is still sent as the dish id in the request.
		categoryFoodId = getIntent().getLongExtra("ITEM_ID", -1);
		isFromBought = getIntent().getBooleanExtra("IS_FROM_BOUGHT",false);
		isForOtherUsers =getIntent().getBooleanExtra("IS_FOR_OTHER_USERS",false);
		isFromCooked = getIntent().getBooleanExtra("IS_FROM_COOKED",false);
		isForEditListing = getIntent().getBooleanExtra("IS_FOR_EDIT_LISTING",false);
		isForCookAgain = getIntent().getBooleanExtra("IS_FOR_COOK_AGAIN",false);
		isForViewListing = getIntent().getBooleanExtra("IS_FOR_VIEW_LISTING",false);
		// Used only by makeCancelOrderRequest. It is -1 when the screen was not opened with an
		// order.
		orderId = getIntent().getLongExtra("ORDER_ID", -1);
		isToCancel = getIntent().getBooleanExtra("IS_TO_CANCEL",false);
		isToHideOrder = getIntent().getBooleanExtra("IS_TO_HIDE_ORDER",false);
		isFromRemoveEditListing = getIntent().getBooleanExtra("IS_FROM_REMOVE_EDIT_LISTING",false);
		status = getIntent().getIntExtra("STATUS", -1);
		foodNameTextView= (TextView) findViewById(R.id.foodNameTextView);
		likeImageView = (ImageView) findViewById(R.id.likeImageView);
		likesTV = (TextView) findViewById(R.id.likesTV);
		costTV = (TextView) findViewById(R.id.costTV);
		servingsLeftTV = (TextView) findViewById(R.id.servingsLeftTV);
		totalNoOfServingsTV =(TextView) findViewById(R.id.totalNoOfServingsTV);
		viewOrderTV = (TextView) findViewById(R.id.viewOrderTV);
		dateTV = (TextView) findViewById(R.id.dateTV);
		collectDateTV=(TextView) findViewById(R.id.collectDateTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		collectionTimeTV = (TextView) findViewById(R.id.collectionTimeTV);
		collectionLocationTV = (TextView) findViewById(R.id.collectionLocationTV);
		descriptionTV = (TextView) findViewById(R.id.descriptionTV);
		cookProfileLL = (LinearLayout) findViewById(R.id.cookProfileLL);
		certifiedLL = (LinearLayout) findViewById(R.id.certifiedLL);
		ratingLL = (LinearLayout) findViewById(R.id.ratingLL);
		distanceTV = (TextView) findViewById(R.id.distanceTV);
		cookName = (TextView) findViewById(R.id.cookName);
		cookDescriptionTV = (TextView) findViewById(R.id.cookDescriptionTV);
		cookProfileImage = (ImageView) findViewById(R.id.cookProfileImage);
		seeProfileTV = (TextView) findViewById(R.id.seeProfileTV);
		reviewLL = (LinearLayout) findViewById(R.id.reviewLL);
		reviewCountTV = (TextView) findViewById(R.id.reviewCountTV);
		seeMoreTV = (TextView) findViewById(R.id.seeMoreTV);
		cookAgainAndOrderLL =  (LinearLayout) findViewById(R.id.cookAgainAndOrderLL);
		ingredientsLL =  (LinearLayout) findViewById(R.id.ingredientsLL);	
		viewChatLL =  (LinearLayout) findViewById(R.id.viewChatLL);
		cookAgainOrderTV = (TextView) findViewById(R.id.cookAgainOrderTV);
		perServingTV = (TextView) findViewById(R.id.perServingTV);
		viewChatTV = (TextView) findViewById(R.id.viewChatTV);
		reviewsLL = (LinearLayout) findViewById(R.id.reviewsLL);
		deleteDishLL =  (LinearLayout) findViewById(R.id.deleteDishLL);
		footPrintLL =  (LinearLayout) findViewById(R.id.footPrintLL);
		reviewView = findViewById(R.id.reviewView);
		
		likeImageView.setOnClickListener(this);
		viewOrderTV.setOnClickListener(this);
		seeProfileTV.setOnClickListener(this);
		seeMoreTV.setOnClickListener(this);
		viewChatLL.setOnClickListener(this);
		cookAgainAndOrderLL.setOnClickListener(this);
		deleteDishLL.setOnClickListener(this);
		cookProfileImage.setOnClickListener(this);
		footPrintLL.setOnClickListener(this);
	
		
		// This is the only request made at creation. The first render happens when the result
		// arrives, so until then the views show layout defaults and food, foodID and sharedBy stay
		// null.
		makeFoodDetailRequest(true);
		

	}

	/**
	 * Handles one FoodDetail. It resolves the current user, renders the dish (which also sets
	 * sharedBy), and only then sets viewOrderTV's visibility, because that check needs sharedBy.
	 * Profile and reviews are drawn only when the response includes them.
	 */
	private void setFoodDetails(FoodDetail foodDetail){
		// A missing or empty stored USER_ID leaves profileUserId as it was, which is null on first
		// load. With a null profileUserId, every owner-only branch is skipped.
		if(!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this,"USER_ID"))){
			Long	userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this,"USER_ID"));
			if(userId!=null){
				profileUserId = userId;
			}
		}
	
		if(foodDetail.getFood()!=null){
			food = foodDetail.getFood();
			String currentLat = NortavanUtils.getInstance().getFromSharedPreference(this, "CURRENT_LATITUDE");
			String currentLng = NortavanUtils.getInstance().getFromSharedPreference(this, "CURRENT_LONGITUDE");
			// The distance lookup needs both stored coordinates. Its text reaches distanceTV only
			// through the 1027 branch of onResultListener(Object,int), so without a stored
			// location or a network the distance view keeps its layout text.
			if(currentLat!=null&&currentLng!=null){
				String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&origins="+Double.parseDouble(currentLat)+","+Double.parseDouble(currentLng)+"&destinations="+food.getCollectionLocationLat()+","+food.getCollectionLocationLng()+"&key=YOUR_GOOGLE_MAPS_API_KEY";
				if(Utils.isNetworkAvailable(FoodDetailActivity.this)){
					GetTimeAsyncTask getTimeAsyncTask = new GetTimeAsyncTask(FoodDetailActivity.this,this,url);
					getTimeAsyncTask.execute();
				}
			}
			
			// The fields are set before setFood runs, because setFood compares sharedBy with
			// profileUserId.
			foodID = food.getFoodId();	
			sharedBy = food.getSharedBy();
			isReviewed = foodDetail.isReviewed();
			setFood(food);
		}
		
		// Only the cook sees the orders link. Example: a stored USER_ID of 42 and a sharedBy of 42
		// show it, and a null profileUserId hides it.
		if(profileUserId!=null&&profileUserId.equals(sharedBy)){
			viewOrderTV.setVisibility(View.VISIBLE);
		}else{
			viewOrderTV.setVisibility(View.GONE);
		}
		
		if(foodDetail.getProfile()!=null){
			Profile profile = foodDetail.getProfile();
			setCookProfile(profile);
		}
		
		if(foodDetail.getReviews()!=null){
			List<ReviewResponse> reviewResponses = foodDetail.getReviews();
			setReviews(reviewResponses);
		}
	}
	/**
	 * Registered in onCreate and removed in onDestroy, so a broadcast can reload the dish only
	 * while the activity exists.
	 */
	private void registerMyReceiver(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("REFRESH_REVIEWS");
	    filter.addAction("REFRESH_REVIEWS_FOOD");
	    filter.addAction("REFRESH_LIKES");
	    filter.addAction("REFRESH_ORDERS");
	    registerReceiver(receiver, filter);
	}

	public void onDestroy() {
	    if (receiver != null) {
	            unregisterReceiver(receiver);
	    }
	    super.onDestroy();
	}
	
	/**
	 * Rebuilds the review list from scratch on every load, so the views don't pile up when the
	 * screen refreshes. It sets the count label to the list size, for example "(3)" for three
	 * reviews and "(0)" for an empty list.
	 */
	private void setReviews(List<ReviewResponse> reviewResponses){
		reviewsLL.removeAllViews();
		if(reviewResponses.size()>0){
			reviewCountTV.setText("("+reviewResponses.size()+")");
			for(int i=0 ;i<reviewResponses.size() ;i++){
				ReviewResponse reviewResponse = reviewResponses.get(i);
				View view = inflater.inflate(R.layout.review_item, null);
				ImageView cookProfileImageView = (ImageView) view.findViewById(R.id.cookProfileImageView);
				TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
				TextView descriptionTv =(TextView) view.findViewById(R.id.descriptionTv);
				TextView dateTv =(TextView) view.findViewById(R.id.dateTv);
				TextView timeTV =(TextView) view.findViewById(R.id.timeTV);
				View divider =view.findViewById(R.id.view);
				
				// The divider is hidden only when the list has exactly one review. With two or
				// more reviews, every row, including the last, keeps its divider.
				if(i==0&&reviewResponses.size()==1){
					divider.setVisibility(View.INVISIBLE);
				}else{
					divider.setVisibility(View.VISIBLE);
				}
				nameTV.setText((!TextUtils.isEmpty(reviewResponse.getName()))?reviewResponse.getName():"");
				descriptionTv.setText((!TextUtils.isEmpty(reviewResponse.getReviewMessage())) ? reviewResponse.getReviewMessage() : "");
				
				/*		CHECK IF THE CREATED TIME IS EMPTY OR BLANK	*/
				String reviewDate = "";
				String reviewTime = "";
				// The server time is in UTC and is shown in local time. A value that fails to
				// parse leaves the date or time blank instead of stopping the list.
				if (!TextUtils.isEmpty(reviewResponse.getCreatedTime())) {
					try {
						reviewDate = DateTime.getDateFromUTC(reviewResponse.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(reviewResponse.getCreatedTime())) {
					try {
						reviewTime = DateTime.getDateFromUTC(reviewResponse.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				dateTv.setText(reviewDate);
				timeTV.setText(reviewTime);
				reviewsLL.addView(view);
				
				/*	IF REVIEW PROFILE PIC IS AVAILABLE DISPLAY THE PROFILE PIC	*/
				String path = null;
				if(reviewResponse.getProfilePicId()!=null){
					path = "http://203.0.113.10/sharefood/api/media/file/"+reviewResponse.getProfilePicId();
				}
				ImageLoader.getInstance().displayImage(path, cookProfileImageView, NortavanImage.getInstance().getDisplayImageOption(FoodDetailActivity.this, R.drawable.placeholder_user, "", ""),  animateFirstListener);
			}
			
		}else{
			reviewCountTV.setText("(0)");
		}
	
	}
	
	
	/**
	 * Renders every dish field, then settles the action button's label and the delete option's
	 * visibility. Later blocks overwrite earlier ones, so the order of the blocks decides the
	 * result, and the final owner block has the last word for the cook.
	 */
	private void setFood(Food food){
		foodNameTextView.setText((!TextUtils.isEmpty(food.getFoodTitle()))? food.getFoodTitle() : "");
		// A positive cost is shown with two decimals, for example 3.5 as "$ 3.50". A null or zero
		// cost reads "Free" and hides the per-serving suffix.
		if(food.getCostPerServing()!=null&&food.getCostPerServing()> 0) {
			costTV.setText("$ "+String.format("%.2f", food.getCostPerServing()));
		} else {
			costTV.setText("Free");
			perServingTV.setVisibility(View.GONE);
		}
		// noOfServingsLeft takes a positive count and is 0 otherwise, which the order path treats
		// as sold out.
		if(food.getServingsLeft()!=null&&food.getServingsLeft()>0) {
			servingsLeftTV.setText(food.getServingsLeft().toString());
			noOfServingsLeft = food.getServingsLeft();
		} else {
			servingsLeftTV.setText("0");
			noOfServingsLeft = 0;
		}
		// totalNoOfServings is assigned only here. A zero or null total keeps the previous value,
		// which is null on the first load.
		if(food.getTotalServings()!=null && food.getTotalServings()>0) {
			totalNoOfServings = food.getTotalServings();
			totalNoOfServingsTV.setText("/"+food.getTotalServings().toString());
		} else {
			totalNoOfServingsTV.setText("/0");
		}

		// The cook can't like their own dish. Nothing re-enables the button, so it stays disabled
		// for the rest of the activity.
		if(profileUserId!=null&&profileUserId.equals(sharedBy)){
			likeImageView.setEnabled(false);
		}

		// Cleared first, because each refresh calls setFood again.
		ingredientsLL.removeAllViews();
		
		List<String> ingredientsList = food.getIngredients();
		if(ingredientsList!=null&&ingredientsList.size()>0) {
			for(int i=0 ;i<ingredientsList.size() ;i++){
				View view = inflater.inflate(R.layout.ingredient_item, null);
				TextView ingredientsListTV = (TextView) view.findViewById(R.id.ingredientsListTV);
				ingredientsListTV.setText(ingredientsList.get(i));
				ingredientsLL.addView(view);
			}
		}
		descriptionTV.setText((!TextUtils.isEmpty(food.getDescription())) ? food.getDescription() : "");
		String date="";
		if(!TextUtils.isEmpty(food.getOrderClosingTime())){
			
			try {
				date = DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss","dd MMM yyyy");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		/*	FETCH COLLECTION DATE	*/
		String collectionDate="";
		if (!TextUtils.isEmpty(food.getCollectByTime())) {
			try {
				collectionDate = DateTime.getDateFromUTC(food.getCollectByTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

    	/*	GET THE ORDER CLOSED TIME IN MILLISECONDS FOR COMPARATIVE ACTIONS IN THE METHOD	*/
		long orderClosingMillis = 0;
		if(!TextUtils.isEmpty(food.getOrderClosingTime())){
	    	try {
	    		// The UTC string is converted to local time in the same pattern and then to
	    		// millis, so it can be compared with currentTimeMillis, which is built from the
	    		// local clock in the same pattern.
	    		orderClosingMillis= DateTime.getInMillis(DateTime.getDateFromUTC(food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
	    	} catch (ParseException e) {
	    		e.printStackTrace();
	    	}
		}

		/*	GET THE COLLECTION CLOSED TIME IN MILLISECONDS	*/
		long collectionClosingMillis = 0;
		if(!TextUtils.isEmpty(food.getCollectByTime())){
	    	try {
	    		collectionClosingMillis= DateTime.getInMillis(DateTime.getDateFromUTC(food.getCollectByTime(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
	    	} catch (ParseException e) {
	    		e.printStackTrace();
	    	}
		}

    	/*	GET THE CURRENT TIME IN MILLISECONDS	*/
		long currentTimeMillis = 0;
    	Date now=new Date();
 	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 	    try {
 	    	currentTimeMillis = DateTime.getInMillis(formatter.format(now));
 		} catch (ParseException e) {
 			e.printStackTrace();
 		}
    	
     	/*	TO CHECK IF THE TIME HAS EXPIRED OR NOT	*/
		if(orderClosingMillis!=0)	{
    	    if(currentTimeMillis<orderClosingMillis) {
    	    	isToCancel= true;
    	    } else if(orderClosingMillis!=0&&currentTimeMillis>orderClosingMillis){
    	    	isToHideOrder = true;
    	    }
		}

		String time = "";
		/*	FETCH ORDER CLOSING TIME AND CONVERT IT TO STRING FORMAT	*/
		if(!TextUtils.isEmpty(food.getOrderClosingTime())) {
			try {
				time = DateTime.getDateFromUTC( food.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss","HH:mm");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
    	dateTV.setText("Date:"+date);
    	collectDateTV.setText("Date:"+collectionDate);
    	timeTV.setText("Time:"+time);
    	
    	/*	FETCH COLLECTION TIME	*/
    	String collectionFromTime = "";
		if(!TextUtils.isEmpty(food.getCollectByTime())){
	    	try {
	    		collectionFromTime = DateTime.getDateFromUTC(food.getCollectByTime(), "yyyy-MM-dd HH:mm:ss","HH:mm");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

    	collectionTimeTV.setText("Time:"+collectionFromTime);
    	collectionLocationTV.setText((!TextUtils.isEmpty(food.getCollectionLocation()))?"At: "+food.getCollectionLocation():"");
    	
		// A new adapter is created on every load, so refreshed photos replace the old pages.
		mPager = (ViewPager) findViewById(R.id.pager);
		List<FoodPhoto> productImages = food.getPhotos();

		// A dish with no photo list still gets one empty FoodPhoto, so the pager shows one page.
		if(productImages == null){
			productImages = new ArrayList<FoodPhoto>();
			FoodPhoto foodPhoto = new FoodPhoto();
			productImages.add(foodPhoto);
		}
		fragmentAdapter = new FoodImagesAdapter(getSupportFragmentManager(),FoodDetailActivity.this,productImages);
		mPager.setAdapter(fragmentAdapter);
		mPager.addOnPageChangeListener(this);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The page dots appear only for two or more photos.
		if(productImages.size() <= 1){
			mIndicator.setVisibility(View.INVISIBLE);
		}
		else{
			mIndicator.setVisibility(View.VISIBLE);
		}
		mIndicator.setViewPager(mPager);
		
		
		// Seeds the counter that setLikeImage adjusts. A null or zero like count shows "0" and
		// leaves likesCount unchanged.
		if(food.getLikes()!=null&&food.getLikes()>0){
			likesTV.setText(food.getLikes()+"");
			likesCount = food.getLikes();
		}else{
			likesTV.setText("0");
		}
		// Sets the heart from the server's value, which also undoes any local flip that failed
		// before this refresh.
		if(food.isLiked()){
			isLiked = true;
			likeImageView.setImageResource(R.drawable.like_fill_2);
		}else{
			isLiked = false;
			likeImageView.setImageResource(R.drawable.like_2);
		}
	
		// The cook's defaults are an edit button, the chat list and the delete option. setFood's
		// last owner block may override them.
		if(profileUserId!=null&&sharedBy.equals(profileUserId)){
			cookAgainOrderTV.setText("Edit Listing");
			viewChatTV.setText("View Chat");
			deleteDishLL.setVisibility(View.VISIBLE);
		}else{
			viewChatTV.setText("Chat");
		}

		/*		IF THE USER IS REDIRECTED FROM COOKED SCREEN TO EDIT LISTING OR COOK AGAIN		*/
		if(profileUserId!=null&&isFromCooked&&isForEditListing&&sharedBy.equals(profileUserId)){
			cookAgainOrderTV.setText("Edit Listing");
		} else if (profileUserId!=null&&isFromCooked&&isForCookAgain&&sharedBy.equals(profileUserId)){
			cookAgainOrderTV.setText("Cook Again");
		} else if((currentTimeMillis!=0&&orderClosingMillis!=0) &&
				(orderClosingMillis<currentTimeMillis&&(food.getTotalServings()!=null&& food.getServingsLeft()!=null)&&(food.getTotalServings().equals(food.getServingsLeft())))||food.getStatus().intValue()==2)	{
			cookAgainAndOrderLL.setVisibility(View.GONE);
		}else if(food.getStatus().intValue()==3){
			cookAgainAndOrderLL.setVisibility(View.GONE);
		}
		/*		IF THE PERSON THROUGH LISTING COOK_AGAIN OPTION 	*/
		if(isFromCooked && isForCookAgain && !isForOtherUsers) {
			deleteDishLL.setVisibility(View.VISIBLE);
		}
	
		/*			IF THE PERSON THROUGH SCREEN BOUGHT OPTION		*/
		if(isFromBought&&isToCancel&&!isForOtherUsers){
			cookAgainOrderTV.setText("Cancel Order");
		}
		if(isFromBought&&isToHideOrder&&!isForOtherUsers){
			cookAgainAndOrderLL.setVisibility(View.GONE);
		}

		// This hides both options. Only the owner block below can show them again.
		if(isFromRemoveEditListing){
			cookAgainAndOrderLL.setVisibility(View.GONE);
			deleteDishLL.setVisibility(View.GONE);
		}

		/*		IF THIS IS THE LISTING ITEMS OPENED 	*/		
		if(profileUserId!=null&&sharedBy.equals(profileUserId)){
			// The collection test is true for any collection time other than the current
			// millisecond, so in practice this branch turns on the past deadline and the untouched
			// servings.
			if(currentTimeMillis!=0&&(orderClosingMillis!=0&& orderClosingMillis< currentTimeMillis)
					&&((collectionClosingMillis > currentTimeMillis)||(collectionClosingMillis<currentTimeMillis))	
					&&(food.getTotalServings()!=null&& food.getServingsLeft()!=null)&&(food.getTotalServings().equals(food.getServingsLeft()))){
				cookAgainAndOrderLL.setVisibility(View.VISIBLE);
				deleteDishLL.setVisibility(View.VISIBLE);
				cookAgainOrderTV.setText("Cook Again");
			} else if(collectionClosingMillis!=0&&orderClosingMillis!=0&&currentTimeMillis!=0&&
					orderClosingMillis<currentTimeMillis&&collectionClosingMillis>currentTimeMillis){
				cookAgainAndOrderLL.setVisibility(View.GONE);
				deleteDishLL.setVisibility(View.GONE);
			} else if(food.getStatus().intValue()==3){
				cookAgainAndOrderLL.setVisibility(View.VISIBLE);
				deleteDishLL.setVisibility(View.VISIBLE);
				cookAgainOrderTV.setText("Cook Again");
			} else if(food.getStatus().intValue()==2){
				cookAgainAndOrderLL.setVisibility(View.GONE);
				deleteDishLL.setVisibility(View.GONE);
			} else {
	 			cookAgainAndOrderLL.setVisibility(View.VISIBLE);
	 			deleteDishLL.setVisibility(View.VISIBLE);
	 			cookAgainOrderTV.setText("Edit Listing");
	 		}
		}
	}
	/**
	 * Also caches name and profilePicId, which the reviews screen and sharing use later.
	 */
	private void setCookProfile(Profile profile){
		String profilePicPath = null;
		name = profile.getName();
		profilePicId = profile.getProfilePicId();
		if(profile.getProfilePicId() != null) {
			profilePicPath = "http://203.0.113.10/sharefood/api/media/file/"+profile.getProfilePicId();
		}
		ImageLoader.getInstance().displayImage(profilePicPath, cookProfileImage, NortavanImage.getInstance().getDisplayImageOption(FoodDetailActivity.this, R.drawable.placeholder_user, "", ""),  animateFirstListener);
		cookName.setText((!TextUtils.isEmpty(profile.getName()))? profile.getName() : "");
		cookDescriptionTV.setText((!TextUtils.isEmpty(profile.getProfileWriteUp())) ? profile.getProfileWriteUp() : "");
		ratingLL.removeAllViews();
		// The rating is rounded to whole stars. For example, 3.6 gives 4 filled stars and 1 empty
		// star out of five, and 2.4 gives 2 filled stars.
		long rating = Math.round(profile.getRating());
		for(int i = 0;i<5;i++){
			View view = inflater.inflate(R.layout.rating_layout, null);
			ImageView ratingImageView = (ImageView) view.findViewById(R.id.ratingImageView);
			if(i<rating){
				ratingImageView.setImageResource(R.drawable.star_fill);
			}else{
			ratingImageView.setImageResource(R.drawable.star);
			}
			ratingLL.addView(view);

		}
		// A certified status shows the badge and a null status hides it. Any other non-null status
		// leaves the badge as the layout or an earlier load set it.
		if((profile.getSafetyCertificateStatus()!=null)&&profile.getSafetyCertificateStatus().equals(Constants.CERTIFIED)){
			certifiedLL.setVisibility(View.VISIBLE);
		}else{
			if(profile.getSafetyCertificateStatus()==null)
			certifiedLL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches the review list, its header, the see-more link and the separator on or off
	 * together.
	 */
	private void setReviewsText(boolean isReviewsRequired){
		if(isReviewsRequired){
			reviewsLL.setVisibility(View.VISIBLE);
			reviewLL.setVisibility(View.VISIBLE);
			seeMoreTV.setVisibility(View.VISIBLE);
			reviewView.setVisibility(View.VISIBLE);
		}else{
			seeMoreTV.setVisibility(View.GONE);
			reviewLL.setVisibility(View.GONE);
			reviewView.setVisibility(View.GONE);
			reviewsLL.setVisibility(View.GONE);
		}
	}

	/**
	 * The task is built before the network check, but it runs only when a network is available.
	 * With no network, the screen keeps its current content and shows no message.
	 */
	private void makeFoodDetailRequest(boolean showProgress){
	    	GetFoodDetailASyncTask getFoodDetailASyncTask = new GetFoodDetailASyncTask(this, this,categoryFoodId,showProgress);
			if(Utils.isNetworkAvailable(FoodDetailActivity.this)){
				getFoodDetailASyncTask.execute();
			}
	}
	
	/**
	 * A FoodDetail triggers a full re-render. Any other CommonResponse is taken as the like/unlike
	 * reply, and only code 2000 updates the heart and the count.
	 */
	@Override
	public void onResultListener(Object object) {
		if(object instanceof FoodDetail){
			FoodDetail foodDetail = (FoodDetail) object;
			this.foodDetail = foodDetail;
			setFoodDetails(foodDetail);
		}else if(object instanceof CommonResponse){
		
			CommonResponse commonResponse = (CommonResponse) object;
			if(commonResponse.getCode()==2000){
				setLikeImage(isLiked);
			}
		}
		
	}
	
	/**
	 * Applies the already flipped isLiked. Example: 5 likes and a successful like give 6. An
	 * unlike at 0 keeps 0, because the count never goes below zero. The broadcast that follows
	 * makes this screen's own receiver reload the dish.
	 */
	private void setLikeImage(boolean isLiked){
		if(isLiked){
			likeImageView.setImageResource(R.drawable.like_fill_2);
			likesCount = likesCount + 1;
			likesTV.setText(likesCount+"");
		}else{
			likeImageView.setImageResource(R.drawable.like);
			if(likesCount!=0){
				likesCount = likesCount -1;
				likesTV.setText(likesCount+"");
			}
		}
		setBroadcast();
	}
	
	private void setBroadcast(){
		Intent intent = new Intent("REFRESH_LIKES");
        sendBroadcast(intent);
	}
	

	/**
	 * Dispatches on request type. A successful cancel or delete (code 2000) closes the screen with
	 * RESULT_OK, and a String result of type 1027 is the distance text. Any other code is ignored
	 * here.
	 */
	@Override
	public void onResultListener(Object object,int requestType) {
		if(object instanceof CommonResponse&&requestType==Constants.CANCELLED){
			CommonResponse commonResponse = (CommonResponse) object;
			if(commonResponse.getCode()==2000){
				MyDialog.makeToast(FoodDetailActivity.this, "Your Order cancelled.");
				setResult(RESULT_OK);
				finish();
			}
				
		}else if(object instanceof CommonResponse&&requestType==1025){
			CommonResponse commonResponse = (CommonResponse) object;
			if(commonResponse.getCode()==2000){
				MyDialog.makeToast(FoodDetailActivity.this, "Your dish is deleted.");
				setResult(RESULT_OK);
				finish();
			}
			
		}else if (object instanceof String && requestType==1027){
			distanceTV.setText(object.toString().trim());
		}
	}

	/**
	 * A null error shows nothing, and any other error shows its toString as a toast.
	 */
	@Override
	public void onErrorListener(Object object) {
		if(object!=null){
			MyDialog.makeToast(FoodDetailActivity.this, object.toString());
		}
	}
	
	/**
	 * The same handler serves the screen and the popup menu, whose items are bound in
	 * showMenuPopup. The popup ids assume menuPopUp has been created.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		LikeUnlikeASyncTask likeUnlikeASyncTask;
		switch(view.getId()){

		// The state flips first and the matching request follows. If there is no network, the flip
		// stays without a request until the next refresh restores the server's value.
		case R.id.likeImageView:
			if(Utils.isLogedin(FoodDetailActivity.this)){
				if(isLiked){
					isLiked = false;
					likeUnlikeASyncTask = new LikeUnlikeASyncTask(FoodDetailActivity.this, this,foodID,Constants.UNLIKE);
				}else{
					isLiked = true;
					likeUnlikeASyncTask = new LikeUnlikeASyncTask(FoodDetailActivity.this, this,foodID,Constants.LIKE);
				}
				if(Utils.isNetworkAvailable(FoodDetailActivity.this)){
					likeUnlikeASyncTask.execute();
				}
			}else{
				MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
			}
			
			break;
			
		// This needs a loaded positive serving total. It sends foodID and the total so the orders
		// screen can compare orders against capacity.
		case R.id.viewOrderTV:
			if(Utils.isLogedin(FoodDetailActivity.this)){
				if(totalNoOfServings!=null){
					Intent intent = new Intent(FoodDetailActivity.this, ViewOrdersActivity.class);
					intent.putExtra("ITEM_ID",foodID);
					intent.putExtra("TOTAL_SERVINGS", totalNoOfServings);
					intent.putExtra("COLLECTION_TIME", food.getCollectByTime());
					if(food!=null){
						intent.putExtra("FOOD_TITLE", food.getFoodTitle());
					}
					startActivity(intent);
				}
			}else{
				MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
			}
		
			break;
		// With no dish loaded yet, the map opens without coordinates.
		case R.id.footPrintLL:
			Intent intent = new Intent(FoodDetailActivity.this, MapActivity.class);
			intent.putExtra("IS_FROM_SUB_CATEGORY", true);
			if(foodDetail!=null&&foodDetail.getFood()!=null){
				intent.putExtra("LATITUDE", foodDetail.getFood().getCollectionLocationLat());
				intent.putExtra("LONGITUDE", foodDetail.getFood().getCollectionLocationLng());
			}
			
			startActivity(intent);
			
			break;
		case R.id.cookProfileImage:
			gotoProfileActivity();

			break;
		case R.id.seeProfileTV:
			gotoProfileActivity();

			break;
		// This packs the cook's details into a ReviewResponse so the reviews screen gets the dish
		// id, the cook and the collection time in one extra.
		case R.id.seeMoreTV:
			if(Utils.isLogedin(FoodDetailActivity.this)){
				Intent reviewIntent = new Intent(FoodDetailActivity.this, ReviewsActivity.class);
				ReviewResponse reviewResponse = new ReviewResponse();
				reviewResponse.setFoodId(foodID);
				reviewResponse.setName(name);
				reviewResponse.setStatus(status);
				if(food!=null){
					reviewResponse.setCollectionByTime(food.getCollectByTime());
				}
				reviewResponse.setProfilePicId(profilePicId);
				reviewResponse.setUserId(sharedBy);
				reviewIntent.putExtra("REVIEWED", isReviewed);
				reviewIntent.putExtra("IS_FROM_BOUGHT", isFromBought);
				reviewIntent.putExtra("DATA", reviewResponse);
				startActivity(reviewIntent);
			}else{
				MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
			}
			
			break;
		// The action depends on the label setFood chose. Changing a label string there without
		// changing it here would break the dispatch. Any label that is not Edit Listing, Cook
		// Again or Cancel Order falls through to ordering.
		case R.id.cookAgainAndOrderLL:
			if(cookAgainOrderTV.getText().toString().equalsIgnoreCase("Edit Listing")){
				Intent editListingIntent = new Intent(FoodDetailActivity.this, ShareFoodActivity.class);
				Constants.share_tab = 0;
				editListingIntent.putExtra("IS_FOR_EDIT_LISTING", true);
				if(food!=null){
					editListingIntent.putExtra("FOOD", food);
				}
				startActivity(editListingIntent);
			} else if(cookAgainOrderTV.getText().toString().equalsIgnoreCase("Cook Again")){
				Intent editListingIntent = new Intent(FoodDetailActivity.this, ShareFoodActivity.class);
				Constants.share_tab = 0;
				editListingIntent.putExtra("IS_FOR_COOK_AGAIN", true);
				if(food!=null){
					editListingIntent.putExtra("FOOD", food);
				}
				startActivity(editListingIntent);
			} else if(cookAgainOrderTV.getText().toString().equalsIgnoreCase("Cancel Order")){
				makeCancelOrderRequest();
			}else{
				// The order path checks in this order: deadline passed, not signed in, no servings
				// left. Only a signed-in user with servings left before the deadline reaches
				// OrderFoodActivity. Its RESULT_OK under request code 2000 reloads the dish.
				Calendar calendar = Calendar.getInstance();
				long orderClosingDateMillis = 0,currentMillisInUtc = 0;
				/*	CHECK FOOD OBJECT IS NULL OR NOT	*/
				if(food!=null && food.getOrderClosingTime()!=null) {
					try {
						orderClosingDateMillis = DateTime.getInMillis(food.getOrderClosingTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						currentMillisInUtc =  DateTime.getInMillis(DateTime.getFromMillisInUTC(calendar.getTimeInMillis()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Here the raw server string and the current UTC time are compared as millis. With
				// no closing time, the deadline check is skipped.
				if(food!=null && food.getOrderClosingTime()!=null&&orderClosingDateMillis<currentMillisInUtc){
					MyDialog.validateTextAvailabilityDialog(FoodDetailActivity.this, this, "Order time completed.");
				}else if(!Utils.isLogedin(FoodDetailActivity.this)){
					MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
				}else if(noOfServingsLeft ==0){
					MyDialog.validateTextAvailabilityDialog(FoodDetailActivity.this, this, "No servings left to order");
				}else if(Utils.isLogedin(FoodDetailActivity.this)&&noOfServingsLeft !=0){
					Intent orderIntent = new Intent(FoodDetailActivity.this, OrderFoodActivity.class);
					orderIntent.putExtra("DATA", food);
					startActivityForResult(orderIntent, 2000);
				}
			}
			break;
		case R.id.viewChatLL:
			if(Utils.isLogedin(FoodDetailActivity.this)){
				// The chat target is also chosen by the label. "View Chat" is the cook's label set
				// in setFood and opens the chat list; "Chat" opens a single conversation once the
				// dish has loaded.
				if(viewChatTV.getText().toString().equalsIgnoreCase("View Chat")){
					Intent chatIntent = new Intent(FoodDetailActivity.this, ChatActivity.class);
					Constants.chat_tab = 0;
					if(food!=null){
					chatIntent.putExtra("ITEM_ID",food.getFoodId());
					if(food.getPhotos()!=null&&food.getPhotos().size()>0)
					chatIntent.putExtra("FOOD_PHOTO_ID",food.getPhotos().get(0).getFoodPhotoId());
					}
					chatIntent.putExtra("IS_FROM_FOOD_DETAIL", true);
					chatIntent.putExtra("USER_ID", sharedBy);
					startActivity(chatIntent);
				}else if(viewChatTV.getText().toString().equalsIgnoreCase("Chat")){
					Intent detailChatIntent = new Intent(FoodDetailActivity.this, DetailChatActivity.class);
					if(food!=null){
						String groupId = food.getFoodId()+":"+profileUserId;
						detailChatIntent.putExtra("GROUP_ID", groupId);
						detailChatIntent.putExtra("FOOD_TITLE",food.getFoodTitle());
						startActivity(detailChatIntent);
					}
				}
			}else{
				MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
			}
		
			break;
		case R.id.deleteDishLL:
			// Confirming this dialog reaches onEventListener with gotItLLayout, which sends the
			// delete request.
			MyDialog.orderConfirmationDialog(FoodDetailActivity.this, this, "Delete Dish!", "Are you sure do you want to delete this dish?");
			break;
		case R.id.helpLL:
			menuPopUp.dismiss();
			Intent helpIntent = new Intent(FoodDetailActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.shareLLayout:
			menuPopUp.dismiss();
			shareDish();
			break;
		case R.id.settingsLL:
			menuPopUp.dismiss();
			if(Utils.isLogedin(FoodDetailActivity.this)){
			Intent settingIntent = new Intent(FoodDetailActivity.this, SettingsActivity.class);
			startActivity(settingIntent);
			}else{
				MyDialog.goToLoginPopup(FoodDetailActivity.this, this);
			}
			break;
			
		}
		
	}
	
	/*			FUNCTION DECLARATION FOR REDIRECTING TO PROFILE ACTIVITY		*/
	private void gotoProfileActivity() {
		// Does nothing until a dish has loaded. A different stored user marks the profile as
		// someone else's, and a missing stored user marks it unsecured. The owner's own id adds
		// neither flag.
		if(sharedBy==null) return;
		Intent intent = new Intent(FoodDetailActivity.this, MeActivity.class);
		Constants.profile_tab = 0;
		intent.putExtra("USER_ID", sharedBy);
		String userId = NortavanUtils.getInstance().getFromSharedPreference(this,"USER_ID");
		if(userId!=null&&!sharedBy.equals(Long.valueOf(userId))){
			intent.putExtra("IS_FOR_OTHER_USERS", true);
		} else if(userId==null){
			intent.putExtra("IS_FOR_UNSECURED", true);
		}
		startActivity(intent);
	}
	
	/**
	 * Uses foodID from the loaded dish. The 1025 result branch handles the reply.
	 */
	private void makeDeleteDishRequest(){
		if(Utils.isNetworkAvailable(FoodDetailActivity.this)){
			DeleteFoodAsynctask deleteFoodAsynctask = new DeleteFoodAsynctask(FoodDetailActivity.this, this,foodID);
			deleteFoodAsynctask.execute();
		}
	}
	
	/**
	 * Sends the orderId from the launch intent, and the CANCELLED result branch handles the reply.
	 */
	private void makeCancelOrderRequest(){
		if(Utils.isNetworkAvailable(FoodDetailActivity.this)){
			OrderCancelAsynctask orderCancelAsynctask = new OrderCancelAsynctask(FoodDetailActivity.this,this,orderId);
			orderCancelAsynctask.execute();
		}
	}

	/**
	 * Only a completed order reloads the dish, so the servings left and the buttons reflect the
	 * new order.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2000 && resultCode == RESULT_OK){
			makeFoodDetailRequest(true);
		}
	}
	
	
	/*		SHARE  DISH WITH FACEBOOK		*/
	private void shareDish(){
	    // Only the first photo is shared, and none for a dish without photos.
	    if(food!=null&&Utils.isLogedin(FoodDetailActivity.this)){
	    	// The second argument is the id of the first photo, or null when the dish has no
	    	// photos.
	    	shareWithFacebook(food.getFoodId() , food.getPhotos()!=null&&food.getPhotos().size()>0?food.getPhotos().get(0).getFoodPhotoId():null, food.getSharedBy(), name, foodDetail.getFood().getFoodTitle());
	    }
	}
	
	/**
	 * Toggles the menu. It relies on menuImageLocation, which is set only after the window first
	 * gains focus.
	 */
	public void setMenuImage() {
		if(menuPopUp!=null && menuPopUp.isShowing()){
			menuPopUp.dismiss();
		}else{
			showMenuPopup(menuImageLocation);
		}
	}
	
	


	/**
	 * A new PopupWindow is built on each open. Its items route back to onClick, and each one
	 * dismisses menuPopUp first.
	 */
	private void showMenuPopup(Point menuImagePoint) {

		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menuPopup);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuPopUpView = layoutInflater.inflate(R.layout.scroll_activity, viewGroup);
		menuPopUp = new PopupWindow(menuPopUpView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		menuPopUp.setFocusable(true);
		LinearLayout shareLLayout =(LinearLayout) menuPopUpView.findViewById(R.id.shareLLayout);
		LinearLayout helpLL =(LinearLayout) menuPopUpView.findViewById(R.id.helpLL);
		LinearLayout settingsLL =(LinearLayout) menuPopUpView.findViewById(R.id.settingsLL);
		ImageView  menuImageView =(ImageView) menuPopUpView.findViewById(R.id.menuImageView);
		shareLLayout.setOnClickListener(this);
		helpLL.setOnClickListener(this);
		settingsLL.setOnClickListener(this);
		menuImageView.setOnClickListener(this);
		int OFFSET_X = 0;
		// The popup is placed at the menu icon's screen position, shifted down by the
		// side_menu_offset_y dimension. Setting a background drawable lets taps outside the popup
		// close it.
		int OFFSET_Y =  (int) getResources().getDimension(R.dimen.side_menu_offset_y);
		menuPopUp.setBackgroundDrawable(new BitmapDrawable());
		menuPopUp.showAtLocation(menuPopUpView, Gravity.NO_GRAVITY, menuImagePoint.x + OFFSET_X, menuImagePoint.y + OFFSET_Y);

	}
	/**
	 * The icon's screen position is known only after layout, so it is recorded each time focus
	 * changes, whether focus is gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		ImageView menuImageView = (ImageView) findViewById(R.id.menuImageView);
		menuImageView.getLocationOnScreen(location);
		menuImageLocation = new Point();
		menuImageLocation.x = location[0];
		menuImageLocation.y = location[1];
	}
	/**
	 * Dialog callbacks. signInLL comes from the login prompt, and gotItLLayout comes from the
	 * delete confirmation.
	 */
	@Override
	public void onEventListener(int type) {
		if(type==R.id.signInLL){
			goToLogin();
		}else if(type==R.id.gotItLLayout){
			makeDeleteDishRequest();
		}
	}

	@Override
	public void onEventListener(int type, Object object) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	/**
	 * Remembers the visible photo page. Sharing always uses the first photo, regardless of this
	 * value.
	 */
	@Override
	public void onPageSelected(int position) {
		positionToShare = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
