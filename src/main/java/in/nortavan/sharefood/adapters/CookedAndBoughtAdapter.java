/*
 * Binds Cooked items to cooked_item rows in one of two modes fixed by isBought. Both modes load
 * the featured photo and fill the likes count and food title. In bought mode the servings line is
 * filled and the time and likes areas are hidden. Otherwise the adapter converts the order closing
 * time, the collect-by time and the current time to milliseconds and shows an order count. It then
 * picks a status label of Completed, Cooking, To Cook or hours left, and writes status 3 back onto
 * the item when it picks Completed. Rows are recycled through a ViewHolder kept in the row's tag.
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
import in.nortavan.sharefood.bean.Cooked;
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

public class CookedAndBoughtAdapter extends ArrayAdapter<Cooked> {
    Context context;
    private List<Cooked> cookedList = new ArrayList<>();
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;

    public boolean isBought() {
        return isBought;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    /**
     * Set in the constructor and read on every bind, so a change through setBought applies only to
     * rows bound afterwards.
     */
    private boolean isBought;

    public CookedAndBoughtAdapter(Context context, int resource, List<Cooked> cookedList,boolean isBought) {
        super(context, resource, cookedList);
        this.context = context;
        this.cookedList = cookedList;
        this.isBought=isBought;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item, null, null);
        // The cast throws ClassCastException unless the Context implements OnEventListener.
        onEventListener = (OnEventListener) context;
    }

    private class ViewHolder {
        private ImageView cookedImageView;
        private LinearLayout timeLeftLL, timeStatusLL, likesLL;
        private TextView statusTV;
        public TextView countTv;
        private RelativeLayout boughtTotalRL;
        private TextView foodTitleTV,ordersTV;
        private LinearLayout ordersAndFoodTitleLL;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Cooked getItem(int position) {
        return cookedList.get(position);
    }

    @Override
    public int getCount() {
        return cookedList.size();
    }

    public List<Cooked> getCookedList() {
        return cookedList;
    }

    /**
     * getItem and getCount read this field, so the new list is what gets shown once the caller
     * calls notifyDataSetChanged.
     */
    public void setCookedList(List<Cooked> cookedList) {
        this.cookedList = cookedList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        Cooked cooked = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.cooked_item, parent, false);

            viewHolder.cookedImageView = (ImageView) convertView.findViewById(R.id.cookedImageView);
            viewHolder.timeLeftLL=(LinearLayout)convertView.findViewById(R.id.timeLeftLL);
            viewHolder.timeStatusLL=(LinearLayout)convertView.findViewById(R.id.timeStatusLL);
            viewHolder.likesLL=(LinearLayout)convertView.findViewById(R.id.likesLL);
            viewHolder.statusTV=(TextView)convertView.findViewById(R.id.statusTV);
            viewHolder.countTv=(TextView)convertView.findViewById(R.id.countTv);
            viewHolder.boughtTotalRL=(RelativeLayout)convertView.findViewById(R.id.boughtTotalRL);
            viewHolder.foodTitleTV=(TextView)convertView.findViewById(R.id.foodTitleTV);
            viewHolder.ordersTV=(TextView)convertView.findViewById(R.id.ordersTV);
            viewHolder.ordersAndFoodTitleLL=(LinearLayout)convertView.findViewById(R.id.ordersAndFoodTitleLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String featuredPhotoPath = null;
        // Only null is excluded here, so an id of 0 still builds a path.
        if (cooked.getFeaturedPhotoId() != null) {
            featuredPhotoPath = "http://203.0.113.10/sharefood/api/media/file/" + cooked.getFeaturedPhotoId();
        }

        ImageLoader.getInstance().displayImage(featuredPhotoPath, viewHolder.cookedImageView, options, animateFirstListener);

        // A null likes count shows as "0".
        viewHolder.countTv.setText(cooked.getLikes()!=null?""+cooked.getLikes():"0");

        viewHolder.foodTitleTV.setText(!TextUtils.isEmpty(cooked.getFoodTitle())?cooked.getFoodTitle():"");

        if(isBought){
            // Example: 4 servings shows "No of servings:4", while a null count shows just "0".
            viewHolder.ordersTV.setText(cooked.getNoOfServings()!=null?"No of servings:"+cooked.getNoOfServings():"0");
            viewHolder.timeLeftLL.setVisibility(View.GONE);
            viewHolder.likesLL.setVisibility(View.GONE);
        }
        else {
            long orderClosingTimeMillis = 0;
            // 0 marks a time that was empty or failed to parse, and every time check below treats
            // 0 as unknown rather than as a moment.
            if (!TextUtils.isEmpty(cooked.getOrderClosingTime())) {
                try {
                    // The string is passed through getDateFromUTC with the same pattern on both
                    // sides before getInMillis turns it into milliseconds.
                    orderClosingTimeMillis = DateTime.getInMillis(DateTime.getDateFromUTC(cooked.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            long collectByTimeMillis = 0;
            if (!TextUtils.isEmpty(cooked.getCollectByTime())) {
                try {
                    collectByTimeMillis = DateTime.getInMillis(DateTime.getDateFromUTC(cooked.getCollectByTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Date currentDate = new Date();

            long currentTimeMillis = 0;
            // The current time is formatted with the same pattern and also goes through
            // getInMillis, so all three values are compared in the same form. If that parse fails,
            // currentTimeMillis stays 0 and every time-based check below is skipped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                currentTimeMillis = DateTime.getInMillis(simpleDateFormat.format(currentDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Hidden in this mode, although the orders text is still set below.
            viewHolder.ordersAndFoodTitleLL.setVisibility(View.GONE);
            if (cooked.getTotalServings() != null) {
                int totalServings = cooked.getTotalServings();
                // Orders are total minus servings left, with a null left counted as 0: a total of
                // 10 with 4 left gives "No of orders:6".
                int servingsLeft = cooked.getServingsLeft() != null ? cooked.getServingsLeft() : 0;
                int count = totalServings - servingsLeft;
                viewHolder.ordersTV.setText("No of orders:" + count);
            }

            // its completed
            if (cooked.getStatus() == Constants.CANCELLED
                    || cooked.getStatus() == 3
                    || (orderClosingTimeMillis != 0
                    && currentTimeMillis != 0
                    && orderClosingTimeMillis < currentTimeMillis
                    && collectByTimeMillis > currentTimeMillis
                    && cooked.getTotalServings() != null
                    && cooked.getServingsLeft() != null
                    && cooked.getTotalServings().equals(cooked.getServingsLeft()))
                    || (collectByTimeMillis != 0
                    && currentTimeMillis != 0
                    && collectByTimeMillis < currentTimeMillis)) {
                // Completed is chosen in four cases: status Constants.CANCELLED, status 3,
                // ordering closed while collection is still open and no serving taken, or the
                // collect-by time passed. Example: closing an hour ago, collect-by two hours
                // ahead, total 5 and left 5 gives Completed.
                viewHolder.timeStatusLL.setBackgroundResource(R.color.green_color);
                viewHolder.statusTV.setText("Completed");
                // Writes 3 onto the item itself, so later binds of this item take the Completed
                // path on the status check alone.
                cooked.setStatus(3);
            } else {
                long hours = 0;
                if (currentTimeMillis != 0 && orderClosingTimeMillis != 0) {
                    if (orderClosingTimeMillis > currentTimeMillis) {
                        long diff = orderClosingTimeMillis - currentTimeMillis;
                        // Whole hours until ordering closes, rounded down: 5,400,000 ms is 1.5 h
                        // and shows 1. When closing has passed or either time is unknown, hours
                        // stays 0.
                        hours = diff / (60 * 60 * 1000);

                    }
                }
                // to cook
                viewHolder.timeStatusLL.setBackgroundResource(R.color.red_color);
                // Status 2 shows Cooking whatever the times. Next, a closed order window with
                // collection still open shows To Cook; that case only gets here when the serving
                // counts are missing or differ.
                if (cooked.getStatus() == 2) {
                    viewHolder.timeLeftLL.setVisibility(View.VISIBLE);
                    viewHolder.statusTV.setText("Cooking");
                } else if (orderClosingTimeMillis != 0
                        && currentTimeMillis != 0
                        && collectByTimeMillis != 0
                        && orderClosingTimeMillis < currentTimeMillis
                        && collectByTimeMillis > currentTimeMillis) {
                    viewHolder.timeLeftLL.setVisibility(View.VISIBLE);
                    viewHolder.statusTV.setText("To Cook");
                } else {
                    // Any other case shows the hour count, e.g. "3 hrs left"; if ordering has
                    // closed and the collect-by time is unknown, this gives "0 hrs left".
                    viewHolder.timeLeftLL.setVisibility(View.VISIBLE);
                    viewHolder.statusTV.setText(hours + " hrs left");
                }
            }
        }

        return convertView;
    }

}
