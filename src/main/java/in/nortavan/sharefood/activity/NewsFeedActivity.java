/*
 * Shows news items page by page: onCreate loads page 1, onScroll asks for the next page once the
 * list is scrolled to its end, and onResultListener appends each page to newsFeeds and shows
 * either the list or the empty-state text. page and totalItemCount are shared by the scroll,
 * result and error paths so that a page is asked for once and again after a failure. Clicking an
 * item that has a URL opens it in WebViewActivity. Search suggestions requested through
 * makeSearchRequest come back through the two-argument onResultListener.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.NewsFeedAdapter;
import in.nortavan.sharefood.asynctasks.GetAllSearchItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetNewsFeedASyncTask;
import in.nortavan.sharefood.bean.NewsFeed;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallBack {
    private ListView newsFeedListView;
    private List<NewsFeed> newsFeeds = new ArrayList<NewsFeed>();
    private TextView newsFeedListTV;
    /**
     * Last page asked for; it starts at 1 and is stepped back by onErrorListener when a request
     * for it fails.
     */
    private int page = 1;
    /**
     * Row count at which the last next-page request was made, or -1 when none is pending;
     * onScroll's parameter of the same name is the list's current count.
     */
    private int totalItemCount = -1;
    private List<String> searchSuggestions = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed);
        setHeader(true, true, "News Feed", true);
        setFooter(true);
        initializeFooter(1, 0, 0, 0, 0);
        highLightFooter();
        newsFeedListView = (ListView) findViewById(R.id.newsFeedListView);
        newsFeedListTV = (TextView) findViewById(R.id.newsFeedListTV);
        newsFeedListView.setAdapter(new NewsFeedAdapter(this, 1000, newsFeeds));
        newsFeedListView.setOnItemClickListener(this);
        newsFeedListView.setOnScrollListener(this);
        makeRequest(true, page);
    }

    private void makeRequest(boolean showProgress, int page) {
        // Without a network the task is created but never executed; a toast is shown, and the page
        // is handled as a failed one.
        GetNewsFeedASyncTask getNewsFeedASyncTask = new GetNewsFeedASyncTask(this, this, showProgress, page);
        if (Utils.isNetworkAvailable(this)) {
            getNewsFeedASyncTask.execute();
        } else {
            MyDialog.makeToast(this, "Network is not available.");
            onErrorListener(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts only once the list holds 50 rows. Example: with 50 rows, first visible 42
        // and 8 visible, 42 + 8 reaches 50 and the stored count is -1, so it becomes 50, page goes
        // to 2 and a request is sent. Later scroll events at 50 rows send nothing until more rows
        // arrive or an error resets the count.
        if (totalItemCount >= 50) {
            if (((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                if (this.totalItemCount != totalItemCount) {
                    this.totalItemCount = totalItemCount;
                    page++;
                    makeRequest(true, page);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter; an item without a URL does nothing on click.
        NewsFeed newsFeed = (NewsFeed) newsFeedListView.getAdapter().getItem(position);
        if (!TextUtils.isEmpty(newsFeed.getUrl())) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("IS_FROM_NEWS_FEED", true);
            intent.putExtra("IMAGE_URL", newsFeed.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            List<NewsFeed> newsFeedList = (List<NewsFeed>) object;
            // Page 1 replaces the list and later pages are appended to it; only an empty list
            // overall shows the empty-state text.
            if (page == 1) {
                newsFeeds.clear();
            }
            newsFeeds.addAll(newsFeedList);
            if (newsFeeds.size() > 0) {
                newsFeedListView.setVisibility(View.VISIBLE);
                newsFeedListTV.setVisibility(View.GONE);
                NewsFeedAdapter newsFeedAdapter = (NewsFeedAdapter) newsFeedListView.getAdapter();
                newsFeedAdapter.setNewsFeeds(newsFeeds);
                newsFeedAdapter.notifyDataSetChanged();
            } else {
                newsFeedListTV.setVisibility(View.VISIBLE);
                newsFeedListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void makeSearchRequest(String searchText, boolean showProgress) {
        GetAllSearchItemsASyncTask getAllSearchItemsASyncTask = new GetAllSearchItemsASyncTask(this, this,
                searchText, showProgress);
        // Without a network no search request is sent and, unlike makeRequest, no message is
        // shown.
        if (Utils.isNetworkAvailable(this)) {
            getAllSearchItemsASyncTask.execute();
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // Only request type 100 carries suggestions; an empty list is stored but not passed to
        // setDataSearch.
        if (object instanceof List && requestType == 100) {
            searchSuggestions = (List<String>) object;
            if (searchSuggestions.size() > 0) {
                setDataSearch(searchSuggestions);
            }
        }
    }

    @Override
    public void onErrorListener(Object object) {
        // makeRequest passes null when there is no network, since it has already shown its own
        // toast.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at this row count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == newsFeeds.size()) {
            page--;
            totalItemCount = -1;
        }
    }
}
