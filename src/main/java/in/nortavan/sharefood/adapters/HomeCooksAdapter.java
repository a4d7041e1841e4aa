/*
 * Binds Cook records to list cells that show a photo, a name, a review count, a location, a
 * five-star rating row, a safety-certified badge and an upcoming-dishes counter. Taps on the photo
 * and the favourite area go to the hosting Context as OnEventListener events keyed by view id,
 * with the Cook taken from the view's tag. Cells are recycled through a ViewHolder kept in the
 * view's tag, and the star row is rebuilt from scratch on each bind.
 */
package in.nortavan.sharefood.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class HomeCooksAdapter extends ArrayAdapter<Cook> implements View.OnClickListener {
    Context context;
    private List<Cook> cooks = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;
    private LayoutInflater inflater;

    public HomeCooksAdapter(Context context, int resource, List<Cook> cooks) {
        super(context, resource, cooks);
        this.context=context;
        this.cooks = cooks;
        // The cast throws ClassCastException at construction unless the context implements
        // OnEventListener.
        this.onEventListener = (OnEventListener) context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context , R.drawable.placeholder_user , null , null );
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Cook getItem(int position) {
        return cooks.get(position);
    }

    @Override
    public int getCount() {
        return cooks.size();
    }

    public List<Cook> getCooks() {
        return cooks;
    }

    /**
     * getItem and getCount read whatever list is set here.
     */
    public void setCooks(List<Cook> cooks) {
        this.cooks = cooks;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final Cook cook=getItem(position);
        // Inflates only when there is no recycled view; later binds reuse the holder stored in the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.favourite_home_cook_item,
                    parent,
                    false);
            viewHolder.cookImageView=(ImageView) convertView.findViewById(R.id.cookImageView);
            viewHolder.upcomingItemsCount=(TextView) convertView.findViewById(R.id.upcomingItemsCount);
            viewHolder.upcomingFoodItemsRL = (RelativeLayout)convertView.findViewById(R.id.upcomingFoodItemsRL);
            viewHolder.cookNameTV=(TextView)convertView.findViewById(R.id.cookNameTV);
            viewHolder.reviewsTV = (TextView)convertView.findViewById(R.id.reviewsTV);
            viewHolder.locationName = (TextView)convertView.findViewById(R.id.locationName);
            viewHolder.ratingLL=(LinearLayout) convertView.findViewById(R.id.ratingLL);
            viewHolder.safetyCertifiedLL = (LinearLayout)convertView.findViewById(R.id.safetyCertifiedLL);
            viewHolder.favLL = (LinearLayout)convertView.findViewById(R.id.favLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden first so that a recycled cell that showed a certified cook does not carry the
        // badge over; the status check below can only make it visible again.
        viewHolder.safetyCertifiedLL.setVisibility(View.INVISIBLE);
        viewHolder.cookNameTV.setText((!TextUtils.isEmpty(cook.getName()) ? cook.getName() : ""));
        // A positive total shows "N reviews", for example 12 gives "12 reviews", and zero shows
        // "No reviews". A negative total leaves the recycled cell's text in place.
        if(cook.getTotalReviews() > 0) {
            viewHolder.reviewsTV.setText(cook.getTotalReviews() + " reviews");
        }else if(cook.getTotalReviews() == 0) {
            viewHolder.reviewsTV.setText("No reviews");
        }
        viewHolder.locationName.setText((!TextUtils.isEmpty(cook.getLocation()) ? cook.getLocation() : ""));

        String cookImagePath = null;
        // Stays null without a picture id, so the loader gets a null URI instead of a URL ending
        // in "null".
        if (cook.getProfilePicId() != null) {
            cookImagePath = "http://203.0.113.10/sharefood/api/media/file/" + cook.getProfilePicId();
        }

        ImageLoader.getInstance().displayImage(cookImagePath, viewHolder.cookImageView, options, animateFirstListener);
        // Five rating stars, filled up to the cook's rating
        viewHolder.ratingLL.removeAllViews();
        // Clearing first matters because five stars are appended on each bind; without it a
        // recycled row would grow by five each time. With rating 3, positions 0 to 2 are below 3
        // and get star_fill, and positions 3 and 4 get star. A rating of zero or less takes the
        // else branch and gives five empty stars.
        for (int i=0;i<5;i++) {
            View view=inflater.inflate(R.layout.rating_layout,null);
            ImageView ratingImageView=(ImageView)view.findViewById(R.id.ratingImageView);

                if(cook.getRating() > 0) {
                    if (i < cook.getRating()) {
                        ratingImageView.setImageResource(R.drawable.star_fill);

                    } else {
                        ratingImageView.setImageResource(R.drawable.star);

                    }
                    viewHolder.ratingLL.addView(view);
                }else {
                    ratingImageView.setImageResource(R.drawable.star);
                    viewHolder.ratingLL.addView(view);
                }

        }
        // A non-null status equal to CERTIFIED shows the badge. A null status, or any other value,
        // leaves it hidden from the reset above.
        if(cook.getSafetyCertificateStatus()!=null && cook.getSafetyCertificateStatus() == Constants.CERTIFIED ) {
            viewHolder.safetyCertifiedLL.setVisibility(View.VISIBLE);
        }else if(cook.getSafetyCertificateStatus() == null){
            viewHolder.safetyCertifiedLL.setVisibility(View.INVISIBLE);
        }
        // The counter is shown only for a positive dish count; a null or zero count collapses it
        // with GONE so it takes no space.
        if(cook.getCurrentPreparingDishes()!=null && cook.getCurrentPreparingDishes()>0) {
            viewHolder.upcomingFoodItemsRL.setVisibility(View.VISIBLE);
            viewHolder.upcomingItemsCount.setText(""+cook.getCurrentPreparingDishes());
        }else {
            viewHolder.upcomingFoodItemsRL.setVisibility(View.GONE);
        }
        // Tags are refreshed on every bind so that a recycled view reports the Cook it currently
        // shows.
        viewHolder.cookImageView.setTag(cook);
        viewHolder.cookImageView.setOnClickListener(this);
        viewHolder.favLL.setTag(cook);
        viewHolder.favLL.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The cast runs before the switch, so every view that uses this listener must carry a Cook
        // in its tag.
        final Cook cook =(Cook) view.getTag();
        switch (view.getId()){
            case R.id.cookImageView:
                onEventListener.onEventListener(R.id.cookImageView, cook);
                break;
            case R.id.favLL:
                onEventListener.onEventListener(R.id.favLL, cook);
                break;
        }
    }

    /**
     * Holds the child views of one favourite_home_cook_item cell so they are looked up only once.
     */
    private class ViewHolder {

        private ImageView cookImageView;
        private TextView upcomingItemsCount;
        private RelativeLayout upcomingFoodItemsRL;
        private TextView cookNameTV;
        private TextView reviewsTV;
        private LinearLayout ratingLL;
        private LinearLayout safetyCertifiedLL;
        private LinearLayout favLL;
        private TextView locationName;
    }
}
