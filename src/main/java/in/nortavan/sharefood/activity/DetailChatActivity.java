/*
 * Shows one chat conversation and lets the user send text or an image, open a posted image, and
 * block, report or delete from a popup menu. The conversation is keyed by a group id taken from
 * the launching intent or from the passed Chat. Loads go through GetConversationASyncTask, and
 * their results come back to onResultListener, which refills the shared chatList and hands it to
 * the ChatAdapter through refreshChatList. Sending adds a local Chat to the list at once, then
 * either posts the text or uploads the image first. A "REFRESH_MESSAGE" broadcast, registered in
 * onCreate and unregistered in onDestroy, triggers a reload, and isSendingChat keeps loads from
 * overwriting the list while a post is in flight.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.ChatAdapter;
import in.nortavan.sharefood.asynctasks.BlockUserASyncTask;
import in.nortavan.sharefood.asynctasks.DeleteChatAsynctask;
import in.nortavan.sharefood.asynctasks.GetConversationASyncTask;
import in.nortavan.sharefood.asynctasks.PostChatAsyncTask;
import in.nortavan.sharefood.asynctasks.ReportUserASyncTask;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.bean.Chat;
import in.nortavan.sharefood.bean.ChatResponse;
import in.nortavan.sharefood.bean.Conversation;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.bean.Message;
import in.nortavan.sharefood.bean.MessageRecipient;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailChatActivity extends AppCompatActivity implements View.OnClickListener, OnEventListener,
        NortavanImageListener, ResultCallBack {
    private LinearLayout emotionsLL, photoLL, sendLL, backHeaderLL;
    private EditText sendEditText;
    private TextView headerNameTV;
    private ListView chatListView;
    private Chat chat;
    /**
     * One list instance, shared with the ChatAdapter and passed to the load tasks; it is cleared
     * and refilled in place and never reassigned.
     */
    private List<Chat> chatList = new ArrayList<>();
    /**
     * chatResponse is the message currently being built or posted; imageChatResponse holds the one
     * whose image is uploading, and it is copied back into chatResponse before posting.
     */
    private ChatResponse chatResponse, imageChatResponse;
    private Long toUserId, foodId;
    private String groupId, foodTitle;
    private ImageView menuImageView;
    private PopupWindow menuPopUp;
    private Point menuImageLocation;
    private Cook cook;
    private long time;
    private boolean isSendingChat;
    private Long opponentId;
    private String cameraImagePath;
    private String galleryImagePath;
    private boolean isFirstTime;
    private int page = 1;
    /**
     * When true, the next refreshChatList scrolls to the last row and clears the flag. It starts
     * true so the first load opens at the bottom.
     */
    private boolean moveToLast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_chat);
        isFirstTime = true;
        chat = (Chat) getIntent().getSerializableExtra("DATA");
        // Both ids default to -1 when the extra is absent.
        toUserId = getIntent().getLongExtra("USER_ID", -1);
        foodId = getIntent().getLongExtra("ITEM_ID", -1);
        groupId = getIntent().getStringExtra("GROUP_ID");
        foodTitle = getIntent().getStringExtra("FOOD_TITLE");
        // A passed Chat always overrides the FOOD_TITLE extra, but its group id is used only when
        // the GROUP_ID extra is empty or missing.
        if (chat != null) {
            foodTitle = chat.getFoodTitle();
            if (TextUtils.isEmpty(groupId))
                groupId = chat.getGroupId();
        }

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver();

        initializeHeader();
        initializeFooter();
        headerNameTV.setText(foodTitle);

        chatListView = (ListView) findViewById(R.id.chatListView);
        // The adapter is created once here; later updates go through refreshChatList rather than a
        // new adapter.
        chatListView.setAdapter(new ChatAdapter(this, 1005, chatList));
        // The first load runs without a progress indicator and passes the still-empty list.
        getChatRequest(false, chatList);
    }

    /**
     * When offline this does nothing, so no result callback follows and the list keeps its current
     * content.
     */
    private void getChatRequest(boolean isShowProgress, List<Chat> oldChatList) {
        if (Utils.isNetworkAvailable(this)) {
            GetConversationASyncTask getConversationASyncTask =
                    new GetConversationASyncTask(this, this, page, groupId, isShowProgress, oldChatList);
            getConversationASyncTask.execute();
        }
    }

    private void initializeFooter() {
        emotionsLL = (LinearLayout) findViewById(R.id.emotionsLL);
        photoLL = (LinearLayout) findViewById(R.id.photoLL);
        sendLL = (LinearLayout) findViewById(R.id.sendLL);
        sendEditText = (EditText) findViewById(R.id.sendEditText);

        emotionsLL.setOnClickListener(this);
        photoLL.setOnClickListener(this);
        sendLL.setOnClickListener(this);
    }

    private void initializeHeader() {
        backHeaderLL = (LinearLayout) findViewById(R.id.backHeaderLL);
        headerNameTV = (TextView) findViewById(R.id.headerNameTV);
        menuImageView = (ImageView) findViewById(R.id.menuImageView);

        menuImageView.setOnClickListener(this);
        backHeaderLL.setOnClickListener(this);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_MESSAGE");

        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose NOTICE_DATA is a PromotionBean with a non-null target causes
            // a reload; other broadcasts with this action are ignored.
            if (intent.getAction().equalsIgnoreCase("REFRESH_MESSAGE")) {
                PromotionBean promotion = (PromotionBean) intent.getSerializableExtra("NOTICE_DATA");
                if (promotion != null && promotion.getTarget() != null) {
                    getChatRequest(false, chatList);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The header, the footer and the popup menu items all share this handler, because
        // showMenuPopup sets this activity as the listener for the menu views.
        switch (v.getId()) {
            case R.id.photoLL:
                // The picker's choice comes back through onEventListener(int) as galleryLL or
                // cameraLL.
                MyDialog.editProfileCoverPhotoDialog(this, this, "Upload Image", null);
                break;
            case R.id.sendLL:
                // A null path means a text-only send; setChatResponseObject posts nothing when the
                // text is blank.
                setChatResponseObject(null);
                break;
            case R.id.backHeaderLL:
                // Returns RESULT_OK, the same as onBackPressed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.menuImageView:
                setMenuImage();
                break;
            case R.id.blockUserTV:
                // Each menu action runs only while the popup is showing, and it dismisses the
                // popup before opening its dialog.
                if (menuPopUp.isShowing()) {
                    menuPopUp.dismiss();

                    // The code 1 is matched in onEventListener(int, Object) to start the block
                    // request.
                    MyDialog.confirmationDialog(this, this, 1);

                }
                break;
            case R.id.reportUserTv:
                if (menuPopUp.isShowing()) {
                    menuPopUp.dismiss();
                    MyDialog.reportUserDialog(this, this);

                }
                break;
            case R.id.deleteChatTV:
                if (menuPopUp.isShowing()) {
                    menuPopUp.dismiss();
                    // The code 2 is matched in onEventListener(int, Object) to start the delete
                    // request.
                    MyDialog.confirmationDialog(this, this, 2);

                }
                break;
            case R.id.helpLL:
                if (menuPopUp.isShowing()) {
                    menuPopUp.dismiss();
                    Intent helpIntent = new Intent(this, HelpActivity.class);
                    startActivity(helpIntent);
                }
                break;
        }
    }

    /**
     * Both delete and block are keyed on groupId alone; when offline they silently do nothing.
     */
    private void makeDeleteRequest() {
        if (Utils.isNetworkAvailable(this)) {
            DeleteChatAsynctask deleteChatAsynctask = new DeleteChatAsynctask(this, this, groupId);
            deleteChatAsynctask.execute();
        }
    }

    private void makeBlockRequest() {
        if (Utils.isNetworkAvailable(this)) {
            BlockUserASyncTask blockUserASyncTask = new BlockUserASyncTask(this, this, groupId);
            blockUserASyncTask.execute();
        }
    }

    /**
     * Builds a fresh ChatResponse on every call. Text is included only if it is non-blank after
     * trimming, but it is stored untrimmed, so "  hi " is sent as "  hi ". With blank text and an
     * image path, the message carries only the image. Nothing is posted if there is neither text
     * nor an image.
     */
    private void setChatResponseObject(Object filePath) {
        chatResponse = new ChatResponse();
        Message message = new Message();
        MessageRecipient messageRecipient = new MessageRecipient();

        if (!TextUtils.isEmpty(sendEditText.getText().toString().trim())) {
            message.setMessage(sendEditText.getText().toString());
        }

        if (filePath != null) {
            message.setImagePath(filePath);
        }

        if (!TextUtils.isEmpty(sendEditText.getText().toString().trim()) || filePath != null) {
            chatResponse.setMessage(message);

            // The sender id comes from the "USER_ID" shared preference; when that is empty, the
            // recipient's from field stays unset.
            if (!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"))) {
                Long fromUserId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                messageRecipient.setFrom(fromUserId);
            }

            // Falls back to the passed Chat's group id when no group id was given.
            messageRecipient.setGroupId(TextUtils.isEmpty(groupId) ? chat.getGroupId() : groupId);
            chatResponse.setRecipient(messageRecipient);
            postChatRequest();
        }
    }

    private void postChatRequest() {
        if (Utils.isNetworkAvailable(this)) {
            // When offline, nothing is added and the typed text stays in the input box, because
            // only addMsgToList clears it.
            addMsgToList(chatResponse);

            // While this flag is set, loaded conversations are ignored. A result with request type
            // 1024 or an error clears it.
            isSendingChat = true;
            // An image is uploaded first. The message is posted only once the upload returns an
            // image id under request type 1023; a text sent meanwhile does not replace it.
            if (chatResponse.getMessage().getImagePath() != null) {
                imageChatResponse = chatResponse;
                // The upload task takes a list of paths; here it holds the single image path, and
                // only the first id returned is used.
                List<Object> objectList = new ArrayList<Object>();
                objectList.add(chatResponse.getMessage().getImagePath());
                makeUploadFileRequest(objectList);
            } else {
                postChat();
            }
        }
    }

    /**
     * Posts whatever chatResponse holds at the moment it is called.
     */
    private void postChat() {
        PostChatAsyncTask postChatAsyncTask = new PostChatAsyncTask(this, this, chatResponse, false);
        postChatAsyncTask.execute();
    }

    /**
     * Adds a local copy of the outgoing message so it shows before the server answers. It is
     * stamped with the current UTC time and the sender id, has no previous-time or previous-user
     * values, clears the input box and forces a scroll to the bottom.
     */
    private void addMsgToList(ChatResponse chatResponse) {
        Chat chat = new Chat();
        if (!TextUtils.isEmpty(chatResponse.getMessage().getMessage())) {
            chat.setMessage(chatResponse.getMessage().getMessage());
        }

        if (chatResponse.getMessage().getImagePath() != null) {
            chat.setImagePath(chatResponse.getMessage().getImagePath());
        }

        chat.setCreatedTime(DateTime.getNowInUTC());
        chat.setFrom(chatResponse.getRecipient().getFrom());
        sendEditText.setText("");
        chatList.add(chat);
        moveToLast = true;
        refreshChatList(null);
    }

    /**
     * Toggles the popup. It opens at the icon position recorded in onWindowFocusChanged.
     */
    public void setMenuImage() {
        if (menuPopUp != null && menuPopUp.isShowing()) {
            menuPopUp.dismiss();
        } else {
            showMenuPopup(menuImageLocation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick is ignored. The path stored earlier by
        // onEventListener(int) is passed in, and the saved result returns through onEvent(int,
        // Object).
        if (resultCode == RESULT_OK) {
            if (requestCode == NortavanImage.SELECT_FILE) {
                NortavanImage.getInstance().saveOnActivityResult(this, this, galleryImagePath, NortavanImage.SELECT_FILE, data);
            } else if (requestCode == NortavanImage.TAKE_PICTURE) {
                NortavanImage.getInstance().saveOnActivityResult(this, this, cameraImagePath, NortavanImage.TAKE_PICTURE, data);
            }
        }
    }

    /**
     * A new popup is inflated each time the menu opens; the previous instance is only replaced in
     * menuPopUp.
     */
    private void showMenuPopup(Point p) {

        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menuPopup);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View menuPopUpView = layoutInflater.inflate(R.layout.chat_types, viewGroup);

        menuPopUp = new PopupWindow(menuPopUpView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopUp.setFocusable(true);

        TextView blockUserTV = (TextView) menuPopUpView.findViewById(R.id.blockUserTV);
        TextView reportUserTv = (TextView) menuPopUpView.findViewById(R.id.reportUserTv);
        TextView deleteChatTV = (TextView) menuPopUpView.findViewById(R.id.deleteChatTV);
        LinearLayout helpLL = (LinearLayout) menuPopUpView.findViewById(R.id.helpLL);
        ImageView menuImageView = (ImageView) menuPopUpView.findViewById(R.id.menuImageView);

        helpLL.setOnClickListener(this);
        blockUserTV.setOnClickListener(this);
        reportUserTv.setOnClickListener(this);
        deleteChatTV.setOnClickListener(this);
        // The popup's own icon reuses R.id.menuImageView, so clicking it goes to setMenuImage,
        // which dismisses the popup while it is showing.
        menuImageView.setOnClickListener(this);

        // Offset to place the popup a bit below the button's position.
        int OFFSET_X = 0;
        int OFFSET_Y = (int) getResources().getDimension(R.dimen.side_menu_offset_y);

        menuPopUp.setBackgroundDrawable(new BitmapDrawable());
        // For example, with the icon at (900, 60) and a y offset of 40, the popup's top-left
        // corner is placed at (900, 100).
        menuPopUp.showAtLocation(menuPopUpView, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Records the header menu icon's screen position on each focus change. Until the first
        // call, menuImageLocation is null.
        int[] location = new int[2];
        ImageView menuImageView = (ImageView) findViewById(R.id.menuImageView);
        menuImageView.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        menuImageLocation = new Point();
        menuImageLocation.x = location[0];
        menuImageLocation.y = location[1];
    }

    @Override
    public void onEventListener(int type) {
        if (type == R.id.galleryLL) {
            // The returned path is kept so that onActivityResult can pass it back to the image
            // helper.
            galleryImagePath = NortavanImage.getInstance().captureImageFromSdCard(this);
        } else if (type == R.id.cameraLL) {
            cameraImagePath = NortavanImage.getInstance().captureImageFromCamera(this);
        }
    }

    @Override
    public void onEventListener(int type, Object object) {
        // The branch is chosen by both the event id and the object's type, so a matching id with
        // the wrong object type is ignored.
        if (object instanceof Integer && type == R.id.yesLL) {
            Integer confirmationCode = (Integer) object;

            if (confirmationCode == 1) {
                makeBlockRequest();
            } else if (confirmationCode == 2) {
                makeDeleteRequest();
            }
        } else if (object instanceof String && type == R.id.reportLL) {
            String reason = (String) object;
            makeReportUserRequest(reason);
        } else if (object instanceof Chat && type == R.id.recipientMsgImage) {
            Chat chat = (Chat) object;
            switchToOtherActivity(chat);
        } else if (object instanceof Chat && type == R.id.senderMsgImage) {
            Chat chat = (Chat) object;
            switchToOtherActivity(chat);
        }
    }

    /**
     * The viewer is given a one-element list holding the chat's image id, with the start position
     * set to 0.
     */
    private void switchToOtherActivity(Chat chat) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.putExtra("ORDER", true);
        List<Long> longList = new ArrayList<>();
        longList.add(chat.getImageId());
        intent.putExtra("DATA",(Serializable) longList);
        intent.putExtra("POSITION", 0);
        startActivity(intent);
    }

    private void makeReportUserRequest(String reason) {
        if (Utils.isNetworkAvailable(this)) {
            // opponentId is set only after a load has returned a Conversation; before that it is
            // null.
            ReportUserASyncTask reportUserASyncTask = new ReportUserASyncTask(this, this, opponentId, reason);
            reportUserASyncTask.execute();
        }
    }

    @Override
    public void onEvent(int requestType) {

    }

    @Override
    public void onEvent(int requestType, Object object) {
        // Both picker sources lead to setChatResponseObject, with the returned object used as the
        // image path; a null object is ignored.
        if (requestType == NortavanImage.SELECT_FILE && object != null) {
            setChatResponseObject(object);
        } else if (requestType == NortavanImage.TAKE_PICTURE && object != null) {
            setChatResponseObject(object);
        }
    }

    private void makeUploadFileRequest(List<Object> objectList) {
        // 1023 is the request type that onResultListener(Object, int) matches to read the uploaded
        // image ids.
        new UploadFileAsyncTask(this, this, objectList, 1023, true).execute();
    }

    @Override
    public void onResultListener(Object object) {
        // A loaded Conversation replaces the whole list unless a send is in flight, which keeps
        // the local copy visible. Each chat after the first gets the time and sender of the chat
        // before it: for A(t1, u1) followed by B(t2, u2), B gets t1 and u1, and A gets neither.
        if (object instanceof Conversation) {
            Conversation conversation = (Conversation) object;
            List<Chat> conversationChats = conversation.getConversations();

            if (!isSendingChat) {
                chatList.clear();

                for (int i = 0; i < conversationChats.size(); i++) {
                    Chat chat = conversationChats.get(i);
                    if (i != 0) {
                        chat.setPreviousCreatedTime(conversationChats.get(i - 1).getCreatedTime());
                        chat.setPreviousUserId(conversationChats.get(i - 1).getFrom());
                    }
                    chatList.add(chat);
                }

                refreshChatList(conversation);
            }
        } else if (object instanceof CommonResponse) {
            CommonResponse commonResponse = (CommonResponse) object;
            // A CommonResponse with code 2000 triggers a reload into the same list.
            if (commonResponse.getCode() == 2000) {
                getChatRequest(false, chatList);
            }
        }
    }

    /**
     * The opponent, and with it opponentId, is updated only when a Conversation is passed in.
     * Local sends pass null and keep the previous opponent.
     */
    private void refreshChatList(Conversation conversation) {
        final ChatAdapter adapter = (ChatAdapter) chatListView.getAdapter();

        if (conversation != null) {
            adapter.setOpponent(conversation.getOpponent());
            opponentId = conversation.getOpponent().getOpponentUserId();
        }

        adapter.setChatResponses(chatList);
        adapter.notifyDataSetChanged();

        if (moveToLast) {
            moveToLast = false;
            // The scroll is posted so that it runs after the list has taken in the new rows. With
            // 12 rows, row 11 is selected.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(adapter.getCount() - 1);
                }
            });
        }
    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // This only ends the sending state; the list is not reloaded here.
        if (requestType == 1024) {
            isSendingChat = false;
        } else if (requestType == 1023 && object instanceof List) {
            List<Long> longList = (List<Long>) object;

            // An empty id list means nothing is posted.
            if (longList.size() > 0) {
                chatResponse = imageChatResponse;
                Message message = chatResponse.getMessage();
                message.setImageId(longList.get(0));
                chatResponse.setMessage(message);
                postChat();
            }

        } else if (object instanceof CommonResponse && requestType == 5021) {
            MyDialog.makeToast(this, "User blocked");

        } else if (object instanceof CommonResponse && requestType == 1025) {
            MyDialog.makeToast(this, "Chat Deleted");
            // After a delete, the conversation is reloaded with a null old list instead of
            // chatList.
            getChatRequest(false, null);
        } else if (object instanceof CommonResponse && requestType == 1026) {
            MyDialog.orderConfirmationDialog(this, this, "Report User!", "Report submitted. The admins will look into this matter!");
            getChatRequest(false, chatList);
        }
    }

    @Override
    public void onErrorListener(Object object) {
        // Any error clears the sending flag so that later loads apply again. The message is shown
        // only when the object is non-null, using its toString.
        isSendingChat = false;
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves the same as the header back button.
        setResult(RESULT_OK);
        finish();
    }
}
