/*
 * Binds a list of Follow records to grid cells that show a profile picture, a name and a
 * follow/following button, and forwards taps to the hosting Context, which must implement
 * OnEventListener. The constructor reads the signed-in user's id from shared preferences once.
 * getView uses that id to hide the button on the user's own cell, and the button's click handler
 * uses it to hold back events for that cell. The isForOtherUser flag, set by the caller before the
 * list is drawn, decides what is written into each Follow's myProfile field during binding. Cells
 * are recycled through a ViewHolder kept in the view's tag, so visible state is rewritten on each
 * bind.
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
import in.nortavan.sharefood.bean.Follow;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAndFollowingAdapter extends ArrayAdapter<Follow> {
    Context context;
    private LayoutInflater inflater;
    /**
     * The same list is handed to the ArrayAdapter superclass, and getItem and getCount here read
     * this field directly.
     */
    private List<Follow> followList = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;
    /**
     * Stays null when no USER_ID is stored; the self-check in getView and the button click handler
     * then skip their comparisons.
     */
    private Long userId;
    private boolean isFollowing;
    private boolean isForOtherUser;

    public FollowAndFollowingAdapter(Context context, int resource, List<Follow> followList) {
        super(context, resource, followList);
        this.context=context;
        this.followList = followList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context , R.drawable.placeholder_user , null , null );
        // The cast throws ClassCastException at construction unless the context implements
        // OnEventListener, so the adapter must be created with the hosting screen as its context.
        this.onEventListener = (OnEventListener) context;
        // The empty check keeps Long.valueOf from running on a missing preference; a stored value
        // that is not a number would still throw NumberFormatException here.
        if(!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(context,"USER_ID")))
        userId =Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(context,"USER_ID"));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public Follow getItem(int position) {
        return followList.get(position);
    }

    @Override
    public int getCount() {
        return followList.size();
    }

    public List<Follow> getFollowList() {
        return followList;
    }

    /**
     * getItem and getCount read whatever list is set here.
     */
    public void setFollowList(List<Follow> followList) {
        this.followList = followList;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public boolean isForOtherUser() {
        return isForOtherUser;
    }

    public void setForOtherUser(boolean forOtherUser) {
        isForOtherUser = forOtherUser;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final Follow follow=getItem(position);
        // Inflates only when there is no recycled view; the holder is cached in the view's tag so
        // the findViewById lookups run once per cell.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.follow_grid_item,
                    parent,
                    false);
            viewHolder.profileImageView=(ImageView) convertView.findViewById(R.id.profileImageView);
            viewHolder.nameTV=(TextView)convertView.findViewById(R.id.nameTV);
            viewHolder.followUnFollowLL=(LinearLayout)convertView.findViewById(R.id.followUnFollowLL);
            viewHolder.addText = (TextView)convertView.findViewById(R.id.addText);
            viewHolder.followTV = (TextView)convertView.findViewById(R.id.followTV);
            viewHolder.followImage = (ImageView)convertView.findViewById(R.id.followImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset to VISIBLE first because a recycled cell may have been hidden by the self-check
        // below for the signed-in user's own entry.
        viewHolder.followUnFollowLL.setVisibility(View.VISIBLE);
        viewHolder.nameTV.setText((!TextUtils.isEmpty(follow.getName()) ? follow.getName() : ""));

            // Stays null when the Follow has no picture id, so the image loader gets a null URI
            // rather than a URL ending in "null".
            String profilePicPath = null;
            if (follow.getProfilePicId() != null) {
                profilePicPath = "http://203.0.113.10/sharefood/api/media/file/" + follow.getProfilePicId();
            }

            ImageLoader.getInstance().displayImage(profilePicPath, viewHolder.profileImageView, options, animateFirstListener);


        // Flag 1 draws the filled "Following" state with the image shown, and flag 0 draws the
        // green "Follow" state with the add text shown. Any other flag value leaves the recycled
        // cell's previous styling. Both outer branches draw the same way and differ only in the
        // myProfile value written into the Follow.
        if(isForOtherUser){
            follow.setMyProfile(false);
        if(follow.getFollowingFlag() == 1){
            viewHolder.followUnFollowLL.setBackgroundResource(R.drawable.rounded_search_color_button);
            viewHolder.followTV.setText("Following");
            viewHolder.addText.setVisibility(View.GONE);
            viewHolder.followImage.setVisibility(View.VISIBLE);
            viewHolder.followTV.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        else if(follow.getFollowingFlag() == 0) {
            viewHolder.followUnFollowLL.setBackgroundResource(R.drawable.rounded_green_button);
            viewHolder.followTV.setText("Follow");
            viewHolder.addText.setVisibility(View.VISIBLE);
            viewHolder.followImage.setVisibility(View.GONE);
            viewHolder.followTV.setTextColor(context.getResources().getColor(R.color.green_color));
        }
        }else if(!isForOtherUser){
            follow.setMyProfile(true);
            if(follow.getFollowingFlag() == 1){
                viewHolder.followUnFollowLL.setBackgroundResource(R.drawable.rounded_search_color_button);
                viewHolder.followTV.setText("Following");
                viewHolder.addText.setVisibility(View.GONE);
                viewHolder.followImage.setVisibility(View.VISIBLE);
                viewHolder.followTV.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }
            else if(follow.getFollowingFlag() == 0) {
                viewHolder.followUnFollowLL.setBackgroundResource(R.drawable.rounded_green_button);
                viewHolder.followTV.setText("Follow");
                viewHolder.addText.setVisibility(View.VISIBLE);
                viewHolder.followImage.setVisibility(View.GONE);
                viewHolder.followTV.setTextColor(context.getResources().getColor(R.color.green_color));
            }
        }
        // The signed-in user cannot follow themselves
        if(userId != null && userId.equals(follow.getUserId())){
            // INVISIBLE rather than GONE, so the cell keeps the button's space and stays the same
            // size as its neighbours.
            viewHolder.followUnFollowLL.setVisibility(View.INVISIBLE);
        }
        // The click handler reads the Follow back from the view's tag, so it always uses the item
        // most recently bound to this recycled cell.
        viewHolder.followUnFollowLL.setTag(follow);
        viewHolder.followUnFollowLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Follow follow =(Follow) v.getTag();
                // The event is sent, keyed by the layout id, only when a signed-in id is known and
                // differs from the tapped user's id; with no stored id nothing is sent.
                if(userId != null && !userId.equals(follow.getUserId())) {
                    onEventListener.onEventListener(R.id.followUnFollowLL, follow);
                }
            }
        });
        viewHolder.profileImageView.setTag(follow);
        viewHolder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Follow follow =(Follow) v.getTag();
                // Profile taps are forwarded without any user-id check, so they fire for the
                // signed-in user's own entry too.
                onEventListener.onEventListener(R.id.profileImageView,follow);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one follow_grid_item cell so they are looked up only once.
     */
    private class ViewHolder {

        private ImageView profileImageView;
        private TextView nameTV;
        private LinearLayout followUnFollowLL;
        public TextView followTV;
        private TextView addText;
        private ImageView followImage;

    }
}
