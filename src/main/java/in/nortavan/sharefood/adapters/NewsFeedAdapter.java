/*
 * Binds a list of news feed entries to list rows, each row showing one image that Universal Image
 * Loader loads asynchronously. Count and item lookups read the adapter's own list field, which is
 * the same list handed to the ArrayAdapter superclass until setNewsFeeds swaps it. getView reuses
 * rows through a view holder, builds the image URL from the entry's image id, and tags the image
 * view with the entry so a click can pass that entry to the host context's listener.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.bean.NewsFeed;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : News Feed Adapter Class which is used to represent the List of news feeds.
 */
public class NewsFeedAdapter extends ArrayAdapter<NewsFeed> implements View.OnClickListener {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<NewsFeed> newsFeeds = new ArrayList<NewsFeed>();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    private OnEventListener onEventListener;
    private ResultCallBack resultCallBack;


    public NewsFeedAdapter(Context context, int resource, List<NewsFeed> newsFeeds) {
        super(context, resource, newsFeeds);
        this.context = context;
        // Throws ClassCastException when the context does not implement OnEventListener.
        this.onEventListener = (OnEventListener) context;
        this.newsFeeds = newsFeeds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built once with a placeholder drawable and shared by every row.
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_image, null, null);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its entry when the list
        // changes.
        return position;
    }

    @Override
    public NewsFeed getItem(int position) {
        return this.newsFeeds.get(position);
    }


    @Override
    public int getCount() {
        return this.newsFeeds.size();
    }

    public List<NewsFeed> getNewsFeeds() {
        return newsFeeds;
    }

    /**
     * Only this field changes; the ArrayAdapter base still holds the old list, and the list view
     * redraws only after notifyDataSetChanged is called.
     */
    public void setNewsFeeds(List<NewsFeed> newsFeeds) {
        this.newsFeeds = newsFeeds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final NewsFeed newsFeed = getItem(position);
        // A null convertView means there is no row to recycle; otherwise the holder stored as the
        // row's tag saves repeated findViewById calls.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.news_feed_item, parent, false);
            viewHolder.newsFeedImageView = (ImageView) convertView.findViewById(R.id.newsFeedImageView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stays null when the entry has no image id, and the loader then receives that null path
        // as is.
        String newsFeedImagePath = null;
        if (newsFeed.getImageId() != null) {
            newsFeedImagePath = "http://203.0.113.10/sharefood/api/media/file/" + newsFeed.getImageId();
        }

        ImageLoader.getInstance().displayImage(newsFeedImagePath,
                viewHolder.newsFeedImageView, options, animateFirstListener);
        // Set on every bind so that a recycled view carries its current entry rather than the one
        // it showed before.
        viewHolder.newsFeedImageView.setTag(newsFeed);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newsFeedImageView:
                // The tag set in getView arrives here as the event payload.
                onEventListener.onEventListener(R.id.newsFeedImageView, view.getTag());
                break;
        }

    }

    /**
     * Description : Private class which represents a View Holder for the resource items.
     */
    private class ViewHolder {

        private ImageView newsFeedImageView;
    }

}
