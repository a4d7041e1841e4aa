/*
 * Shows the orders placed on one food item and lets each be confirmed or cancelled, reviewed, or
 * used to open a chat, profile or reviews screen. Results from the order, confirm and cancel tasks
 * arrive through the two onResultListener methods. Confirm and cancel act on the Cook stored in
 * the cook field by the last list event. Every reload calls firstPage before requesting, so the
 * page 1 reply clears cookList before adding rows.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.ViewOrdersAdapter;
import in.nortavan.sharefood.asynctasks.GetOrdersASyncTask;
import in.nortavan.sharefood.asynctasks.OrderCancelAsynctask;
import in.nortavan.sharefood.asynctasks.OrderConfirmAsyncTask;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the orders placed on one food item. Pages are loaded as the list scrolls, and the list is
 * reloaded from page 1 after a broadcast, a successful confirm or cancel, or a review saved with
 * RESULT_OK.
 */
public class ViewOrdersActivity extends BaseActivity implements View.OnClickListener,ResultCallBack,AbsListView.OnScrollListener,OnEventListener {

	private ListView viewOrdersListView;
	private TextView orderTV;
	private long foodId;
	/**
	 * The page most recently requested. onResultListener compares it with 1 to decide whether a
	 * reply replaces or extends the list.
	 */
	private int page = 1;
	private Integer totalNoOfServings;
	private List<Cook> cookList = new ArrayList<Cook>();
	/**
	 * Row count at which the last next-page request was made, or -1 when none is pending. It stops
	 * one scroll position from requesting the same page twice.
	 */
	private int totalItemCount =-1;
	/**
	 * Order picked by the last list event, read later by the confirm and cancel requests.
	 */
	private Cook cook;
	private String collectionTime;
	private String foodTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_orders);
		setHeader(true,false,"View Orders",false);
		setFooter(true);
		highLightFooter();
		registerMyReceiver();

		// Missing extras leave foodId and the servings at 0, and the title and time stay null.
		foodId = getIntent().getLongExtra("ITEM_ID",0);
		totalNoOfServings = getIntent().getIntExtra("TOTAL_SERVINGS",0);
		collectionTime = getIntent().getStringExtra("COLLECTION_TIME");
		foodTitle = getIntent().getStringExtra("FOOD_TITLE");
		orderTV = (TextView)findViewById(R.id.orderTV);
		viewOrdersListView = (ListView)findViewById(R.id.viewOrdersListView);
		// The adapter and this activity share cookList, so rows added later show once
		// notifyDataSetChanged runs.
		viewOrdersListView.setAdapter(new ViewOrdersAdapter(ViewOrdersActivity.this,1009,cookList));
		viewOrdersListView.setOnScrollListener(this);
		makeOrderRequest(page,true);
	}

	/**
	 * Without a network nothing is requested and the page is handled as a failed one.
	 */
	private void  makeOrderRequest(int page,boolean progressbarFlag){
		if(Utils.isNetworkAvailable(ViewOrdersActivity.this)){
			GetOrdersASyncTask getOrdersASyncTask = new GetOrdersASyncTask(this,this,foodId,page,progressbarFlag);
			getOrdersASyncTask.execute();
		}else{
			onErrorListener(null);
		}
	}


	/**
	 * A reload starts again from page 1, so that its reply replaces the list.
	 */
	private int firstPage() {
		totalItemCount = -1;
		return page = 1;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);	
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultListener(Object responseObject) {

		if(responseObject instanceof List<?>){
			List<Cook> pageCooks = (List<Cook>)responseObject;
			// The choice is made from the page field at reply time: after a reload page is 1 and
			// old rows are dropped, while a scroll-loaded page 2 is appended.
			if(page==1){
				cookList.clear();
			}
			cookList.addAll(pageCooks);

			// An empty first page hides the list and shows orderTV instead.
			if(cookList.size()>0){
				orderTV.setVisibility(View.GONE);
				viewOrdersListView.setVisibility(View.VISIBLE);
				ViewOrdersAdapter viewOrdersAdapter =(ViewOrdersAdapter) viewOrdersListView.getAdapter();
				viewOrdersAdapter.setCookArrayList(cookList);
				viewOrdersAdapter.setTotalNoOfServings(totalNoOfServings);
				viewOrdersAdapter.setCollectionTime(collectionTime);
				viewOrdersAdapter.notifyDataSetChanged();
			}
			else{
				viewOrdersListView.setVisibility(View.GONE);
				orderTV.setVisibility(View.VISIBLE); 
			}
		}
	}

	/*
	 * Broadcast receiver registration to refresh on adding a review or changing orders
	 */
	
	private void registerMyReceiver() {
		// Both actions lead to the same reload from page 1, with no progress bar.
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_REVIEWS");
		filter.addAction("REFRESH_ORDERS");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * The receiver is built with the activity object, so it is already non-null when onCreate
	 * registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("REFRESH_REVIEWS")){
				makeOrderRequest(firstPage(), false);
			}else if(intent.getAction().equals("REFRESH_ORDERS")){
				makeOrderRequest(firstPage(), false);

			}
		}
	};

	@Override
	public void onResultListener(Object responseObject, int requestType) {
		/*
		 * Response will be fetched in both cases when order confirm and order cancel is done
		 */
		if(responseObject instanceof CommonResponse && requestType == 3){
			CommonResponse commonResponse = (CommonResponse)responseObject;
			if(commonResponse.getCode()==2000)
			{
				MyDialog.makeToast(this,"Order confirmed");
				makeOrderRequest(firstPage(),false);
			}
		}else if(responseObject instanceof CommonResponse && requestType == Constants.CANCELLED.intValue()){
			CommonResponse commonResponse = (CommonResponse)responseObject;
			if(commonResponse.getCode()==2000)
			{
				MyDialog.makeToast(this,"Order cancelled");
				makeOrderRequest(firstPage(),false);
			}
		}
	}

	@Override
	public void onErrorListener(Object responseDescription) {
		if(responseDescription!=null)
			MyDialog.makeToast(ViewOrdersActivity.this,responseDescription.toString());
		// A page asked for at this row count that did not come is asked for again at the next
		// scroll to the end.
		if(totalItemCount==cookList.size()){
			page--;
			totalItemCount=-1;
		}
	}

	/******
	 * 		Implemented Scroll Listener for Paging  
	 *****/

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// A next page is asked for only when at least 50 rows are loaded, the last row is visible
		// and this row count has not already triggered a request. Example: 50 rows at the end load
		// page 2; if that adds 20, the end at 70 loads page 3. An empty page leaves the count at
		// 50, so no further request follows.
		if(totalItemCount>=50&&(firstVisibleItem+visibleItemCount)>=totalItemCount && this.totalItemCount != totalItemCount){
			this.totalItemCount = totalItemCount;
			makeOrderRequest(++page, true);
		}

	}

	@Override
	public void onEventListener(int eventFlag) {
		if(eventFlag == R.id.gotItLLayout){
				// The cancel dialog reports here, and the cancel uses the Cook stored when
				// confirmLL was tapped.
				makeCancelOrderRequest();
		}

	}

	@Override
	public void onEventListener(int eventFlag, Object object) {
		if(eventFlag==R.id.writeReviewImage && object instanceof Cook){
			cook=(Cook)object;
			Intent reviewIntent=new Intent(ViewOrdersActivity.this,WriteReviewActivity.class);
			reviewIntent.putExtra("ITEM_ID", foodId);
			reviewIntent.putExtra("COOK", cook);
			// onActivityResult matches request code 2000 to reload after the review is saved.
			startActivityForResult(reviewIntent, 2000);
		}else if(eventFlag==R.id.confirmLL && object instanceof Cook){
			cook=(Cook)object;
			// Status 1 goes straight to confirm, and a confirmed order asks before cancelling. Any
			// other status does nothing.
			if(cook.getStatus()==1){
				makeConfirmOrderRequest();
			}else if(cook.getStatus()==Constants.DISH_ORDER_CONFIRMED){
				MyDialog.orderConfirmationDialog(this,this," Cancel Order!","Are you sure you really want to cancel this order?");
			}
			
		}else if(eventFlag == R.id.viewChatLL && object instanceof Cook){
			cook=(Cook)object;
			Intent intent = new Intent(ViewOrdersActivity.this, DetailChatActivity.class);
			// Example: food 42 and ordered user 7 give group id "42:7".
			String groupId = foodId+":"+cook.getOrderedUserId();
			intent.putExtra("GROUP_ID", groupId);
			intent.putExtra("FOOD_TITLE", foodTitle);
			startActivity(intent);

		}else if(eventFlag == R.id.profileImageView && object instanceof Cook){
			cook=(Cook)object;
			Intent intent = new Intent(ViewOrdersActivity.this, MeActivity.class);
			Constants.profile_tab=0;
			intent.putExtra("USER_ID",cook.getOrderedUserId());
			intent.putExtra("IS_FOR_OTHER_USERS", true);
			intent.putExtra("IS_FROM_ORDERS", true);
			startActivity(intent);

		}else if(eventFlag == R.id.reviewsTV && object instanceof Cook){
			cook=(Cook)object;
			Intent intent = new Intent(ViewOrdersActivity.this, ReviewsActivity.class);
			intent.putExtra("USER_ID",cook.getOrderedUserId());
			intent.putExtra("IS_FROM_ORDERS", true);
			startActivity(intent);

		}
	}
	
	private void  makeCancelOrderRequest(){
		// Nothing is sent when Utils.isLogedin returns false.
		if(Utils.isLogedin(ViewOrdersActivity.this)){
			OrderCancelAsynctask orderCancelAsynctask = new OrderCancelAsynctask(this,this,cook.getOrderId());
			orderCancelAsynctask.execute();
		}
	}
	
	private  void  makeConfirmOrderRequest(){
		if(Utils.isLogedin(ViewOrdersActivity.this)){
			OrderConfirmAsyncTask orderConfirmAsyncTask = new OrderConfirmAsyncTask(this, this, cook.getOrderId());
			orderConfirmAsyncTask.execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the review screen reloads; any other result leaves the list as it
		// is.
		if(requestCode == 2000 && resultCode== RESULT_OK){
			makeOrderRequest(firstPage(), false);
		}
	}
}
