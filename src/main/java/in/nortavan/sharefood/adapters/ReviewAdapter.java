/*
 * Binds review responses to list rows that show the reviewer's picture, name, message, a five-star
 * rating, and the creation date and time. Rows are recycled through a view holder, and each bind
 * fills every field again: it replaces the star icons and falls back to empty strings when text is
 * missing or the timestamp cannot be parsed. The constructor also reads the stored user id from
 * shared preferences and casts the context to the event listener. The isReviewed flag is only
 * stored and returned through its accessors.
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
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : Review Adapter Class which is used to represent the List of review.
 */
public class ReviewAdapter extends ArrayAdapter<ReviewResponse> {

    Context context;

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<ReviewResponse> reviewResponses = new ArrayList<ReviewResponse>();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private OnEventListener onEventListener;
    private ResultCallBack resultCallBack;
    private boolean isReviewed;
    /**
     * Stays null when the USER_ID preference is absent.
     */
    private Long userId;


    public ReviewAdapter(Context context, int resource, List<ReviewResponse> reviewResponses) {
        super(context, resource, reviewResponses);
        this.context = context;
        this.reviewResponses = reviewResponses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_user, null, null);
        this.onEventListener = (OnEventListener) context;
        // The preference is read twice, once for the null check and once to parse; Long.valueOf
        // throws NumberFormatException if the stored text is not a whole number.
        if (NortavanUtils.getInstance().getFromSharedPreference(context, "USER_ID") != null) {
            userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(context, "USER_ID"));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ReviewResponse getItem(int position) {
        return this.reviewResponses.get(position);
    }


    @Override
    public int getCount() {
        return this.reviewResponses.size();
    }

    public List<ReviewResponse> getReviewResponses() {
        return reviewResponses;
    }

    /**
     * Replaces only this field; getCount and getItem follow it, but the list redraws only after
     * notifyDataSetChanged.
     */
    public void setReviewResponses(List<ReviewResponse> reviewResponses) {
        this.reviewResponses = reviewResponses;
    }

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setReviewed(boolean reviewed) {
        isReviewed = reviewed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        final ReviewResponse reviewResponse = getItem(position);
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.review_item, parent, false);
            viewHolder.cookProfileImageView = (ImageView) convertView.findViewById(R.id.cookProfileImageView);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            viewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.descriptionTv);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            viewHolder.ratingLL = (LinearLayout) convertView.findViewById(R.id.ratingLL);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing picture id here gives the image loader an empty string rather than null.
        String cookProfileImagePath = "";
        if (reviewResponse.getProfilePicId() != null) {
            cookProfileImagePath = "http://203.0.113.10/sharefood/api/media/file/" + reviewResponse.getProfilePicId();
        }

        ImageLoader.getInstance().displayImage(cookProfileImagePath,
                viewHolder.cookProfileImageView, options, animateFirstListener);

        // TextUtils.isEmpty treats null and the empty string alike, so either case shows empty
        // text.
        viewHolder.nameTV.setText(!TextUtils.isEmpty(reviewResponse.getName()) ? reviewResponse.getName() : "");
        viewHolder.descriptionTv.setText(!TextUtils.isEmpty(reviewResponse.getReviewMessage()) ? reviewResponse.getReviewMessage() : "");

        // A recycled row still holds the previous item's stars, so without this clear each bind
        // would append five more.
        viewHolder.ratingLL.removeAllViews();
        for (int i = 0; i < 5; i++) {
            // The star view is inflated with no parent, so the star layout's root layout params
            // are ignored when addView attaches it.
            View view = inflater.inflate(R.layout.rating_layout, null);
            ImageView ratingImageView = (ImageView) view.findViewById(R.id.ratingImageView);
            // Star i is filled while the rating exceeds i. A rating of 3 fills stars 0, 1 and 2
            // and leaves 3 and 4 empty, a rating of 5 or more fills all five, and 0 or less fills
            // none. intValue drops any fraction, and a null rating throws NullPointerException.
            if (reviewResponse.getRating().intValue() > i) {

                ratingImageView.setImageResource(R.drawable.star_fill);

            } else {
                ratingImageView.setImageResource(R.drawable.star);
            }
            viewHolder.ratingLL.addView(view);
        }

        String reviewDate = "";
        String reviewTime = "";

        // Date and time come from the same timestamp parsed with the same input pattern, each
        // inside its own try, so a parse failure leaves that field as an empty string.
        if (!TextUtils.isEmpty(reviewResponse.getCreatedTime())) {

            try {
                reviewDate = DateTime.getDateFromUTC(reviewResponse.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if (!TextUtils.isEmpty(reviewResponse.getCreatedTime())) {
            try {
                reviewTime = DateTime.getDateFromUTC(reviewResponse.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Both are set even when empty, so a recycled row never keeps the previous review's date
        // and time.
        viewHolder.dateTv.setText(reviewDate);
        viewHolder.timeTV.setText(reviewTime);

        return convertView;
    }

    /**
     * Description : Private class which represents a View Holder for the resource items.
     */
    private class ViewHolder {

        private ImageView cookProfileImageView;
        private TextView nameTV;
        private LinearLayout ratingLL;
        private TextView descriptionTv;
        private TextView dateTv;
        private TextView timeTV;
        private LinearLayout showWriteReviewLL;
        private TextView writeReviewText;
        private LinearLayout writeReviewLL;
    }


}
