/*
 * Binds a list of promotions to list rows, each row showing one promotion image that Universal
 * Image Loader loads asynchronously. getCount and getItem read the adapter's own list field, which
 * starts as the same list given to the ArrayAdapter superclass and changes only through
 * setPromotions. getView recycles rows through a view holder, builds the image URL from the
 * promotion's image id, and tags the image view with the promotion. onClick then hands that tag to
 * the host context, which must implement OnEventListener.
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
import in.nortavan.sharefood.bean.Promotion;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Promotions Adapter Class which is used to represent the List of promotions.
 */
public class PromotionsAdapter extends ArrayAdapter<Promotion> implements View.OnClickListener {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<Promotion> promotions = new ArrayList<Promotion>();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    private OnEventListener onEventListener;
    private ResultCallBack resultCallBack;


    public PromotionsAdapter(Context context, int resource, List<Promotion> promotions) {
        super(context, resource, promotions);
        this.context = context;
        // The cast fails with ClassCastException if the context does not implement
        // OnEventListener.
        this.onEventListener = (OnEventListener) context;
        this.promotions = promotions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One set of display options with the placeholder drawable serves every row.
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_image, null, null);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever items are inserted or removed.
        return position;
    }

    @Override
    public Promotion getItem(int position) {
        return this.promotions.get(position);
    }


    @Override
    public int getCount() {
        return this.promotions.size();
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    /**
     * Swaps only this field while the superclass keeps its old list; callers must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final Promotion promotion = getItem(position);
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.promotion_item, parent, false);
            // The promotion row layout reuses the newsFeedImageView id, and onClick matches that
            // same id.
            viewHolder.promotionImageView = (ImageView) convertView.findViewById(R.id.newsFeedImageView);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A promotion without an image id leaves the path null, and that null goes straight to the
        // loader.
        String promotionImagePath = null;
        if (promotion.getImageId() != null) {
            promotionImagePath = "http://203.0.113.10/sharefood/api/media/file/" + promotion.getImageId();
        }

        ImageLoader.getInstance().displayImage(promotionImagePath,
                viewHolder.promotionImageView, options, animateFirstListener);
        // Rebinding a recycled view overwrites the tag, so a click always reports the promotion
        // now shown.
        viewHolder.promotionImageView.setTag(promotion);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newsFeedImageView:
                // The payload is the promotion stored on the view in getView.
                onEventListener.onEventListener(R.id.newsFeedImageView, view.getTag());
                break;
        }

    }

    /**
     * Description : Private class which represents a View Holder for the resource items.
     */
    private class ViewHolder {

        private ImageView promotionImageView;
    }

}
