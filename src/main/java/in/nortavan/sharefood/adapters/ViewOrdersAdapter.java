/*
 * Renders each order row from a Cook: name, review count, location, profile picture, a five-star
 * rating strip, servings taken against the total, a status label, and buttons for review, reviews,
 * confirm, chat and profile. getView inflates a row only when none can be recycled. It caches the
 * row's child views in a ViewHolder stored as the row's tag, then rebinds every field on each
 * call. Taps are not handled here: each passes the tapped view id and the row's Cook to the
 * hosting context, which must implement OnEventListener. One servings total, set on the adapter,
 * is shared by all rows.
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
import in.nortavan.sharefood.utils.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An array adapter that knows how to render views when given
 * {@link Cook} objects.
 */
public class ViewOrdersAdapter extends ArrayAdapter<Cook> {
    /**
     * The starting empty list is replaced in the constructor; getItem and getCount read this
     * field, not the superclass's copy.
     */
    private List<Cook> cookArrayList = new ArrayList<>();
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private Integer totalNoOfServings;
    private String collectionTime;
    private OnEventListener onEventListener;
    private ResultCallBack resultCallBack;
    /**
     * One listener instance serves the image load of every row.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    Context context;

    public ViewOrdersAdapter(Context context, int textViewResourceId, List<Cook> cookArrayList) {
        super(context, textViewResourceId, cookArrayList);
        this.context = context;
        this.cookArrayList = cookArrayList;
        // The context is cast here, so building the adapter from a context that does not implement
        // OnEventListener throws ClassCastException at construction rather than on the first tap.
        onEventListener = (OnEventListener) context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The display options carry the placeholder drawable shown while a profile picture loads.
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_image, null, null);
    }

    /**
     * Reads the adapter's own list, so a list swapped in with setCookArrayList is what the rows
     * show.
     */
    @Override
    public Cook getItem(int position) {
        return cookArrayList.get(position);
    }

    @Override
    public int getCount() {
        return cookArrayList.size();
    }

    public List<Cook> getCookArrayList() {
        return cookArrayList;
    }

    /**
     * Replaces the backing list without notifying the ListView; the caller must call
     * notifyDataSetChanged before the new rows are drawn.
     */
    public void setCookArrayList(List<Cook> cookArrayList) {
        this.cookArrayList = cookArrayList;
    }

    public Integer getTotalNoOfServings() {
        return totalNoOfServings;
    }

    /**
     * One total for the whole list; every row that has servings shows its own count over this
     * value, so set it before the list is shown.
     */
    public void setTotalNoOfServings(Integer totalNoOfServings) {
        this.totalNoOfServings = totalNoOfServings;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Cook cook = getItem(position);
        final ViewHolder viewHolder;

        // A null convertView means no row can be recycled, so one is inflated and its children are
        // looked up once. Otherwise the holder saved in the tag returns the same children without
        // another findViewById pass.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // inflate the view
            convertView = inflater.inflate(R.layout.view_order_item, parent, false);

            // find the view by its id
            viewHolder.profileImageView = (ImageView) convertView.findViewById(R.id.profileImageView);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            viewHolder.reviewsTV = (TextView) convertView.findViewById(R.id.reviewsTV);
            viewHolder.locationNameTV = (TextView) convertView.findViewById(R.id.locationNameTV);
            viewHolder.ratingLL = (LinearLayout) convertView.findViewById(R.id.ratingLL);
            viewHolder.orderTV = (TextView) convertView.findViewById(R.id.orderTV);
            viewHolder.totalTv = (TextView) convertView.findViewById(R.id.totalTv);
            viewHolder.ratingLL = (LinearLayout) convertView.findViewById(R.id.ratingLL);
            viewHolder.servingsOrderLL = (LinearLayout) convertView.findViewById(R.id.servingsOrderLL);
            viewHolder.viewChatLL = (LinearLayout) convertView.findViewById(R.id.viewChatLL);
            viewHolder.confirmLL = (LinearLayout) convertView.findViewById(R.id.confirmLL);
            viewHolder.confirmCancelTV = (TextView) convertView.findViewById(R.id.confirmCancelTV);
            viewHolder.writeReviewImage = (ImageView) convertView.findViewById(R.id.writeReviewImage);

            // store the holder with the view
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Populate the data from the data object via the viewHolder object
        // into the template view.
        viewHolder.writeReviewImage.setVisibility(View.GONE);

        // Null or empty values become empty strings, so a recycled row never keeps the previous
        // cook's text.
        viewHolder.nameTV.setText(!TextUtils.isEmpty(cook.getName()) ? cook.getName() : "");
        // A count above zero gives, for example, "3 reviews", and exactly zero gives "No reviews".
        // Any other value sets no text, leaving whatever the recycled row last showed.
        if (cook.getTotalReviews() > 0) {
            viewHolder.reviewsTV.setText(cook.getTotalReviews() + " reviews");
        } else if (cook.getTotalReviews() == 0) {
            viewHolder.reviewsTV.setText("No reviews");
        }
        viewHolder.locationNameTV.setText(!TextUtils.isEmpty(cook.getLocation()) ? cook.getLocation() : "");
        String cookImagePath = null;
        // Without a picture id the path stays null and is still passed to the loader.
        if (cook.getProfilePicId() != null) {
            cookImagePath = "http://203.0.113.10/sharefood/api/media/file/" + cook.getProfilePicId();
        }

        ImageLoader.getInstance().displayImage(cookImagePath, viewHolder.profileImageView, options, animateFirstListener);

        // Recycled rows already hold five stars, so they are cleared first; without this, each
        // rebind would add five more.
        viewHolder.ratingLL.removeAllViews();
        // There are always five stars. With a rating of 3, indexes 0, 1 and 2 get the filled star
        // and 3 and 4 the empty one; a rating of zero or less leaves all five empty.
        for (int i = 0; i < 5; i++) {
            // The star is inflated with no parent, so the layout params of its root are not
            // applied before addView.
            View view = inflater.inflate(R.layout.rating_layout, null);
            ImageView ratingImageView = (ImageView) view.findViewById(R.id.ratingImageView);
            if (cook.getRating() > 0) {
                if (i < cook.getRating()) {
                    ratingImageView.setImageResource(R.drawable.star_fill);
                } else {
                    ratingImageView.setImageResource(R.drawable.star);
                }
                viewHolder.ratingLL.addView(view);
            } else {
                ratingImageView.setImageResource(R.drawable.star);
                viewHolder.ratingLL.addView(view);
            }
        }

        // A positive count shows, say, "2" and "/10" when the adapter total is 10. A null or zero
        // count hides the block with INVISIBLE, which keeps its space so the rows stay aligned.
        if (cook.getNoOfServings() != null && cook.getNoOfServings() > 0) {
            viewHolder.servingsOrderLL.setVisibility(View.VISIBLE);
            viewHolder.orderTV.setText("" + cook.getNoOfServings());
            viewHolder.totalTv.setText("/" + getTotalNoOfServings());
        } else {
            viewHolder.servingsOrderLL.setVisibility(View.INVISIBLE);
        }
        // Status 1 and the confirmed, completed and cancelled constants each pick a label. A null
        // or other status leaves the label as the recycled row had it.
        if (cook.getStatus() != null && cook.getStatus().intValue() == 1) {
            viewHolder.confirmCancelTV.setText("Confirm");
        } else if (cook.getStatus() != null && cook.getStatus().intValue() == Constants.DISH_ORDER_CONFIRMED) {
            viewHolder.confirmCancelTV.setText("Cancel");
        } else if (cook.getStatus() != null && cook.getStatus().intValue() == Constants.DISH_COMPLETED) {
            viewHolder.confirmCancelTV.setText("Completed");
        } else if (cook.getStatus() != null && (cook.getStatus().intValue() == Constants.CANCELLED.intValue() || cook.getStatus().intValue() == Constants.ORDER_CANCELLED.intValue())) {
            viewHolder.confirmCancelTV.setText("Cancelled");
        }


        if (!TextUtils.isEmpty(collectionTime)) {
            try {
                String dateEdit = DateTime.getDateFromUTC(collectionTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                DateTime.getInMillis(dateEdit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateInUTC = sdf.format(date);
            DateTime.getInMillis(currentDateInUTC);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The button was hidden at the start of binding, so this branch is the only place it
        // becomes visible. A null status or status 1 leaves it hidden.
        if (cook.isReviewed()) {
            // already reviewed, so hide the write review button
            viewHolder.writeReviewImage.setVisibility(View.GONE);
        } else if (cook.getStatus() != null && cook.getStatus().intValue() != 1 && !cook.isReviewed()) {
            // order is past the requested state and not yet reviewed
            viewHolder.writeReviewImage.setVisibility(View.VISIBLE);
        }

        // Each clickable view carries the current Cook as its tag, and the handler reads it back
        // from the tag. A recycled row therefore reports the cook it now shows, not the one it was
        // built for.
        viewHolder.writeReviewImage.setTag(cook);
        viewHolder.writeReviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cook cook = (Cook) v.getTag();
                // The view id tells the host which action was tapped; the same pattern repeats for
                // the reviews, confirm, chat and profile views below.
                onEventListener.onEventListener(R.id.writeReviewImage, cook);
            }
        });

        viewHolder.reviewsTV.setTag(cook);
        viewHolder.reviewsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cook cook = (Cook) v.getTag();
                onEventListener.onEventListener(R.id.reviewsTV, cook);
            }
        });

        viewHolder.confirmLL.setTag(cook);
        viewHolder.confirmLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cook cook = (Cook) v.getTag();
                onEventListener.onEventListener(R.id.confirmLL, cook);
            }
        });

        viewHolder.viewChatLL.setTag(cook);
        viewHolder.viewChatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cook cook = (Cook) v.getTag();
                onEventListener.onEventListener(R.id.viewChatLL, cook);
            }
        });


        viewHolder.profileImageView.setTag(cook);
        viewHolder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cook cook = (Cook) v.getTag();
                onEventListener.onEventListener(R.id.profileImageView, cook);
            }
        });


        // return the completed view to render on screen
        return convertView;
    }


    /**
     * Holds a row's child views, found once at inflation and kept as that row's tag.
     */
    private class ViewHolder {
        private TextView nameTV;
        private TextView reviewsTV;
        private TextView locationNameTV;
        private LinearLayout ratingLL;
        private LinearLayout confirmLL;
        private LinearLayout viewChatLL;
        private LinearLayout servingsOrderLL;
        private TextView orderTV;
        private TextView confirmCancelTV;
        private TextView totalTv;
        private ImageView profileImageView;
        private ImageView writeReviewImage;
    }
}
