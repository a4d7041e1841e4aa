/*
 * Renders a chat thread from a list of Chat objects. A message goes to the sender side when its
 * from id equals the user id read from shared preferences at construction, and to the recipient
 * side otherwise. getView hides every optional view, shows a date header when a message's minute
 * differs from the previous message's, builds an image path from an image id or path, and shows
 * text and image bubbles. setOpponent must be called before any recipient row is bound, since
 * those rows read the opponent's name and picture id. Image taps pass the tagged Chat and the
 * tapped view's id to the hosting context's OnEventListener.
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
import in.nortavan.sharefood.bean.Chat;
import in.nortavan.sharefood.bean.Opponent;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<Chat> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<Chat> chatResponses = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Minute-precision forms of this message's and the previous message's creation times, compared
     * to decide the date header; they live in fields, so a value stays from the previous bind
     * until a later parse overwrites it.
     */
    private String createdTime;
    private String previousCreatedTime;
    private Opponent opponent;
    Context context;
    private Long recipientUserId;
    private ResultCallBack resultCallBack;
    private OnEventListener onEventListener;
    /**
     * Null when no USER_ID preference exists, in which case every message is laid out on the
     * recipient side.
     */
    private Long userId;
    public ChatAdapter(Context context, int layoutResourceId,List<Chat> chatResponses) {
        super(context, layoutResourceId, chatResponses);
        this.context = context;
        this.chatResponses = chatResponses;
        onEventListener = (OnEventListener) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_user,null,null);
        // Long.valueOf throws NumberFormatException if the stored preference is not a number.
        if(NortavanUtils.getInstance().getFromSharedPreference(context, "USER_ID")!=null){
            userId= Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(context, "USER_ID"));
        }
    }

    @Override public long getItemId(int position) { return position; }
    @Override public Chat getItem(int position) { return chatResponses.get(position); }
    @Override public int getCount() { return chatResponses.size(); }

    public List<Chat> getChatResponses() {
        return chatResponses;
    }

    public void setChatResponses(List<Chat> chatResponses) {
        this.chatResponses = chatResponses;
    }

    public Opponent getOpponent() {
        return opponent;
    }

    public void setOpponent(Opponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Chat chatResponse = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_item, parent, false);
            holder.recipientName = (TextView)convertView.findViewById(R.id.recipientName);
            holder.recipientMsgImage = (ImageView)convertView.findViewById(R.id.recipientMsgImage);
            holder.recipientMsgTV = (TextView)convertView.findViewById(R.id.recipientMsgTV);
            holder.chatLL = (LinearLayout)convertView.findViewById(R.id.chatLL);
            holder.senderMsgImage = (ImageView)convertView.findViewById(R.id.senderMsgImage);
            holder.senderText = (TextView)convertView.findViewById(R.id.senderText);
            holder.recipientLL = (LinearLayout)convertView.findViewById(R.id.recipientLL);
            holder.recipientNamePicLL = (LinearLayout)convertView.findViewById(R.id.recipientNamePicLL);
            holder.senderLL = (LinearLayout)convertView.findViewById(R.id.senderLL);
            holder.dateTV = (TextView)convertView.findViewById(R.id.dateTV);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Every optional view is hidden first because rows are recycled; the branches below show
        // only what the current message needs.
        holder.senderMsgImage.setVisibility(View.GONE);
        holder.recipientMsgImage.setVisibility(View.GONE);
        holder.senderLL.setVisibility(View.GONE);
        holder.recipientLL.setVisibility(View.GONE);
        holder.recipientName.setVisibility(View.GONE);
        holder.dateTV.setVisibility(View.GONE);


        try {
            if(chatResponse.getCreatedTime()!=null){
               // Drops the seconds, so two messages ten seconds apart within the same minute
               // produce equal strings and share one header.
               createdTime =  DateTime.getDateTime(chatResponse.getCreatedTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            if(chatResponse.getPreviousCreatedTime()!=null){
                previousCreatedTime =  DateTime.getDateTime(chatResponse.getPreviousCreatedTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String dateToShow = null;
        try {
            if(chatResponse.getCreatedTime()!=null){
                // The header text is produced separately from the comparison strings, in
                // day/month/two-digit-year form with hours and minutes.
                dateToShow =  DateTime.getDateFromUTC(chatResponse.getCreatedTime(),"yyyy-MM-dd HH:mm:ss","dd/MM/yy HH:mm");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Show the date header only when the minute changes from the previous message
        if(position==0 || !createdTime.equalsIgnoreCase(previousCreatedTime)){
            holder.dateTV.setVisibility(View.VISIBLE);
            holder.dateTV.setText(dateToShow);
        }else {
            holder.dateTV.setVisibility(View.GONE);
        }
        String imagePath = null;

        // An image id takes precedence over an image path; with neither, imagePath stays null and
        // no image bubble is shown.
        if(chatResponse.getImageId()!=null){
            imagePath = NortavanUtils.getInstance().getImageFullPath(chatResponse.getImageId(),"http://203.0.113.10/sharefood/api/media/file/");
        }else if(chatResponse.getImagePath()!=null){
            imagePath = NortavanUtils.getInstance().getImageFullPath(chatResponse.getImagePath(),"http://203.0.113.10/sharefood/api/media/file/");
        }

        // Both ids are Long, so equals compares values; a null user id or null from sends the
        // message to the recipient side.
        if(userId!=null && chatResponse.getFrom()!=null && chatResponse.getFrom().equals(userId)){
            // A message that carries only an image leaves the text bubble hidden.
            if(TextUtils.isEmpty(chatResponse.getMessage())){
                holder.senderLL.setVisibility(View.GONE);
            }else {
                holder.senderLL.setVisibility(View.VISIBLE);
                holder.senderText.setText(!TextUtils.isEmpty(chatResponse.getMessage()) ? chatResponse.getMessage()  : "");
            }
            if(imagePath!=null){
                holder.senderMsgImage.setVisibility(View.VISIBLE);
                // Message images use the food item placeholder rather than the user placeholder
                // held in options.
                ImageLoader.getInstance().displayImage(imagePath,holder.senderMsgImage,NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item,"",""), animateFirstListener);
            }
        }else {
            if(TextUtils.isEmpty(chatResponse.getMessage())){
                holder.recipientLL.setVisibility(View.GONE);
            }else {
                holder.recipientLL.setVisibility(View.VISIBLE);
                holder.recipientMsgTV.setText(!TextUtils.isEmpty(chatResponse.getMessage()) ? chatResponse.getMessage()  : "");
            }
            if(imagePath!=null){
                holder.recipientMsgImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imagePath,holder.recipientMsgImage,NortavanImage.getInstance().getDisplayImageOption(context, R.drawable.placeholder_item,"",""), animateFirstListener);
            }else {
                holder.recipientMsgImage.setVisibility(View.GONE);
            }

            // The opponent's name is shown when the previous message came from the current user,
            // which marks the start of a run of opponent messages, or on the first row when no
            // previous user id is known.
            if(chatResponse.getPreviousUserId()!=null){
                if(chatResponse.getPreviousUserId().equals(userId)){
                    holder.recipientName.setVisibility(View.VISIBLE);
                    holder.recipientName.setText(opponent.getName());
                }else {
                    holder.recipientName.setVisibility(View.GONE);
                }
            }else if(position==0){
                holder.recipientName.setVisibility(View.VISIBLE);
                holder.recipientName.setText(opponent.getName());
            }else {
                holder.recipientName.setVisibility(View.GONE);
            }

            // Reads the opponent on every recipient row, so a null opponent throws here even when
            // the name label stays hidden.
            if(opponent.getProfilePicId()!=null){
                String imagePath1  = "http://203.0.113.10/sharefood/api/media/file/"+opponent.getProfilePicId();
            }


        }
        // Tags and the click listener are set on both image views on every bind, including hidden
        // ones, so a tap always reports the Chat currently shown in that row.
        holder.senderMsgImage.setTag(chatResponse);
        holder.senderMsgImage.setOnClickListener(this);

        holder.recipientMsgImage.setTag(chatResponse);
        holder.recipientMsgImage.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // The tag is read before the id check; only the two image ids are forwarded, each with its
        // own id so the receiver can tell sender from recipient images.
        Chat chat = (Chat) v.getTag();
        switch (v.getId()){
            case R.id.recipientMsgImage:
                 onEventListener.onEventListener(R.id.recipientMsgImage,chat);
                break;
            case R.id.senderMsgImage:
                 onEventListener.onEventListener(R.id.senderMsgImage,chat);
                break;
        }
    }

    /**
     * Caches the views found once per inflated chat row for reuse when the row is recycled.
     */
    private class ViewHolder{
        private ImageView recipientMsgImage,senderMsgImage;
        private TextView recipientName,recipientMsgTV,senderText,messageTextView,dateTextView,dateTV;
        private LinearLayout chatLL,recipientNamePicLL,recipientLL,senderLL;
    }

}
