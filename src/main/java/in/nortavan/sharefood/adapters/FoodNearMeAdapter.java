/*
 * Binds food Item listings to list cells that show a photo, a title, an order deadline, a price, a
 * like count and a distance. Taps on the photo, the distance area and the like icon go to the
 * hosting Context as OnEventListener events. The adapter itself is the click listener for all
 * three views, and each view carries its Item in its tag so that onClick can pass it on keyed by
 * the view id. Cells are recycled through a ViewHolder kept in the view's tag.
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
import in.nortavan.sharefood.bean.Item;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.DateTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FoodNearMeAdapter  extends ArrayAdapter<Item> implements View.OnClickListener {
    Context context;
    private List<Item> items = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;
    private LayoutInflater inflater;


    public FoodNearMeAdapter(Context context, int resource, List<Item> items) {
        super(context, resource, items);
        this.context=context;
        this.items = items;
        // The cast throws ClassCastException at construction unless the context implements
        // OnEventListener.
        this.onEventListener = (OnEventListener) context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context , R.drawable.placeholder_item , null , null );
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * getItem and getCount read whatever list is set here.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final Item item=getItem(position);
        // Inflates only when there is no recycled view, and caches the looked-up children in the
        // view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.sub_category_item,
                    parent,
                    false);
            viewHolder.foodImageView=(ImageView) convertView.findViewById(R.id.foodImageView);
            viewHolder.foodTitleTV=(TextView) convertView.findViewById(R.id.foodTitleTV);
            viewHolder.orderDateTV = (TextView)convertView.findViewById(R.id.orderDateTV);
            viewHolder.noOfLikesTV = (TextView)convertView.findViewById(R.id.noOfLikesTV);
            viewHolder.costPerServingTV = (TextView)convertView.findViewById(R.id.costPerServingTV);
            viewHolder.timeTV = (TextView)convertView.findViewById(R.id.timeTV);
            viewHolder.likeImageView = (ImageView)convertView.findViewById(R.id.likeImageView);
            viewHolder.timeLL = (LinearLayout)convertView.findViewById(R.id.timeLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.foodTitleTV.setText((!TextUtils.isEmpty(item.getFoodTitle()) ? item.getFoodTitle() : ""));
        // Stays null when the closing time is empty or cannot be parsed; a parse failure is only
        // printed to the log and does not stop the bind.
        String date = null;
        if(!TextUtils.isEmpty(item.getOrderClosingTime())) {
            try {
                // The first pattern is passed as the stored format and the second as the display
                // format, giving day, short month name, year and 24-hour time.
                date = DateTime.getDateFromUTC(item.getOrderClosingTime() , "yyyy-MM-dd HH:mm:ss" , "dd MMM yyyy,HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        viewHolder.orderDateTV.setText("Order by: "+date);
        // Null, zero and negative costs all show "Free". Only positive values are formatted to two
        // decimals in the device's default locale, for example 3.5 becomes "$ 3.50 per serving".
        if(item.getCostPerServing()==null){
            viewHolder.costPerServingTV.setText("Free");
        }else if(item.getCostPerServing() != null && item.getCostPerServing() > 0) {
            viewHolder.costPerServingTV.setText("$ "+String.format("%.2f",item.getCostPerServing())+" per serving");
        }else {
            viewHolder.costPerServingTV.setText("Free");
        }
        if(item.getLikes() != 0){
            viewHolder.noOfLikesTV.setText(""+item.getLikes());
        }else {
            viewHolder.noOfLikesTV.setText("0");
        }
        // The liked state chooses the filled or the outline like drawable, set as the view's
        // background rather than its image.
        if(item.isLiked()){
            viewHolder.likeImageView.setBackgroundResource(R.drawable.like_fill_2);
        }else {
            viewHolder.likeImageView.setBackgroundResource(R.drawable.like_2);
        }
        String foodFilePath = null;
        // Stays null without a featured photo id, so the loader gets a null URI instead of a URL
        // ending in "null".
        if (item.getFeaturedPhotoId() != null) {
            foodFilePath = "http://203.0.113.10/sharefood/api/media/file/" + item.getFeaturedPhotoId();
        }

        ImageLoader.getInstance().displayImage(foodFilePath, viewHolder.foodImageView, options, animateFirstListener);
        if(item.getDistance()!=null) {
            // Distance is given in metres
            Double distance=item.getDistance() * 0.001;

            // Multiplying by 0.001 turns metres into kilometres, and %.1f rounds to one decimal,
            // so 1534 becomes 1.534 and shows as "1.5 KM". A missing distance shows "0.0 KM".
            viewHolder.timeTV.setText(String.format("%.1f",distance)+" KM");
        }else {
            viewHolder.timeTV.setText("0.0 KM");
        }
        // Tags are set on every bind so that a recycled view passes its current Item, not the one
        // it showed before.
        viewHolder.foodImageView.setTag(item);
        viewHolder.foodImageView.setOnClickListener(this);
        viewHolder.timeLL.setTag(item);
        viewHolder.timeLL.setOnClickListener(this);
        viewHolder.likeImageView.setTag(item);
        viewHolder.likeImageView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Sends the clicked view's id with its tagged Item; clicks from any other view id are
        // ignored.
        switch (view.getId()){
            case R.id.foodImageView:
                onEventListener.onEventListener(R.id.foodImageView, view.getTag());
                break;
            case R.id.timeLL:
                onEventListener.onEventListener(R.id.timeLL, view.getTag());
                break;
            case R.id.likeImageView:
                onEventListener.onEventListener(R.id.likeImageView, view.getTag());
                break;
        }
    }

    /**
     * Holds the child views of one sub_category_item cell so they are looked up only once.
     */
    private class ViewHolder {

        private TextView foodTitleTV;
        private ImageView foodImageView;
        private TextView orderDateTV;
        private TextView noOfLikesTV;
        private TextView costPerServingTV;
        private TextView timeTV;
        private ImageView likeImageView;
        private LinearLayout timeLL;
    }
}
