package in.nortavan.sharefood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.WebViewActivity;
import in.nortavan.sharefood.adapters.NewsFeedAdapter;
import in.nortavan.sharefood.asynctasks.GetNewsFeedASyncTask;
import in.nortavan.sharefood.bean.NewsFeed;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news feed. Page 1 loads when the view is created, and later pages are appended when the
 * list is scrolled to its end. Tapping an item that has a URL opens it in WebViewActivity.
 */
public class NewsFeedFragment extends Fragment implements AdapterView.OnItemClickListener, ResultCallBack, AbsListView.OnScrollListener {

    private ListView newsFeedListView;
    private TextView newsFeedListTV;
    private List<NewsFeed> newsFeeds = new ArrayList<>();
    private int page = 1;
    /**
     * The row count at which the last next-page request was made. It starts at -1 so the first
     * check at the bottom succeeds.
     */
    private int totalItemCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater
                                     inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        newsFeedListView = (ListView) view.findViewById(R.id.newsFeedListView);
        newsFeedListTV = (TextView) view.findViewById(R.id.newsFeedListTV);
        // The adapter is given the same list object that results are added to.
        newsFeedListView.setAdapter(new NewsFeedAdapter(getActivity(), 1000, newsFeeds));
        newsFeedListView.setOnItemClickListener(this);
        newsFeedListView.setOnScrollListener(this);
        // A view made again (back from the back stack) reloads from page 1 over the kept list.
        totalItemCount = -1;
        makeRequest(true, page = 1);
        return view;
    }

    /**
     * @param showProgress showProgress boolean is used to show or hide the progress dialog
     * @param page         page number
     */
    private void makeRequest(boolean showProgress, int page) {
        GetNewsFeedASyncTask getNewsFeedASyncTask = new GetNewsFeedASyncTask(getActivity(), this, showProgress, page);
        if (Utils.isNetworkAvailable(getActivity())) {
            getNewsFeedASyncTask.execute();
        } else {
            onErrorListener("Network is not available.");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NewsFeed newsFeed = (NewsFeed) newsFeedListView.getAdapter().getItem(position);
        // TextUtils.isEmpty also covers null, so items without a URL ignore taps.
        if (!TextUtils.isEmpty(newsFeed.getUrl())) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("IMAGE_URL", newsFeed.getUrl());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            List<NewsFeed> newsFeedList = (List<NewsFeed>) object;
            // Page 1 replaces the list, and later pages append to it. If the combined list is
            // empty, newsFeedListTV is shown instead of the list.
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
    public void onResultListener(Object object, int requestType) {

    }

    @Override
    public void onErrorListener(Object object) {
        // A null error shows no message.
        if (object != null) {
            MyDialog.makeToast(getActivity(), object.toString());
        }
        // A page asked for at this row count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == newsFeeds.size()) {
            page--;
            totalItemCount = -1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lists shorter than 50 rows never ask for more, so a short first page is treated as the
        // end.
        if (totalItemCount >= 50) {
            // onScroll fires repeatedly at the bottom. Requiring a new row count sends one request
            // per growth. With 50 rows, first visible 42 and 8 visible, 42+8 ≥ 50 and the count
            // changes from -1 to 50, so page 2 is requested. If page 2 adds nothing, the count
            // stays 50 and no further request is made; if it fails, onErrorListener undoes both.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount && this.totalItemCount != totalItemCount) {
                this.totalItemCount = totalItemCount;
                page++;
                makeRequest(true, page);
            }
        }
    }
}
