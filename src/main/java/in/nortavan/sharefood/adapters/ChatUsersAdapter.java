/*
 * Binds each Chat in the supplied list to a chat_grid_item row. For each row it loads a food
 * picture and a profile picture through the shared ImageLoader, fills the food title, name and
 * message, and shows a date and a time derived from the created time. An unread badge appears only
 * for a non-zero count. Rows are recycled through a ViewHolder kept as the row's tag, so every
 * bind sets each text and visibility again. Both click areas of a row carry that row's Chat as
 * their tag and route clicks through this adapter's onClick to the hosting Context, which must
 * implement OnEventListener.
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
import in.nortavan.sharefood.bean.Chat;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.DateTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ChatUsersAdapter extends ArrayAdapter<Chat> implements View.OnClickListener {
    Context context;
    /**
     * Backing list read by getItem and getCount; the constructor replaces this empty initial list
     * with the caller's list reference, not a copy.
     */
    private List<Chat> chatList = new ArrayList<>();
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private DisplayImageOptions userOptions;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;
    /**
     * When set to a non-zero id, this one photo replaces every row's food picture; null or 0
     * leaves each chat's own featured photo in use.
     */
    private Long foodPhotoId;


    public ChatUsersAdapter(Context context, int resource, List<Chat> chatList) {
        super(context, resource, chatList);
        this.context = context;
        this.chatList = chatList;
        // The cast throws ClassCastException unless the Context passed in implements
        // OnEventListener; all row clicks are reported to it.
        onEventListener = (OnEventListener) context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Food pictures and profile pictures get separate option sets built with different
        // placeholder drawables.
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item, null, null);
        userOptions = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_user, null, null);
    }

    private class ViewHolder {
        private ImageView foodImageView;
        private ImageView profileImageView;
        private TextView messageTV;
        private TextView nameTV, foodNameTV;
        private TextView timeTV, dateTV;
        private LinearLayout leftLL;
        private RelativeLayout upcomingFoodItemsRL, rightLinearL;
        private TextView upcomingItemsCount;

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the Chat in it
        // when the list changes.
        return position;
    }

    @Override
    public Chat getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    public List<Chat> getChatList() {
        return chatList;
    }

    /**
     * getItem and getCount read this field rather than ArrayAdapter's own storage, so the new list
     * is what gets shown; callers still need notifyDataSetChanged to refresh the rows.
     */
    public void setChatList(List<Chat> chatList) {
        this.chatList = chatList;
    }

    public Long getFoodPhotoId() {
        return foodPhotoId;
    }

    public void setFoodPhotoId(Long foodPhotoId) {
        this.foodPhotoId = foodPhotoId;
    }

    @Override
    public void onClick(View view) {
        // Both click targets are tagged with the Chat bound in getView, so the cast recovers the
        // row's item; a view with any other id falls through the switch and reports nothing.
        Chat chat = (Chat) view.getTag();

        switch (view.getId()) {

            case R.id.leftLL:
                onEventListener.onEventListener(R.id.leftLL, chat);
                break;

            case R.id.rightLinearL:
                onEventListener.onEventListener(R.id.rightLinearL, chat);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        Chat chat = getItem(position);

        // Inflation and child lookups happen only when no recycled row is offered; otherwise the
        // lookups stored in the tag are reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_grid_item, parent, false);

            viewHolder.profileImageView = (ImageView) convertView.findViewById(R.id.profileImageView);
            viewHolder.foodNameTV = (TextView) convertView.findViewById(R.id.foodNameTV);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            viewHolder.messageTV = (TextView) convertView.findViewById(R.id.messageTV);
            viewHolder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            viewHolder.foodImageView = (ImageView) convertView.findViewById(R.id.foodImageView);
            viewHolder.upcomingFoodItemsRL = (RelativeLayout) convertView.findViewById(R.id.upcomingFoodItemsRL);
            viewHolder.upcomingItemsCount = (TextView) convertView.findViewById(R.id.upcomingItemsCount);
            viewHolder.leftLL = (LinearLayout) convertView.findViewById(R.id.leftLL);
            viewHolder.rightLinearL = (RelativeLayout) convertView.findViewById(R.id.rightLinearL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String featuredPhotoPath = null;
        // A null or 0 featured id leaves the path null.
        if (chat.getFeaturedPhotoId() != null && chat.getFeaturedPhotoId() != 0) {
            featuredPhotoPath = "http://203.0.113.10/sharefood/api/media/file/" + chat.getFeaturedPhotoId();
        }

        // Checked after the chat's own id, so a set adapter-wide id wins for every row.
        if (foodPhotoId != null && foodPhotoId != 0) {
            featuredPhotoPath = "http://203.0.113.10/sharefood/api/media/file/" + foodPhotoId;
        }

        String profilePicturePath = null;
        // Unlike the food photo, an id of 0 is not excluded here.
        if (chat.getProfilePicId() != null) {
            profilePicturePath = "http://203.0.113.10/sharefood/api/media/file/" + chat.getProfilePicId();
        }
        ImageLoader.getInstance().displayImage(featuredPhotoPath, viewHolder.foodImageView, options, animateFirstListener);
        ImageLoader.getInstance().displayImage(profilePicturePath, viewHolder.profileImageView, userOptions, animateFirstListener);
            viewHolder.foodNameTV.setText(!TextUtils.isEmpty(chat.getFoodTitle()) ? chat.getFoodTitle() : "");

        viewHolder.nameTV.setText(!TextUtils.isEmpty(chat.getName()) ? chat.getName() : "");
        viewHolder.messageTV.setText(!TextUtils.isEmpty(chat.getMessage()) ? chat.getMessage() : "");

        String formattedDate = null;
        // The created time is parsed twice with the same input pattern, once into a dd/MM/yy date
        // and once into an HH:mm time; on an empty value or a ParseException the string stays
        // null, and setText(null) leaves that view empty.
        if (!TextUtils.isEmpty(chat.getCreatedTime())) {
            try {
                formattedDate = DateTime.getDateFromUTC(chat.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yy");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String formattedTime = null;
        if (!TextUtils.isEmpty(chat.getCreatedTime())) {
            try {
                formattedTime = DateTime.getDateFromUTC(chat.getCreatedTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The unread count is a string: "3" shows the badge with 3, while an empty value or "0"
        // hides it. The else branch matters because a recycled row may still show an earlier
        // badge.
        if (!TextUtils.isEmpty(chat.getMessageUnreadCount()) && !chat.getMessageUnreadCount().equalsIgnoreCase("0")) {
            viewHolder.upcomingFoodItemsRL.setVisibility(View.VISIBLE);
            viewHolder.upcomingItemsCount.setText(chat.getMessageUnreadCount());
        } else {
            viewHolder.upcomingFoodItemsRL.setVisibility(View.GONE);
        }

        viewHolder.dateTV.setText(formattedDate);
        viewHolder.timeTV.setText(formattedTime);
        // Tags and listeners are set on every bind, so onClick gets the Chat for this position
        // rather than the one a recycled row held before.
        viewHolder.leftLL.setTag(chat);
        viewHolder.rightLinearL.setTag(chat);
        viewHolder.rightLinearL.setOnClickListener(this);
        viewHolder.leftLL.setOnClickListener(this);

        return convertView;
    }

}
