/*
 * Renders a list of Alert objects as rows of alerts_item. Each alert's numeric type decides the
 * message text, whether the food and name labels show, the button label and which picture id is
 * loaded. getView reuses rows through a ViewHolder kept as the row's tag, fills the row and puts
 * the alert on the button as a tag. A button tap reads that tag back, clears the alert's
 * food-detail flag and passes the alert to the hosting context's OnEventListener. Counting and
 * lookup go through the adapter's own list field, so setAlerts changes what getCount and getItem
 * return.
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
import in.nortavan.sharefood.bean.Alert;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class AlertsAdapter extends ArrayAdapter<Alert> implements View.OnClickListener {
    /**
     * Display options whose placeholder is the food item drawable, built once and shared by every
     * row's image load.
     */
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private List<Alert> alerts = new ArrayList<>();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Taken from the constructor's context by a cast, so the hosting context must implement
     * OnEventListener or construction throws ClassCastException.
     */
    private OnEventListener onEventListener;
    private Context context;
    private ResultCallBack resultCallBack;
    /**
     * The list is stored both in ArrayAdapter and in the alerts field; the overridden getCount and
     * getItem read only the field.
     */
    public AlertsAdapter(Context context, int layoutResourceId,List<Alert> alerts) {
        super(context, layoutResourceId, alerts);
        this.context=context;
        onEventListener = (OnEventListener) context;
        this.alerts = alerts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item,null,null);
    }

    /**
     * The id is just the position, so an id does not follow an alert when the list is reordered or
     * replaced.
     */
    @Override public long getItemId(int position) { return position; }
    @Override public Alert getItem(int position) { return alerts.get(position); }
    @Override public int getCount() { return alerts.size(); }

    public List<Alert> getAlerts() {
        return alerts;
    }

    /**
     * Only swaps the field read by getCount and getItem; it does not refresh the list view, and
     * ArrayAdapter's own add or remove still act on the list given to the constructor.
     */
    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Alert alert = getItem(position);
        // A row is inflated and its child views looked up only when the list has no recycled view
        // to offer; otherwise the holder stored as the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.alerts_item, parent, false);
            holder.profileImageView = (ImageView)convertView.findViewById(R.id.profileImageView);
            holder.foodNameTv = (TextView)convertView.findViewById(R.id.foodNameTv);
            holder.orderByTv = (TextView)convertView.findViewById(R.id.orderByTv);
            holder.collectByTv = (TextView)convertView.findViewById(R.id.collectByTv);
            holder.servingsLeftTv = (TextView)convertView.findViewById(R.id.servingsLeftTv);
            holder.totalServingsTv = (TextView)convertView.findViewById(R.id.totalServingsTv);
            holder.remainingTv = (TextView)convertView.findViewById(R.id.remainingTv);
            holder.buttonText = (TextView)convertView.findViewById(R.id.buttonText);
            holder.buttonBgLL = (LinearLayout)convertView.findViewById(R.id.buttonBgLL);
            holder.messageTv = (TextView)convertView.findViewById(R.id.messageTv);
            holder.nameTV = (TextView)convertView.findViewById(R.id.nameTV);
            holder.servingsLL = (LinearLayout)convertView.findViewById(R.id.servingsLL);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        int alertType = alert.getType();
        Long imageId = null;
        // Rows are recycled, so both labels are hidden on every bind and only types 1, 8 and 12
        // turn them back on; a row that showed a type 8 alert and is reused for type 3 therefore
        // loses its food and name labels.
        holder.foodNameTv.setVisibility(View.GONE);
        holder.nameTV.setVisibility(View.GONE);
        if(alert.getExtraData()!=null){

        }
        // Default image is the food image; some alert types override it below
        if(alert.getExtraData()!=null){
            imageId = alert.getExtraData().getFoodImageId();
        }
        // Types 1, 8 and 12 read their text from extraData, type 4 builds a sentence from the food
        // title, and the remaining listed types show the alert title. A type outside 1 to 15
        // matches no case, so messageTv and buttonText keep whatever text the recycled row already
        // had.
        switch (alertType){
            case 1:
                holder.foodNameTv.setVisibility(View.VISIBLE);
                holder.nameTV.setVisibility(View.VISIBLE);
                holder.foodNameTv.setText(!TextUtils.isEmpty(alert.getExtraData().getFoodTitle()) ? alert.getExtraData().getFoodTitle()  : "");
                // A non-empty name gets " gave you a review:" appended; an empty name leaves the
                // label empty with no suffix.
                holder.nameTV.setText(!TextUtils.isEmpty(alert.getExtraData().getName()) ? alert.getExtraData().getName() +" gave you a review:"  : "");
               // The review is wrapped in double quotes; an empty review gives an empty message
               // rather than a pair of quotes.
               holder.messageTv.setText(!TextUtils.isEmpty(alert.getExtraData().getReview()) ? "\""+alert.getExtraData().getReview()+"\"" : "");
                holder.buttonText.setText("View Reviews");
                break;
            case 2:
                if(alert.getExtraData()!=null){
                    // For this type the follower's profile picture replaces the food image chosen
                    // above.
                    imageId = alert.getExtraData().getFollowerProfilePicId();
                }
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Profile");
                break;
            case 3:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Orders");
                break;
            case 4:
                // The whole sentence depends on the food title: an empty title gives an empty
                // message instead of a sentence with a blank in it.
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getExtraData().getFoodTitle()) ?"Your order for "+alert.getExtraData().getFoodTitle() + " has been confirmed by the home cook!"  : "");
                holder.buttonText.setText("View Detail");
                break;
            case 5:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Start Cooking");
                break;
            case 6:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Order Now");
                break;
            case 7:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Mark as read");
                break;
            case 8:
                holder.foodNameTv.setVisibility(View.VISIBLE);
                holder.nameTV.setVisibility(View.VISIBLE);
                holder.foodNameTv.setText(!TextUtils.isEmpty(alert.getExtraData().getFoodTitle()) ? alert.getExtraData().getFoodTitle()  : "");
                holder.nameTV.setText(!TextUtils.isEmpty(alert.getExtraData().getName()) ? alert.getExtraData().getName()  : "");
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getExtraData().getMessage()) ? "\""+alert.getExtraData().getMessage()+"\"" : "");
                holder.buttonText.setText("View Chat");
                break;
            case 9:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Detail");
                break;
            case 10:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Mark as read");
                break;
            case 11:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Write Review");
                break;
            case 12:
                holder.foodNameTv.setVisibility(View.VISIBLE);
                holder.nameTV.setVisibility(View.VISIBLE);
                holder.foodNameTv.setText(!TextUtils.isEmpty(alert.getExtraData().getFoodTitle()) ? alert.getExtraData().getFoodTitle()  : "");
                holder.nameTV.setText(!TextUtils.isEmpty(alert.getExtraData().getName()) ? alert.getExtraData().getName()  : "");
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Reviews");
                break;
            case 13:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("Write Review");
                break;
            case 14:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Orders");
                break;
            case 15:
                holder.messageTv.setText(!TextUtils.isEmpty(alert.getTitle()) ? alert.getTitle()  : "");
                holder.buttonText.setText("View Detail");
                break;

        }


        // The path stays null when no image id was found; otherwise it is the media file endpoint
        // followed by the id, so an id of 42 ends in "/file/42".
        String imagePath = null;
        if(imageId!=null){
             imagePath = "http://203.0.113.10/sharefood/api/media/file/"+imageId;
        }


        ImageLoader.getInstance().displayImage(imagePath,holder.profileImageView,options, animateFirstListener);
        // Tags are set on every bind, not only at inflation, so a recycled button carries the
        // alert of the row it now shows; onClick depends on this.
        holder.profileImageView.setTag(alert);
        holder.buttonBgLL.setTag(alert);
        // The adapter itself handles the tap, so one listener serves all rows.
        holder.buttonBgLL.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Only the button container's id is handled; any other view routed here is ignored.
        switch (v.getId()){
            case R.id.buttonBgLL:
                Alert alert = (Alert) v.getTag();
                // The alert is changed in place, so the list entry keeps forFoodDetail false after
                // the tap.
                alert.setForFoodDetail(false);
                onEventListener.onEventListener(R.id.buttonBgLL,alert);
                break;
        }
    }

    /**
     * Caches the child views found once per inflated row so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder{
        private ImageView profileImageView;
        private TextView foodNameTv,orderByTv,collectByTv,servingsLeftTv,
                totalServingsTv,remainingTv,buttonText,messageTv,
                nameTV;
        private LinearLayout buttonBgLL,servingsLL;
    }


}
