/*
 * Fetches nearby dishes one page at a time through GetNearByFoodItemsASyncTask, which answers
 * through onResultListener or onErrorListener. The page and totalItemCount fields work together:
 * onScroll advances the page once per grid size, a page-1 result replaces the list and later pages
 * append to it, and an error undoes the page step that failed. A like or unlike reloads from page
 * 1, so the hearts follow the server's state.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.FoodNearMeAdapter;
import in.nortavan.sharefood.asynctasks.GetNearByFoodItemsASyncTask;
import in.nortavan.sharefood.asynctasks.LikeUnlikeASyncTask;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Item;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dishes around the last stored device location (prefs CURRENT_LATITUDE/CURRENT_LONGITUDE; sent
 * empty when not stored), 50 per page. Opened from the "Food Near Me" category tile.
 */
public class FoodNearMeActivity extends BaseActivity implements ResultCallBack, AbsListView.OnScrollListener {
    private GridView foodNearMeGridView;
    private TextView foodNearMeTV;
    private List<Item> items = new ArrayList<>();
    private Double lat, lng;
    /** Page 1 replaces the grid; later pages append. */
    private int page = 1;
    /** Item count when the last page was requested; -1 means none yet. */
    private int totalItemCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_near_me);
        // CATEGORY_ITEM must be in the intent, or getCategoryTitle throws on null.
        Category category = (Category) getIntent().getSerializableExtra("CATEGORY_ITEM");
        setHeader(true, false, category.getCategoryTitle(), false);
        setFooter(true);
        highLightFooter();
        String latitude = NortavanUtils.getInstance().getFromSharedPreference(this, "CURRENT_LATITUDE");
        String longitude = NortavanUtils.getInstance().getFromSharedPreference(this, "CURRENT_LONGITUDE");
        if (latitude != null && longitude != null) {
            // BaseActivity stores String.valueOf of a double, which parses back; lat and lng stay
            // null unless both values are stored.
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        }
        foodNearMeTV = (TextView) findViewById(R.id.foodNearMeTV);
        foodNearMeGridView = (GridView) findViewById(R.id.foodNearMeGridView);
        // The adapter holds the same items list that onResultListener fills.
        foodNearMeGridView.setAdapter(new FoodNearMeAdapter(this, 1004, items));
        foodNearMeGridView.setOnScrollListener(this);
        makeRequest();
    }

    private void makeRequest() {
        // Built before the network check. Offline, onErrorListener(null) shows no toast but still
        // undoes a page step taken by onScroll.
        GetNearByFoodItemsASyncTask getNearByFoodItemsASyncTask = new GetNearByFoodItemsASyncTask(this, this, lat, lng, null, true, page);
        if (Utils.isNetworkAvailable(this)) {
            getNearByFoodItemsASyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * The dish photo opens its detail, the distance its collection point on the map, the heart
     * likes or unlikes it.
     */
    @Override
    public void onEventListener(int type, Object object) {
        // super runs first, so picks from the header search suggestions still work; only Item
        // payloads go further.
        super.onEventListener(type, object);
        if (!(object instanceof Item)) {
            return;
        }
        Item item = (Item) object;
        if (type == R.id.foodImageView) {
            Intent intent = new Intent(this, FoodDetailActivity.class);
            intent.putExtra("ITEM_ID", item.getFoodId());
            startActivity(intent);
        } else if (type == R.id.timeLL) {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("IS_FROM_SUB_CATEGORY", true);
            intent.putExtra("LATITUDE", item.getCollectionLocationLat());
            intent.putExtra("LONGITUDE", item.getCollectionLocationLng());
            startActivity(intent);
        } else if (type == R.id.likeImageView && Utils.isNetworkAvailable(this)) {
            // Nothing is toggled locally; the heart changes only after the reload that the 2000
            // response starts.
            new LikeUnlikeASyncTask(this, this, item.getFoodId(), item.isLiked() ? Constants.UNLIKE : Constants.LIKE).execute();
        }
    }

    /**
     * A dish page shows the grid, or the empty text when nothing is near. A like (code 2000)
     * reloads page 1 and tells other open screens through REFRESH_LIKES.
     */
    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            // A like also reloads page 1, so clearing here drops the stale rows before the fresh
            // page is added.
            if (page == 1) {
                items.clear();
            }
            items.addAll((List<Item>) object);
            // Visibility follows the whole list, so an empty later page leaves the earlier dishes
            // on screen.
            foodNearMeGridView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            foodNearMeTV.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            FoodNearMeAdapter foodNearMeAdapter = (FoodNearMeAdapter) foodNearMeGridView.getAdapter();
            foodNearMeAdapter.setItems(items);
            foodNearMeAdapter.notifyDataSetChanged();
        } else if (object instanceof CommonResponse && ((CommonResponse) object).getCode() == 2000) {
            sendBroadcast(new Intent("REFRESH_LIKES"));
            // Resetting totalItemCount as well lets onScroll ask for page 2 again after the
            // reload.
            page = 1;
            totalItemCount = -1;
            makeRequest();
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {
    }

    @Override
    public void onErrorListener(Object object) {
        // null comes from the offline path and carries no message.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at this dish count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == items.size()) {
            // E.g. at 50 dishes onScroll set totalItemCount to 50 and page to 2; if page 2 fails,
            // items.size() is still 50, so page goes back to 1.
            page--;
            totalItemCount = -1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the next page once the grid holds at least 50 dishes and the last one is visible,
     * once per item count.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 50 is the page size: fewer dishes means the first page was not full, so nothing more is
        // asked for. The field check stops repeated scroll callbacks at the same count from
        // sending the request twice.
        if (totalItemCount >= 50 && firstVisibleItem + visibleItemCount >= totalItemCount
                && this.totalItemCount != totalItemCount) {
            this.totalItemCount = totalItemCount;
            page++;
            makeRequest();
        }
    }
}
