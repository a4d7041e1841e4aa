/*
 * Shows reviews either for one food item (GetReviewsASyncTask, keyed by foodId) or for a user
 * under three tabs (GetUserReviewsASyncTask with type 1 all, 2 seller, 3 buyer), and loads later
 * pages as the list is scrolled to its end. The page, totalItemCount and clickedItem fields are
 * shared by the scroll handler, tab taps, the refresh receiver and the result callbacks:
 * clickedItem 0 selects food reviews and any other value selects that user-review type. Results
 * arrive in onResultListener, which replaces the list on page 1 and appends on later pages.
 * onErrorListener rolls a failed page back. A "REFRESH_REVIEWS" broadcast reloads from page 1, and
 * a review written in WriteReviewActivity (request code 2000) marks the item reviewed and reloads.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.ReviewAdapter;
import in.nortavan.sharefood.asynctasks.GetReviewsASyncTask;
import in.nortavan.sharefood.asynctasks.GetUserReviewsASyncTask;
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewsActivity extends BaseActivity implements View.OnClickListener,ResultCallBack,OnEventListener,AbsListView.OnScrollListener{

    private LinearLayout allLL,sellerLL,buyerLL,reviewsHeaderLL;
    private TextView allTV ,sellerTV,buyerTV,reviewTV,writeReviewTV;
    private ListView reviewsListView;
    /**
     * Boxed so that null means no id came with the review in "DATA"; the "ITEM_ID" extra then
     * fills it, with -1 when that extra is also absent.
     */
    private Long foodId;
    private boolean isReviewed,isFromProfile,isFromOrders,isFromBought;
    /**
     * page is the 1-based number of the last page requested. status stays 0 when no review data
     * was passed.
     */
    private int page=1,status;
    /**
     * Row count at which the last next-page request was sent; -1 means no request is being
     * tracked.
     */
    private int totalItemCount=-1;
    /**
     * The one list that the adapter shows; it is cleared or appended to in place by
     * onResultListener.
     */
    private List<ReviewResponse>reviewResponses=new ArrayList<>();
    private String collectionByTime,name;
    private long collectionClosingMillis;
    private ReviewResponse reviewResponse;
    private LinearLayout writeReviewLL;
    private boolean isFromAlerts;
    private Long userId;
    /**
     * 0 until a tab is chosen, so requests go to food reviews; 1 to 3 is the chosen tab's
     * user-review type.
     */
    private int clickedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        setHeader(true,false,"Reviews",false);
        setFooter(true);
        highLightFooter();
        registerMyReceiver();
        reviewResponse= (ReviewResponse) getIntent().getSerializableExtra("DATA");
        isReviewed=getIntent().getBooleanExtra("REVIEWED",false);
        isFromBought=getIntent().getBooleanExtra("IS_FROM_BOUGHT",false);
        isFromProfile=getIntent().getBooleanExtra("IS_FROM_PROFILE",false);
        isFromOrders=getIntent().getBooleanExtra("IS_FROM_ORDERS",false);
        userId=getIntent().getLongExtra("USER_ID",-1);
        isFromAlerts=getIntent().getBooleanExtra("IS_FROM_ALERTS",false);
        if(reviewResponse!=null){
            foodId=reviewResponse.getFoodId();
            status=reviewResponse.getStatus();
            collectionByTime=reviewResponse.getCollectionByTime();
        }
        if(foodId==null){
            foodId=getIntent().getLongExtra("ITEM_ID",-1);
        }
        // A parse failure is only printed, so collectionClosingMillis stays 0.
        if(!TextUtils.isEmpty(collectionByTime)){
            try {
                collectionClosingMillis= DateTime.getInMillis(DateTime.getDateFromUTC(collectionByTime,
                        "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date=new Date();
        try {
            DateTime.getInMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        reviewsHeaderLL=findViewById(R.id.reviewsHeaderLL);
        allLL=findViewById(R.id.allLL);
        sellerLL=findViewById(R.id.sellerLL);
        buyerLL=findViewById(R.id.buyerLL);
        allTV=findViewById(R.id.allTV);
        sellerTV=findViewById(R.id.sellerTV);
        buyerTV=findViewById(R.id.buyerTV);
        reviewsListView=findViewById(R.id.reviewsListView);
        reviewTV=findViewById(R.id.reviewTV);
        // The adapter is built once over reviewResponses; later loads only refresh it through
        // notifyAdapter.
        reviewsListView.setAdapter(new ReviewAdapter(this,1008,reviewResponses));
        writeReviewLL=findViewById(R.id.writeReviewLL);
        writeReviewTV=findViewById(R.id.writeReviewTV);
        allLL.setOnClickListener(this);
        sellerLL.setOnClickListener(this);
        buyerLL.setOnClickListener(this);
        writeReviewLL.setOnClickListener(this);
        reviewsListView.setOnScrollListener(this);
        // Example: opened from a bought order, not yet reviewed, with status DISH_COMPLETED, the
        // button reads "Write Review". If already reviewed it reads "Review Done", and in every
        // other case it is hidden.
        if(isReviewed&&isFromBought){
            writeReviewTV.setText("Review Done");
        }else if(isFromBought&&!isReviewed&&(status==Constants.DISH_ORDER_CONFIRMED||
                status==Constants.DISH_COMPLETED||
                status==Constants.CANCELLED.intValue()||
                status==Constants.ORDER_CANCELLED.intValue())){
            writeReviewTV.setText("Write Review");
        }else{
            writeReviewLL.setVisibility(View.GONE);
        }
        // Picks the first load: alerts and the default case load food reviews, profile opens the
        // buyer tab and orders the seller tab. The profile and orders branches hide the
        // write-review button again, whatever the check above set.
        if(isFromAlerts){
            reviewsHeaderLL.setVisibility(View.GONE);
            makeRequest(true,1);
        }else if(isFromProfile){
            writeReviewLL.setVisibility(View.GONE);
            reviewsHeaderLL.setVisibility(View.VISIBLE);
            clickedItem=3;
            refreshLayout(R.id.buyerTV);
            getUserReviews(true,page,3);
        }else if(isFromOrders){
            writeReviewLL.setVisibility(View.GONE);
            reviewsHeaderLL.setVisibility(View.VISIBLE);
            clickedItem=2;
            refreshLayout(R.id.sellerTV);
            getUserReviews(true,page,2);
        }else{
            makeRequest(true,1);
        }
    }

    /**
     * Resets all three tab labels to the plain colour, then colours the given one; the id must
     * belong to a TextView.
     */
    private void refreshLayout(int id){
        allTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        sellerTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        buyerTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        ((TextView)findViewById(id)).setTextColor(getResources().getColor(R.color.green_color));
    }

    /**
     * Types match the tabs: 1 all, 2 seller, 3 buyer. Offline, no request is made, nothing is
     * shown and the page is handled as a failed one.
     */
    private void getUserReviews(boolean showProgress,int page,int type){
        if(Utils.isNetworkAvailable(this)){
            GetUserReviewsASyncTask getUserReviewsASyncTask=new GetUserReviewsASyncTask(this,
                    this,showProgress,page,userId,type);
            getUserReviewsASyncTask.execute();
        }else{
            onErrorListener(null);
        }
    }

    /**
     * Loads one page of the food's reviews. Offline, it goes through onErrorListener(null), which
     * rolls the page back without a toast.
     */
    private void makeRequest(boolean showProgress,int page){
        if(Utils.isNetworkAvailable(this)){
            GetReviewsASyncTask getReviewsASyncTask=new GetReviewsASyncTask(this,
                    this,showProgress,page,foodId);
            getReviewsASyncTask.execute();
        }else{
            onErrorListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.allLL:
                // The page is reset and a request sent only when another tab is tapped.
                if(clickedItem!=1){
                    reinitializePage();
                    clickedItem=1;
                    refreshLayout(R.id.allTV);
                    getUserReviews(true,page,1);
                }
                break;

            case R.id.writeReviewLL:
                // Once the item has been reviewed, taps on the button do nothing.
                if(!isReviewed) {
                    goToWriteReview(reviewResponse);
                }
                break;
            case R.id.sellerLL:
                if(clickedItem!=2){
                    reinitializePage();
                    clickedItem=2;
                    refreshLayout(R.id.sellerTV);
                    getUserReviews(true,page,2);
                }
                break;
            case R.id.buyerLL:
                if(clickedItem!=3){
                    reinitializePage();
                    clickedItem=3;
                    refreshLayout(R.id.buyerTV);
                    getUserReviews(true,page,3);
                }
                break;
        }
    }

    /**
     * Request code 2000 is what onActivityResult matches to mark the item reviewed.
     */
    private void goToWriteReview(ReviewResponse reviewResponse) {
        Intent intent=new Intent(this,WriteReviewActivity.class);
        intent.putExtra("DATA",reviewResponse);
        intent.putExtra("IS_FROM_FOOD_DETAIL",true);
        startActivityForResult(intent,2000);
    }

    @Override
    public void onResultListener(Object object) {
        // Anything other than a List is ignored. Example: with 50 rows shown and page 2 returning
        // 50, the list grows to 100. An empty page 1 hides the list and shows the reviewTV
        // placeholder instead.
        if(object instanceof List) {
            List<ReviewResponse> reviewResponses = (List<ReviewResponse>) object;
            if(page==1){
                this.reviewResponses.clear();
            }
            this.reviewResponses.addAll(reviewResponses);
            if(this.reviewResponses.size()>0){
                reviewsListView.setVisibility(View.VISIBLE);
                reviewTV.setVisibility(View.GONE);
                notifyAdapter(this.reviewResponses);
            }else{
                reviewTV.setVisibility(View.VISIBLE);
                reviewsListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the adapter the accumulated field list (not the parameter) and the current reviewed
     * flag, then sends "REFRESH_REVIEWS_FOOD" after every list update.
     */
    private void notifyAdapter(List<ReviewResponse> reviewResponses) {
        ReviewAdapter reviewAdapter= (ReviewAdapter) reviewsListView.getAdapter();
        reviewAdapter.setReviewResponses(this.reviewResponses);
        reviewAdapter.setReviewed(isReviewed);
        reviewAdapter.notifyDataSetChanged();
        setBroadcast();
    }

    @Override
    public void onResultListener(Object object, int requestType) {

    }

    @Override
    public void onErrorListener(Object object) {
        // A null error, used for the offline case, rolls back silently.
        if(object!=null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at this row count that did not come is asked for again at the next
        // scroll to the end.
        if(totalItemCount==reviewResponses.size()){
            page--;
            totalItemCount=-1;
        }
    }

    @Override
    public void onEventListener(int from) {
    }

    @Override
    public void onEventListener(int from, Object object) {
        // Write-review taps on list rows arrive here carrying that row's ReviewResponse.
        if(from==R.id.writeReviewLL){
            if(object instanceof ReviewResponse){
                ReviewResponse reviewResponse=(ReviewResponse)object;
                goToWriteReview(reviewResponse);
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The receiver field is set at
     * construction, so it already exists by this call.
     */
    private void registerMyReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_REVIEWS");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh reloads from page 1, of the open tab's user reviews or else of food
            // reviews, without a progress dialog.
            if(intent.getAction().equals("REFRESH_REVIEWS")){
                reinitializePage();
                if(clickedItem!=0){
                    getUserReviews(false,page,clickedItem);
                }else{
                    makeRequest(false,page);
                }
            }
        }
    };

    private void setBroadcast(){
        Intent broadcastIntent = new Intent("REFRESH_REVIEWS_FOOD");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Makes the next result replace the list rather than append, and re-arms the scroll trigger.
     */
    private void reinitializePage(){
        page=1;
        totalItemCount=-1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful review, food reviews reload from page 1 with a progress dialog, and
        // the button keeps the "Review Done" text.
        if(resultCode==RESULT_OK&&requestCode==2000){
            reinitializePage();
            isReviewed=true;
            writeReviewTV.setText("Review Done");
            makeRequest(true,page);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int itemCount) {
        // Load the next page once the end of a full page is reached, only once per list size
        if(itemCount>=50){
            if((firstVisibleItem+visibleItemCount)>=itemCount&&totalItemCount!=itemCount){
                totalItemCount=itemCount;
                page=page+1;
                if(clickedItem!=0){
                    getUserReviews(true,page,clickedItem);
                }else{
                    makeRequest(true,page);
                }
            }
        }
    }
}
