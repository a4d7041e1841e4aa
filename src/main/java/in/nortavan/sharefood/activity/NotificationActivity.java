/*
 * Shows a notification screen with two tabs, promotions and alerts, each backed by its own
 * ListView, with only one list or an info text visible at a time. Loads go through async tasks
 * that get this activity as their callback. Promotion pages come back through the one-argument
 * onResultListener, alert pages through the two-argument one with request type 1016, and failures
 * through onErrorListener. The fields page and totalItemCount are shared by both lists and drive
 * paging from onScroll. Tapping an alert navigates according to its type, deletes it and reloads
 * the list. Dialog callbacks then act on the remembered tappedAlert.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.AlertsAdapter;
import in.nortavan.sharefood.adapters.PromotionsAdapter;
import in.nortavan.sharefood.asynctasks.CancelDishASyncTask;
import in.nortavan.sharefood.asynctasks.DeleteAlertAsynctask;
import in.nortavan.sharefood.asynctasks.GetAlertsASyncTask;
import in.nortavan.sharefood.asynctasks.GetPromotionsASyncTask;
import in.nortavan.sharefood.asynctasks.StartCookingDishASyncTask;
import in.nortavan.sharefood.bean.Alert;
import in.nortavan.sharefood.bean.Cooked;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.Promotion;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener, ResultCallBack, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, OnEventListener {

    private LinearLayout promotionsLL, alertsLL;
    private TextView promotionsTV, alertsTV, infoTV;
    private ListView promotionListView, alertsListView;
    private PromotionBean promotionBean;

    /**
     * Number of the page last asked for on the visible list; fresh loads reset it through
     * firstPage, and onErrorListener rolls it back.
     */
    private int page = 1;
    /**
     * Row count at which the last next-page request was made; -1 means none is pending.
     */
    private int totalItemCount = -1;
    private List<Promotion> promotionList = new ArrayList<>();
    private List<Alert> alertList = new ArrayList<>();
    private boolean isForAlerts;
    /**
     * Starts true so the onResume that follows onCreate does not load alerts a second time; an
     * alert tap sets it false, so returning to this screen reloads alerts.
     */
    private boolean isForStart = true;
    private boolean isFromPushNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setHeader(true, false, "Notification", false);
        setFooter(true);
        highLightFooter();
        isForAlerts = getIntent().getBooleanExtra("IS_FOR_ALERTS", false);
        isFromPushNotification = getIntent().getBooleanExtra("IS_FROM_PUSH_NOTIFICATION", false);
        promotionsLL = (LinearLayout) findViewById(R.id.promotionsLL);
        alertsLL = (LinearLayout) findViewById(R.id.alertsLL);
        promotionsTV = (TextView) findViewById(R.id.promotionsTV);
        alertsTV = (TextView) findViewById(R.id.alertsTV);
        infoTV = (TextView) findViewById(R.id.infoTV);
        promotionListView = (ListView) findViewById(R.id.promotionListView);
        alertsListView = (ListView) findViewById(R.id.alertsListView);

        alertsListView.setAdapter(new AlertsAdapter(this, 1005, alertList));
        promotionListView.setAdapter(new PromotionsAdapter(this, 1005, promotionList));
        promotionsLL.setOnClickListener(this);
        alertsLL.setOnClickListener(this);
        promotionListView.setOnScrollListener(this);
        alertsListView.setOnScrollListener(this);
        promotionListView.setOnItemClickListener(this);

        // Picks the first tab from the intent extras: promotions only when the screen is opened
        // from a push notification without IS_FOR_ALERTS, otherwise alerts.
        if (isForAlerts) {
            refreshLayout(R.id.alertsTV);
            makeAlertsRequest(true, page);
        } else {
            if (isFromPushNotification) {
                refreshLayout(R.id.promotionsTV);
                makePromotionsRequest(true, page);
            } else {
                refreshLayout(R.id.alertsTV);
                makeAlertsRequest(true, page);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isForStart) {
            makeAlertsRequest(false, firstPage());
        }
    }

    /**
     * A fresh load of a list (a tab switch or a reload) starts again from page 1.
     */
    private int firstPage() {
        totalItemCount = -1;
        return page = 1;
    }

    private void makePromotionsRequest(boolean showProgress, int page) {
        // When the user is logged out, a login popup is shown instead; when logged in but offline,
        // nothing is requested and the page is handled as a failed one.
        if (Utils.isLogedin(this)) {
            if (Utils.isNetworkAvailable(this)) {
                GetPromotionsASyncTask getPromotionsASyncTask = new GetPromotionsASyncTask(this, this, true, page);
                getPromotionsASyncTask.execute();
            } else {
                onErrorListener(null);
            }
        } else {
            MyDialog.goToLoginPopup(this, this);
        }
    }

    /**
     * Same login and network checks as makePromotionsRequest; offline, onErrorListener(null) shows
     * nothing but rolls back a page that a scroll had asked for.
     */
    private void makeAlertsRequest(boolean showProgress, int page) {
        if (Utils.isLogedin(this)) {
            if (Utils.isNetworkAvailable(this)) {
                GetAlertsASyncTask getAlertsASyncTask = new GetAlertsASyncTask(this, this, true, page);
                getAlertsASyncTask.execute();
            } else {
                onErrorListener(null);
            }
        } else {
            MyDialog.goToLoginPopup(this, this);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first, so header and footer views it handles still work
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.promotionsLL:
                refreshLayout(R.id.promotionsTV);
                // A list that is already showing is not reloaded, so tapping the active tab again
                // does nothing. A list hidden behind the empty-state text counts as not shown and
                // is reloaded.
                if (!promotionListView.isShown()) {
                    makePromotionsRequest(true, firstPage());
                }
                break;
            case R.id.alertsLL:
                refreshLayout(R.id.alertsTV);
                if (!alertsListView.isShown()) {
                    makeAlertsRequest(true, firstPage());
                }
                break;
        }
    }

    /**
     * Resets both tab labels to the plain colour before the chosen TextView is marked green, so
     * exactly one label is highlighted.
     */
    private void refreshLayout(int textViewId) {
        promotionsTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        alertsTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        ((TextView) findViewById(textViewId)).setTextColor(getResources().getColor(R.color.green_color));
    }

    @Override
    public void onResultListener(Object object) {
        // Page 1 replaces the list and later pages are appended. For example, page 2 with 50 rows
        // after 50 gives 100 rows. An empty result shows the info text only when the whole list is
        // empty.
        if (object instanceof List) {
            List<Promotion> promotions = (List<Promotion>) object;
            if (page == 1) {
                promotionList.clear();
            }
            promotionList.addAll(promotions);
            if (promotionList.size() > 0) {
                infoTV.setVisibility(View.GONE);
                promotionListView.setVisibility(View.VISIBLE);
                alertsListView.setVisibility(View.GONE);
                PromotionsAdapter promotionsAdapter = ((PromotionsAdapter) promotionListView.getAdapter());
                promotionsAdapter.setPromotions(promotionList);
                promotionsAdapter.notifyDataSetChanged();
            } else {
                alertsListView.setVisibility(View.GONE);
                promotionListView.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                infoTV.setText("No promotions to show.");
            }
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // The local alertList hides the field of the same name, hence the explicit this on the
        // field below. Paging follows the same rules as for promotions.
        if (object instanceof List && requestType == 1016) {
            List<Alert> alertList = (List<Alert>) object;

            if (page == 1) {
                this.alertList.clear();
            }
            this.alertList.addAll(alertList);
            if (this.alertList.size() > 0) {
                infoTV.setVisibility(View.GONE);
                alertsListView.setVisibility(View.VISIBLE);
                promotionListView.setVisibility(View.GONE);
                AlertsAdapter alertsAdapter = ((AlertsAdapter) alertsListView.getAdapter());
                alertsAdapter.setAlerts(this.alertList);
                alertsAdapter.notifyDataSetChanged();
            } else {
                alertsListView.setVisibility(View.GONE);
                promotionListView.setVisibility(View.GONE);
                infoTV.setVisibility(View.VISIBLE);
                infoTV.setText("No alerts to show.");
            }
        } else if (object instanceof CommonResponse && requestType == Constants.CANCELLED) {
        } else if (object instanceof CommonResponse && requestType == 10) {
        }
    }

    @Override
    public void onErrorListener(Object object) {
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page of the shown list asked for at this row count that did not come is asked for
        // again at the next scroll to the end.
        if (totalItemCount == (alertsListView.isShown() ? alertList : promotionList).size()) {
            page--;
            totalItemCount = -1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lists with fewer than 50 rows never ask for a further page.
        if (totalItemCount < 50) {
            return;
        }
        // The end is reached when the last visible row is the last row. For example, first 42 plus
        // 8 visible equals 50 rows.
        if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
            // onScroll fires many times at the same row count, so only the first call per count
            // sends a request. If a page adds no rows, the count stays the same and no further
            // page is requested.
            if (this.totalItemCount == totalItemCount) {
                return;
            }
            this.totalItemCount = totalItemCount;
            // The page counter serves the list shown; each fresh load starts it again (firstPage).
            page++;
            // The list that is shown decides which request is sent, not the absListView argument.
            if (alertsListView.isShown()) {
                makeAlertsRequest(true, page);
            } else {
                if (promotionListView.isShown()) {
                    makePromotionsRequest(true, page);
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only promotionListView has this listener. A promotion without a URL does nothing on tap.
        switch (adapterView.getId()) {
            case R.id.promotionListView:
                Promotion promotion = (Promotion) adapterView.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(promotion.getUrl())) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("IMAGE_URL", promotion.getUrl());
                    intent.putExtra("IS_FROM_PROMOTIONS", true);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onEventListener(int type) {
        // Ids from the login popup and the cooking dialogs. startCookingLL and cancelDishLL open a
        // second dialog, while cookLL and cancelConfirmationLL send the request. The branches that
        // use tappedAlert need an alert to have been tapped first.
        if (type == R.id.signInLL) {
            goToLogin();
        } else if (type == R.id.startCookingLL) {
            MyDialog.startCookingDialog(this, this);
        } else if (type == R.id.cancelDishLL) {
            MyDialog.cancelDishDialog(this, this);
        } else if (type == R.id.cookLL) {
            startCookRequest();
        } else if (type == R.id.cancelConfirmationLL) {
            makeCancelDishRequest();
        } else if (type == R.id.viewListingLL) {
            Intent intent = new Intent(this, FoodDetailActivity.class);
            // Long.valueOf throws NumberFormatException if the target id is not a decimal number.
            intent.putExtra("ITEM_ID", Long.valueOf(tappedAlert.getTargetId()));
            intent.putExtra("IS_FROM_COOKED", true);
            intent.putExtra("IS_FOR_COOK_AGAIN", true);
            intent.putExtra("IS_FOR_VIEW_LISTING", true);
            startActivity(intent);
        }
    }

    private Long cookedItemFoodId;
    private Alert tappedAlert;

    @Override
    public void onEventListener(int type, Object object) {
        if (type == R.id.newsFeedImageView && object instanceof Promotion) {
        }
        // tappedAlert keeps the tapped alert because the dialog callbacks for cooking, cancelling
        // and viewing the listing use its target id later.
        if (type == R.id.buttonBgLL && object instanceof Alert) {
            // Marks that the user is leaving for another screen, so onResume reloads the alerts on
            // return.
            isForStart = false;
            Alert alert = ((Alert) object);
            this.tappedAlert = alert;

            Integer alertType = (alert.getType());
            Intent intent;

            // Unboxing the Integer for the switch throws NullPointerException if the alert has no
            // type. Types not listed here open nothing.
            switch (alertType) {

                case 1:
                    gotoReviewsActivity(alert);
                    break;

                case 3:
                    gotoOrdersActivity(alert);
                    break;
                case 4:
                    intent = new Intent(this, FoodDetailActivity.class);
                    // Opens the dish without the profile extras that gotoFoodDetailActivity adds.
                    Long itemId = Long.valueOf(alert.getTargetId());
                    intent.putExtra("ITEM_ID", itemId);
                    startActivity(intent);
                    break;

                case 6:
                    gotoFoodDetailActivity(alert);
                    break;

                case 9:
                    gotoFoodDetailActivity(alert);
                    break;

                case 2:
                    intent = new Intent(this, MeActivity.class);
                    // Sets a static field before launching, so the profile screen opens on its
                    // first tab.
                    Constants.profile_tab = 0;
                    intent.putExtra("IS_FOR_OTHER_USERS", true);
                    itemId = Long.valueOf(alert.getTargetId());
                    intent.putExtra("USER_ID", itemId);
                    startActivity(intent);
                    break;
                case 8://message
                    intent = new Intent(this, DetailChatActivity.class);
                    // For chats the target id is passed on as a string group id, and the food
                    // title only when extra data exists.
                    String groupId = alert.getTargetId();
                    intent.putExtra("GROUP_ID", groupId);
                    if (alert.getExtraData() != null) {
                        intent.putExtra("FOOD_TITLE", alert.getExtraData().getFoodTitle());
                    }
                    startActivity(intent);
                    break;
                case 5://start cook or cancel dish
                    // Builds the dialog's Cooked from the alert's extra data. The dialog opens
                    // only when the food details are present, and missing servings left count as
                    // 0.
                    Cooked cooked = new Cooked();
                    if (alert.getExtraData() != null) {
                        cooked.setFoodTitle(alert.getExtraData().getFoodTitle());
                    }
                    if (alert.getExtraData() != null && alert.getExtraData().getFoodResponse() != null) {
                        Food foodResponse = alert.getExtraData().getFoodResponse();
                        cooked.setTotalServings(foodResponse.getTotalServings());
                        cooked.setOrderClosingTime(foodResponse.getOrderClosingTime());
                        cooked.setCollectByTime(foodResponse.getCollectByTime());
                        if (foodResponse.getServingsLeft() != null) {
                            cooked.setServingsLeft(foodResponse.getServingsLeft());
                        } else {
                            cooked.setServingsLeft(0);
                        }
                        MyDialog.cookingAndCancelDish(this, this, cooked);
                    }

                    break;
                case 11:
                    goToWriteReviewActivity(alert);
                    break;

                case 12:
                    gotoReviewsActivity(alert);
                    break;
                case 13:
                    goToWriteReviewActivity(alert);
                    break;
                case 14:
                    gotoOrdersActivity(alert);
                    break;
                case 15:
                    gotoFoodDetailActivity(alert);
                    break;
            }
            // Always true here, as tappedAlert is set above. Each tapped alert, even of an unlisted
            // type, is deleted and the alert list is requested again.
            if (tappedAlert != null) {
                // Both requests are async and start right after startActivity; the reload restarts
                // at page 1 through firstPage.
                makeDeleteAlertRequest(tappedAlert);
                makeAlertsRequest(false, firstPage());
            }

        }
    }

    /**
     * Expects extra data on the alert. Unlike types 5 and 8, this path has no null check.
     * Long.parseLong needs a numeric target id.
     */
    private void gotoOrdersActivity(Alert alert) {
        Intent intent = new Intent(this, ViewOrdersActivity.class);
        intent.putExtra("ITEM_ID", Long.parseLong(alert.getTargetId()));
        intent.putExtra("TOTAL_SERVINGS", alert.getExtraData().getTotalServings());
        intent.putExtra("FOOD_TITLE", alert.getExtraData().getFoodTitle());
        startActivity(intent);
    }

    private void gotoFoodDetailActivity(Alert alert) {
        Intent intent = new Intent(this, FoodDetailActivity.class);
        // The signed-in user's id is read from shared preferences and is passed on only when it is
        // stored and not empty.
        String id = NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID");
        if (!TextUtils.isEmpty(id)) {
            Long userId = Long.valueOf(id);
            intent.putExtra("USER_ID", userId);
        }
        intent.putExtra("IS_FROM_PROFILE", true);
        intent.putExtra("ITEM_ID", Long.parseLong(alert.getTargetId()));
        startActivity(intent);
    }

    private void makeDeleteAlertRequest(Alert alert) {
        // Offline, nothing is sent and no message is shown, so the alert can come back in the
        // reload that follows.
        if (Utils.isNetworkAvailable(this)) {
            DeleteAlertAsynctask deleteAlertAsynctask = new DeleteAlertAsynctask(this, this, alert.getAlertId(), true);
            deleteAlertAsynctask.execute();
        }
    }

    private void gotoReviewsActivity(Alert alert) {
        Intent intent = new Intent(this, ReviewsActivity.class);
        intent.putExtra("IS_FROM_PROFILE", true);
        intent.putExtra("ITEM_ID", Long.parseLong(alert.getTargetId()));
        intent.putExtra("IS_FROM_ALERTS", true);
        startActivity(intent);
    }


    private void goToWriteReviewActivity(Alert alert) {
        Intent intent = new Intent(this, WriteReviewActivity.class);
        // Carries the cook's name and picture and the food id to the review screen as one object
        // under DATA.
        ReviewResponse response = new ReviewResponse();
        response.setName(alert.getExtraData().getCookName());
        response.setProfilePicId(alert.getExtraData().getCookProfilePicId());
        response.setFoodId(Long.valueOf(alert.getTargetId()));
        intent.putExtra("DATA", response);
        startActivity(intent);
    }

    /**
     * Sends the cancel for the dish whose id is the tapped alert's target id. Offline, nothing is
     * sent and nothing is shown.
     */
    private void makeCancelDishRequest() {
        if (Utils.isNetworkAvailable(this) && tappedAlert.getTargetId().trim() != null) {
            CancelDishASyncTask cancelDishASyncTask = new CancelDishASyncTask(this, this, Long.valueOf(tappedAlert.getTargetId()), true);
            cancelDishASyncTask.execute();
        }
    }

    /**
     * Starts cooking the dish named by the tapped alert's target id, under the same network rule
     * as makeCancelDishRequest.
     */
    private void startCookRequest() {
        if (Utils.isNetworkAvailable(this) && tappedAlert.getTargetId().trim() != null) {
            StartCookingDishASyncTask startCookingDishASyncTask = new StartCookingDishASyncTask(this, this, Long.valueOf(tappedAlert.getTargetId()), true);
            startCookingDishASyncTask.execute();
        }
    }


}
