/*
 * Collects a 1 to 5 star rating and a text review and posts them for a food item. The person shown
 * and the food id come from intent extras, read in a fixed order in onCreate: a ReviewResponse
 * first, then a Cook, then a PromotionBean, each later one overwriting the fields it sets.
 * Submitting checks the rating, then the text, fills the Review and starts PostReviewAsynctask. A
 * reply with code 2000 sets RESULT_OK and finishes. A FoodDetail reply replaces the shown profile.
 */
package in.nortavan.sharefood.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.GetFoodDetailASyncTask;
import in.nortavan.sharefood.asynctasks.PostReviewAsynctask;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.bean.FoodDetail;
import in.nortavan.sharefood.bean.OtherUser;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.bean.Review;
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;

public class WriteReviewActivity extends BaseActivity implements View.OnClickListener,ResultCallBack{

	private LayoutInflater inflater;
	private ImageView firstRatingImage,secondRatingImage,thirdRatingImage,fourthRatingImage,fifthRatingImage;
	private TextView nameTextView;
	private TextView descriptionCount;
	private EditText reviewET;
	private ImageView profileImage;
	private RelativeLayout submitRelativeLayout;
	private LinearLayout ratingLL;
	/**
	 * Zero until a star is tapped, then 1 to 5. While it is zero, submitting is blocked.
	 */
	private int finalRating;
	private ReviewResponse reviewResponse;
	private Long foodId;
	/**
	 * Created once in onCreate. Its user id is set only from a Cook extra, and the remaining
	 * fields at submit.
	 */
	private Review review;
	private Long userId;
	private String name;
	private Long profilePicId;
	private OtherUser otherUser;
	private Cook cook;
	private PromotionBean promotionBean;
	private Long cookUserId;
	private boolean isFromPushNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_review);
		setHeader(true, false, "Write Review", false);
		setFooter(true);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		highLightFooter();
		reviewResponse = (ReviewResponse) getIntent().getSerializableExtra("DATA");
		promotionBean = (PromotionBean) getIntent().getSerializableExtra("PROMOTION_BEAN");
		// -1 when no ITEM_ID extra is given. The ReviewResponse or PromotionBean extras may
		// overwrite it below.
		foodId = getIntent().getLongExtra("ITEM_ID", -1L);
		cook = (Cook)getIntent().getSerializableExtra("COOK");

		descriptionCount = (TextView)findViewById(R.id.descriptionCount);
		review = new Review();
		if(reviewResponse!=null){
			foodId=reviewResponse.getFoodId();
			userId=reviewResponse.getUserId();
			name=reviewResponse.getName();
			profilePicId=reviewResponse.getProfilePicId();
		}
		// Because it runs after the ReviewResponse block, a Cook replaces that block's user, name
		// and picture.
		if(cook!=null){
			userId=cook.getOrderedUserId();
			review.setUserId(userId);
			name=cook.getName();
			profilePicId=cook.getProfilePicId();
		}
		if(promotionBean!=null){
			foodId = Long.valueOf(promotionBean.getTarget());
			profilePicId=promotionBean.getCookProfilePicId();
			name=promotionBean.getCookName();
			cookUserId=promotionBean.getCookUserId();
		}
		profileImage=(ImageView)findViewById(R.id.profileImage);
		reviewET=(EditText)findViewById(R.id.reviewET);
		nameTextView=(TextView)findViewById(R.id.nameTextView);
		reviewET.addTextChangedListener(new GenericTextWatcher(reviewET));
		submitRelativeLayout=(RelativeLayout)findViewById(R.id.submitRelativeLayout);
		ratingLL=(LinearLayout)findViewById(R.id.ratingLL);
		submitRelativeLayout.setOnClickListener(this);
		setProfile();
		// Null draws five empty stars.
		setRating(null);
		isFromPushNotification = getIntent().getBooleanExtra("IS_FROM_PUSH_NOTIFICATION", false);
	}

	private void makeFoodDetailRequest(){
		GetFoodDetailASyncTask getFoodDetailASyncTask = new GetFoodDetailASyncTask(this,this,foodId,false);
		if(Utils.isNetworkAvailable(this)){
			getFoodDetailASyncTask.execute();
		}
	}

	private void setRating(Integer topPosition){
		// Every call rebuilds all five stars, so each tap redraws the whole row.
		ratingLL.removeAllViews();
		for(int i=0;i<5;i++){
			View ratingView=inflater.inflate(R.layout.write_review_rating, null);
			ImageView imageView=(ImageView)ratingView.findViewById(R.id.ratingImageView);
			// Stars at index 0 through topPosition are filled. Example: tapping the third star
			// passes 2, which fills stars 0, 1 and 2 and sets finalRating to 3.
			if(null!=topPosition && topPosition.intValue()>=i){
				imageView.setImageResource(R.drawable.star_fill);
			}else{
				imageView.setImageResource(R.drawable.star);
			}
			ratingLL.addView(ratingView);
			// The index is stored as the tag so the shared click code knows which star was tapped.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position=(Integer)view.getTag();
					setRating(position);
					finalRating=position+1;
				}
			});
		}

	}

	private void setProfile(){
		String dynamicURLProfilePic=null;
		// The picture URL is built only when an id is known; otherwise the loader is given null.
		if(profilePicId!=null){
			dynamicURLProfilePic = "http://203.0.113.10/sharefood/api/media/file/" + profilePicId;
		}

		ImageLoader.getInstance().displayImage(dynamicURLProfilePic,
				profileImage, NortavanImage.getInstance().getDisplayImageOption(this,
						R.drawable.placeholder_user,"",""),animateFirstListener);

		// A null or empty name shows as empty text.
		nameTextView.setText((null!=name && !TextUtils.isEmpty(name))?name : "");
	}

	private class GenericTextWatcher implements TextWatcher{
		private View view; 
		private GenericTextWatcher(View view){
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			switch (view.getId()){
			case R.id.reviewET:
				descriptionCount.setText(text.length() + "");
				// The count updates on every edit, but the limit message appears only when the
				// length is exactly 120.
				if(text.length() == 120){
					onErrorListener("Maximum character limit is 120.");
				}
				break;
			}
		}
	}

	AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.submitRelativeLayout:
			setAndValidate();
			break;
		}
	}

	private void setAndValidate(){
		// The rating is checked before the text, so with both missing only the rating prompt
		// shows.
		if(finalRating==0){
			MyDialog.validateTextAvailabilityDialog(this, this, "Enter rating");
		}else if(TextUtils.isEmpty(reviewET.getText().toString())){
			MyDialog.validateTextAvailabilityDialog(this, this, "Enter review");
		}else{
			review.setRating(finalRating);
			review.setReviewMessage(reviewET.getText().toString());
			// foodId is the value settled in onCreate, or -1 from the ITEM_ID default.
			review.setFoodId(foodId);
			PostReviewAsynctask postReviewAsynctask=new PostReviewAsynctask(this,this,review);
			// Without a network the task is built but not run, and no message is shown.
			if(Utils.isNetworkAvailable(this)){
				postReviewAsynctask.execute();
			}
		}
	}

	@Override
	public void onResultListener(Object responseObject) {
		if(responseObject instanceof CommonResponse){
			CommonResponse commonResponse=(CommonResponse)responseObject;
			// Only code 2000 counts as success. The message goes through onErrorListener's toast,
			// and RESULT_OK tells the calling screen the review was saved.
			if(commonResponse.getCode()==2000){
				onErrorListener("Your review is shared successfully");
				setResult(RESULT_OK);
				finish();
			}
		}else if(responseObject instanceof FoodDetail){
			FoodDetail foodDetail= (FoodDetail) responseObject;
			if(null!=foodDetail){
				// The user id, name and picture are overwritten from the food's profile, and
				// setProfile redraws the header.
				userId=foodDetail.getProfile().getUserId();
				name=foodDetail.getProfile().getName();
				profilePicId=foodDetail.getProfile().getProfilePicId();
				setProfile();
			}
		}
	}

	@Override
	public void onErrorListener(Object responseDescription) {
		if(responseDescription!=null)
			MyDialog.makeToast(WriteReviewActivity.this,responseDescription.toString());
	}

	@Override
	public void onResultListener(Object responseObject, int requestType) {
		
	}

}
