/*
 * Shows one Food passed in the launching Intent under "DATA" and lets the user choose a number of
 * servings and order it. onCreate binds the views, wires this activity as the listener for clicks
 * and text changes, and fills the screen once through setDetails. The plus and minus controls and
 * typing all change the servings field, and its text watcher keeps the displayed total cost in
 * step. Submitting validates the count, builds an Order and starts MakeOrderAsyncTask. A response
 * with code 2000 opens a confirmation dialog, and that dialog's event closes the screen with
 * RESULT_OK.
 */
package in.nortavan.sharefood.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.MakeOrderAsyncTask;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.Order;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;

import java.io.Serializable;

/**
 * The activity is its own click, text-change, result and event listener, so every callback is
 * routed through the switch statements and overrides below.
 */
public class OrderFoodActivity extends BaseActivity implements View.OnClickListener, ResultCallBack, OnEventListener, TextWatcher {
	
	private RelativeLayout bankTransferRL;
	private LinearLayout addLL, submitLL, minusLL, paymentLL;
	private TextView minusTV, plusTV;
	private EditText noOfServingsET;
	private Food food;
	
	private ImageView foodImageView;

	private TextView costTV, orderServingsTV, totalNoOfServingsTV, totalCostTV;
	private TextView paymentTypeTV, foodNameTextView;
	private TextView accountNameTV, accountNumberTV, perServingTV;
	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by every image display call made from this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Holds the last total computed by onTextChanged. It is null while the field is empty or when
	 * the food has no cost per serving.
	 */
	private Double totalCost;
	/**
	 * Stays null unless the food reports a positive number of servings left. While it is null,
	 * setAndValidate skips its upper-bound check.
	 */
	private Integer servingsLeft;
	/**
	 * Scratch value shared by setAndValidate and increaseServings, which both reparse it from the
	 * field text before use.
	 */
	private int noOfServings;
	private ImageView backImageView;
	private TextView headerNameTV;
	private ImageView notificationsImageView;
	private ImageView menuImageView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bought_food_detail);
		setFooter(true);
		highLightFooter();
		initializeDetailHeader();
		// The options must be built before setDetails, which uses them to load the food photo.
		options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_image, null, null);
		// setDetails and the later callbacks use food without a null check, so the launching
		// Intent must carry a Food under "DATA".
		food = (Food) getIntent().getSerializableExtra("DATA");
		foodNameTextView = (TextView) findViewById(R.id.foodNameTextView);
		foodImageView = (ImageView) findViewById(R.id.foodImageView);
		costTV = (TextView) findViewById(R.id.costTV);
		orderServingsTV = (TextView) findViewById(R.id.orderServingsTV);
		paymentTypeTV = (TextView) findViewById(R.id.paymentTypeTV);
		totalNoOfServingsTV = (TextView) findViewById(R.id.totalNoOfServingsTV);
		totalCostTV = (TextView) findViewById(R.id.totalCostTV);
		submitLL = (LinearLayout) findViewById(R.id.submitLL);
		bankTransferRL = (RelativeLayout) findViewById(R.id.bankTransferRL);
		accountNameTV = (TextView) findViewById(R.id.name);
		accountNumberTV = (TextView) findViewById(R.id.accountNumberTV);
		noOfServingsET = (EditText) findViewById(R.id.noOfServingsET);
		minusTV = (TextView) findViewById(R.id.minusTV);
		plusTV = (TextView) findViewById(R.id.plusTV);
		minusLL = (LinearLayout) findViewById(R.id.minusLL);
		addLL = (LinearLayout) findViewById(R.id.addLL);
		paymentLL = (LinearLayout) findViewById(R.id.paymentLL);
		perServingTV = (TextView) findViewById(R.id.perServingTV);
		foodImageView.setOnClickListener(this);
		submitLL.setOnClickListener(this);
		minusLL.setOnClickListener(this);
		addLL.setOnClickListener(this);
		// Because of this watcher, every change to the field recomputes the total, whether it is
		// typed or set by increaseServings.
		noOfServingsET.addTextChangedListener(this);
		noOfServingsET.setOnClickListener(this);
		setDetails(food);
	}
	
	private void initializeDetailHeader() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		notificationsImageView = (ImageView) findViewById(R.id.notificationsImageView);
		menuImageView = (ImageView) findViewById(R.id.menuImageView);
		headerNameTV = (TextView) findViewById(R.id.headerNameTV);
		// Only the back button stays visible on this screen; notifications and menu are hidden but
		// still get the click listener.
		backImageView.setVisibility(View.VISIBLE);
		notificationsImageView.setVisibility(View.GONE);
		menuImageView.setVisibility(View.GONE);
		backImageView.setOnClickListener(this);
		menuImageView.setOnClickListener(this);
		notificationsImageView.setOnClickListener(this);
	}
	
	private void setDetails(Food food) {
		// An empty or null title is shown as an empty string.
		foodNameTextView.setText(!TextUtils.isEmpty(food.getFoodTitle()) ? food.getFoodTitle() : ""); 
		// A cost of zero or below is treated like a null cost: it shows "Free" and hides the
		// per-serving label. A cost of 4.5 shows "$ 4.50" in both the unit-price and total views.
		if (food.getCostPerServing() != null && food.getCostPerServing() > 0) {
			costTV.setText("$ "+String.format("%.2f", food.getCostPerServing()));
			totalCostTV.setText("$ "+String.format("%.2f", food.getCostPerServing()));
		} else if (food.getCostPerServing() == null) {
			costTV.setText("Free");
			totalCostTV.setText("Free");
			perServingTV.setVisibility(View.GONE);
		} else {
			costTV.setText("Free");
			totalCostTV.setText("Free");
			perServingTV.setVisibility(View.GONE);
		}
		// A null or non-positive count shows "0" and leaves servingsLeft null, so such food has no
		// upper limit when submitting.
		if (food.getServingsLeft() != null && food.getServingsLeft() > 0) {
			orderServingsTV.setText(food.getServingsLeft().toString());
			servingsLeft = food.getServingsLeft();
		} else {
			orderServingsTV.setText("0");
		}
		if (food.getTotalServings() != null && food.getTotalServings() > 0) {
			totalNoOfServingsTV.setText("/"+food.getTotalServings().toString());
		} else {
			totalNoOfServingsTV.setText("/0");
		}
		// Type 2 hides the bank box and shows cash on delivery. Type 1 shows the bank box with the
		// account name and number.
		if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 2) {
			bankTransferRL.setVisibility(View.GONE);
			paymentTypeTV.setText("Payment by Cash on Delivery");
		} else if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 1) {
			bankTransferRL.setVisibility(View.VISIBLE);
			paymentTypeTV.setText("Payment by Bank Transfer");
			accountNameTV.setText(!TextUtils.isEmpty(food.getBankAccountName()) ? food.getBankAccountName() : "");
			accountNumberTV.setText(!TextUtils.isEmpty(food.getBankAccoutNo()) ? food.getBankAccoutNo() : "");
		} else {
			// A missing or unknown payment type hides the whole payment section.
			paymentLL.setVisibility(View.GONE);
		}
		
		// Only the first photo is loaded, by appending its id to the media file path.
		if (food.getPhotos() != null && food.getPhotos().size() > 0) {
			String photoUrl = "http://203.0.113.10/sharefood/api/media/file/" + food.getPhotos().get(0).getFoodPhotoId();
			ImageLoader.getInstance().displayImage(photoUrl, foodImageView, options, animateFirstListener);
		}
	}
	
	private void makeOrderFoodRequest(Order order) {
			// When Utils reports no network, no request is sent and nothing is shown.
			if (Utils.isNetworkAvailable(this)) {
				MakeOrderAsyncTask makeOrderAsyncTask = new MakeOrderAsyncTask(this, this, order);
				makeOrderAsyncTask.execute();
			}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Every click hides the cursor, and only a click on the servings field turns it back on
		// below.
		noOfServingsET.setCursorVisible(false);
		switch (view.getId()) {
		
		case R.id.backImageView:
			finish();
			break;
			
		case R.id.notificationsImageView:
			Intent notificationIntent = new Intent(this, NotificationActivity.class);
			startActivity(notificationIntent);
			break;
		
		case R.id.foodImageView:
			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra("ORDER", true);
			// The viewer gets the whole photo list, opened at position 0, with the ORDER flag set.
			intent.putExtra("IMAGE_ID", (Serializable)food.getPhotos());
			intent.putExtra("POSITION", 0);
			startActivity(intent);
			break;
			
		case R.id.submitLL:
			setAndValidate();
			break;
			
		case R.id.addLL:
			increaseServings(true);
			break;
			
		case R.id.minusLL:
			increaseServings(false);
			break;
		
		case R.id.noOfServingsET:
			noOfServingsET.setCursorVisible(true);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the cursor hidden when the screen comes back, matching the click rule that shows
		// it only after the field is tapped.
		if (noOfServingsET != null) {
			noOfServingsET.setCursorVisible(false);
		}
	}
	
	private void setAndValidate() {
		// An empty field, zero, or a count above servingsLeft each show a dialog and send nothing.
		// For example, with 5 servings left an entry of 6 is rejected.
		if (TextUtils.isEmpty(noOfServingsET.getText().toString())) {
			MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your servings");
		} else {
			Order order = new Order();
			order.setFoodId(food.getFoodId());
			noOfServings = Integer.parseInt(noOfServingsET.getText().toString());
			if (noOfServings == 0) {
				MyDialog.validateTextAvailabilityDialog(this, this, "Servings ordering must not be zero");
			} else if (servingsLeft != null && noOfServings > servingsLeft) {
				MyDialog.validateTextAvailabilityDialog(this, this, "Servings ordering must be less than or equal to servings left");
			} else {
				order.setNoOfServings(noOfServings);
				order.setTotalCost(totalCost);
				// Bank details are copied only for type 1. Type 2 copies just the type, and any
				// other value leaves it unset.
				if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 1) {
					order.setPaymentTransferType(food.getPaymentTransferType());
					order.setBankAccountName(food.getBankAccountName());
					order.setBankAccountNo(food.getBankAccoutNo());
				} else if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 2) {
					order.setPaymentTransferType(food.getPaymentTransferType());
				}
				// This replaces the totalCost set above with a fresh product taken from the field
				// text. With a cost of 4.5 and "3" entered, the order carries 13.5. Food with no
				// cost per serving sends a null total.
				Double cost = null;
				if (food.getCostPerServing() != null) {
					cost = food.getCostPerServing()*Integer.parseInt(noOfServingsET.getText().toString());
				}
				order.setTotalCost(cost);
				makeOrderFoodRequest(order);
			}
		}
	}

	@Override
	public void onResultListener(Object object) {
		// Only a CommonResponse with code 2000 leads to a confirmation, and any other object or
		// code is ignored here. The message depends on the food's payment type, and with no type
		// it points the user to chat.
		if (object instanceof CommonResponse) {
			CommonResponse commonResponse = (CommonResponse) object;
			if (commonResponse.getCode() == 2000) {
				if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 2) {
					MyDialog.orderConfirmationDialog(this, this, "Thank You!", getResources().getString(R.string.order_cod));
				} else if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 1) {
					MyDialog.orderConfirmationDialog(this, this, "Thank You!", getResources().getString(R.string.order_bank_transfer));
				} else {
					MyDialog.orderConfirmationDialog(this, this, "Thank You!", "Your order has been submitted. For collection and payment," +
							" please use the Chat function to find out these information from the home cook!");
				}
			}
		}
	}

	@Override
	public void onResultListener(Object object, int requestType) {
		
	}

	@Override
	public void onErrorListener(Object object) {
		// A null error shows nothing, and any other error is shown as a toast of its string form.
		if (object != null) {
			MyDialog.makeToast(this, object.toString());
		}
	}

	// Adding Click Methods to Number Increase Layout
	private void increaseServings(boolean isToIncrease) {
		// An empty field counts as 1. So plus turns an empty field into 2, and minus returns early
		// and leaves it empty. A value of 1 never goes lower, and 3 becomes 4 or 2.
		if (TextUtils.isEmpty(noOfServingsET.getText().toString())) {
			noOfServings = 1;
		} else {
			noOfServings = Integer.parseInt(noOfServingsET.getText().toString());
		}
		if (isToIncrease) {
			noOfServings++;
		} else {
			 if (noOfServings <= 1) {
				 return;
			 }
			 noOfServings--;
		}
		// Setting the text fires onTextChanged, so the total cost updates along with the count.
		noOfServingsET.setText("" + noOfServings);
	}
	
	@Override
	public void onEventListener(int viewId) {
		// Only gotItLLayout is handled: it returns RESULT_OK to the caller and closes this screen.
		switch (viewId) {
		case R.id.gotItLLayout:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onEventListener(int viewId, Object object) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With a cost of 4.5 and the text "3", totalCost becomes 13.5 and shows as "$13.50". Empty
		// text or a null cost clears totalCost and shows "$0.0".
		if (!TextUtils.isEmpty(s) && food.getCostPerServing() != null) {
			Integer noOfServings = Integer.parseInt(s.toString());
			totalCost = noOfServings*food.getCostPerServing();
			totalCostTV.setText("$"+String.format("%.2f", totalCost));
		} else {
			totalCost = null;
			totalCostTV.setText("$0.0");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
