/*
 * Shows a paged list of chats, either the chats of one food when opened from a food detail screen
 * or the user's own chats filtered by three tabs. onCreate reads the intent extras, wires the
 * views and listeners, registers a refresh receiver and asks for page 1. The async tasks report
 * back through onResultListener or onErrorListener. The fields page, totalItemCount and
 * clickedItem are shared by scrolling, tab clicks, refresh broadcasts and the reload after
 * returning from DetailChatActivity, and page 1 replaces the list while later pages append to it.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.ChatUsersAdapter;
import in.nortavan.sharefood.asynctasks.GetChatsASyncTask;
import in.nortavan.sharefood.asynctasks.ViewChatOfFoodASyncTask;
import in.nortavan.sharefood.bean.Chat;
import in.nortavan.sharefood.bean.PromotionBean;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ResultCallBack, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnEventListener {

    private LinearLayout allLL, sharedLL, boughtLL;
    private TextView allTV, sharedTV, boughtTV,showHideDataTV;
    private LinearLayout chatHeaderLL;

    private ListView chatListView;

    /**
     * Selected tab and request type: 1, 2 or 3, set to 1 in onCreate and never changed in
     * food-detail mode because the tabs are hidden there.
     */
    private int clickedItem;
    private boolean isFromFoodDetail;
    private Long userId, foodId,foodPhotoId;

    /**
     * One-based number of the page to request next; onScroll raises it, onErrorListener lowers it
     * and reinitializePage returns it to 1.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter in onCreate and is changed in place by
     * onResultListener.
     */
    private List<Chat> chatList = new ArrayList<>();

    /**
     * Row count at which the last next-page request was made, or -1 when none is pending, so
     * onScroll fires only once per list size.
     */
    private int totalItemCount = -1;

    /**
     * Held in a field so that the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh push reloads quietly, with no progress dialog. It is ignored unless it
            // carries a PromotionBean with a target. It restarts at page 1 the food's chats in
            // food-detail mode, otherwise the current tab's list.
            if (intent.getAction().equalsIgnoreCase("REFRESH_MESSAGE")) {
                if(intent.getSerializableExtra("NOTICE_DATA") != null) {
                    PromotionBean bean = (PromotionBean) intent.getSerializableExtra("NOTICE_DATA");
                    if (bean != null && bean.getTarget() != null) {
                        reinitializePage();
                        if (isFromFoodDetail) {
                            makeViewChatRequest(false);
                        } else {
                            makeRequest(page, clickedItem, false);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        setHeader(true, false, "Chats", true);
        setFooter(true);
        highLightFooter();

        // Missing extras fall back to false and 0, so a plain start opens the tabbed list.
        isFromFoodDetail = getIntent().getBooleanExtra("IS_FROM_FOOD_DETAIL", false);
        userId = getIntent().getLongExtra("USER_ID", 0l);
        foodId = getIntent().getLongExtra("ITEM_ID", 0l);
        foodPhotoId = getIntent().getLongExtra("FOOD_PHOTO_ID", 0l);

        allLL = (LinearLayout) findViewById(R.id.allLL);
        sharedLL = (LinearLayout) findViewById(R.id.sharedLL);
        boughtLL = (LinearLayout) findViewById(R.id.boughtLL);

        allTV = (TextView)findViewById(R.id.allTV);
        sharedTV = (TextView)findViewById(R.id.sharedTV);
        boughtTV = (TextView)findViewById(R.id.boughtTV);
        showHideDataTV = (TextView)findViewById(R.id.showHideDataTV);

        chatListView = (ListView) findViewById(R.id.chatListView);

        chatHeaderLL = (LinearLayout) findViewById(R.id.chatHeaderLL);

        // The adapter wraps chatList from the start, so rows added later only need a
        // notifyDataSetChanged.
        chatListView.setAdapter(new ChatUsersAdapter(this, 1005, chatList));

        allLL.setOnClickListener(this);
        sharedLL.setOnClickListener(this);
        boughtLL.setOnClickListener(this);

        // The receiver is registered before the first request, so a refresh push that arrives
        // during loading is still handled.
        registerReceiver();

        // Highlighting the All tab and setting clickedItem to 1 matches the type 1 request made
        // just below.
        refreshLayout(R.id.allTV);
        clickedItem = 1;

        if (isFromFoodDetail) {
            chatHeaderLL.setVisibility(View.GONE);
            makeViewChatRequest(true);
        } else {
            makeRequest(page, 1, true);
        }

        chatListView.setOnItemClickListener(this);
        chatListView.setOnScrollListener(this);

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_MESSAGE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * The page comes from the shared field rather than from a parameter, so callers set or reset
     * page before calling. Without a network the page is treated as a failed one.
     */
    private void makeViewChatRequest(boolean isForProgress) {
        if (Utils.isNetworkAvailable(this)) {
            ViewChatOfFoodASyncTask asyncTask = new ViewChatOfFoodASyncTask(this, this, page, foodId, isForProgress);
            asyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * Without a network nothing is requested and the page is handled as a failed one. type is
     * passed both as the chat type and as the last argument.
     */
    private void makeRequest(int pageNumber, Integer type, boolean isForProgress) {
        if (Utils.isNetworkAvailable(this)) {
            GetChatsASyncTask asyncTask = new GetChatsASyncTask(this, this, pageNumber, type, isForProgress, type);
            asyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * Called before every reload from page 1, so the next onScroll can fire again for any list
     * size.
     */
    private void reinitializePage() {
        page = 1;
        totalItemCount = -1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The page counters are reset and a request is made only when the tab actually changes.
        // clickedItem 1, 2 or 3 is the request type, reused later by paging and by the reload
        // after returning from a chat.
        switch (view.getId()) {
            case R.id.allLL:
                if (clickedItem != 1) {
                    reinitializePage();
                    clickedItem = 1;
                    refreshLayout(R.id.allTV);
                    makeRequest(page, 1, true);
                }
                break;
            case R.id.sharedLL:
                if (clickedItem != 2) {
                    reinitializePage();
                    clickedItem = 2;
                    refreshLayout(R.id.sharedTV);
                    makeRequest(page, 2, true);
                }
                break;
            case R.id.boughtLL:
                if (clickedItem != 3) {
                    reinitializePage();
                    clickedItem = 3;
                    refreshLayout(R.id.boughtTV);
                    makeRequest(page, 3, true);
                }
                break;
        }
    }

    /**
     * Puts all three tab labels back to the line color and then colors the given one green. The id
     * must belong to a TextView in this layout.
     */
    private void refreshLayout(int id) {
        allTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        sharedTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        boughtTV.setTextColor(getResources().getColor(R.color.colorBlack_line));

        ((TextView)findViewById(id)).setTextColor(getResources().getColor(R.color.green_color));
    }

    /**
     * Results that are not a List are ignored. For example, page 1 with 50 chats replaces the list
     * with those 50, and page 2 with 30 more makes 80.
     */
    @Override
    public void onResultListener(Object object) {
        if (object instanceof List) {
            List<Chat> pageChats = (List) object;
            if (page == 1) {
                this.chatList.clear();
            }
            this.chatList.addAll(pageChats);

            // When the combined list is empty, the empty-state text is shown in place of the list
            // and the adapter is not touched.
            if(this.chatList.size()>0){
                showHideDataTV.setVisibility(View.GONE);
                chatListView.setVisibility(View.VISIBLE);

                ChatUsersAdapter adapter = (ChatUsersAdapter) chatListView.getAdapter();
                adapter.setChatList(this.chatList);
                // foodPhotoId is handed to the adapter again with every page, so it is also set
                // after a reload.
                adapter.setFoodPhotoId(foodPhotoId);
                adapter.notifyDataSetChanged();
            }else {
                showHideDataTV.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultListener(Object object, int type) {

    }

    @Override
    public void onErrorListener(Object object) {
        // The no-network path passes null, so it changes the paging state without showing a toast.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at this row count that did not come is asked for again at the next
        // scroll to the end.
        if (totalItemCount == chatList.size()) {
            // For example, when a scroll at 50 rows sets totalItemCount to 50 and page to 2, and
            // page 2 fails while the list still holds 50 rows, page goes back to 1 and
            // totalItemCount to -1.
            page--;
            totalItemCount = -1;
        }
    }

    /**
     * Opens the chat with request code 2000; onActivityResult reloads the list when that screen
     * returns RESULT_OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Chat chat = (Chat) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, DetailChatActivity.class);
        intent.putExtra("DATA", chat);
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of a full page is reached, only once per list size
        if (totalItemCount >= 50) {
            // The totalItemCount parameter shadows the field. For example, with 50 rows, 40 above
            // the screen and 10 visible, 40 + 10 >= 50 and the field is -1, so page 2 is requested
            // once. Later scroll events at 50 rows do nothing until the list grows or an error
            // resets the field. Lists shorter than 50 rows never page.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && this.totalItemCount != totalItemCount) {
                this.totalItemCount = totalItemCount;
                page++;

                if (isFromFoodDetail) {
                    makeViewChatRequest(true);
                } else {
                    makeRequest(page, clickedItem, true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the chat screen returns RESULT_OK, the current mode reloads from page 1 without a
        // progress dialog.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            reinitializePage();
            if (isFromFoodDetail) {
                makeViewChatRequest(false);
            } else {
                makeRequest(page, clickedItem, false);
            }
        }
    }

    @Override
    public void onEventListener(int type) {

    }

    /**
     * Row events from the adapter: the leftLL area opens a profile and the rightLinearL area opens
     * the chat, like a row click.
     */
    @Override
    public void onEventListener(int type, Object object) {
        if(object instanceof  Chat && type==R.id.leftLL){
            Chat chat = (Chat) object;

            Intent intent = new Intent(this, MeActivity.class);
            // Constants.profile_tab is shared static state and is set to 0 before MeActivity
            // starts.
            Constants.profile_tab =0;

            // The USER_ID extra and the other-user flag are added only when a user id is stored.
            // Long.valueOf throws NumberFormatException if the stored value is not a number.
            if(!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"))) {
                Long storedUserId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                intent.putExtra("USER_ID", chat.getProfileUserId());
                // The profile is flagged as another user's only when its id is non-null and
                // differs from the stored id, so an unknown profile id is never flagged.
                if (chat.getProfileUserId() != null && !chat.getProfileUserId().equals(storedUserId)) {
                    intent.putExtra("IS_FOR_OTHER_USERS", true);
                }
            }
            startActivity(intent);
        }else if(object instanceof  Chat && type==R.id.rightLinearL){
            Chat chat = (Chat) object;
            Intent intent = new Intent(this, DetailChatActivity.class);
            intent.putExtra("DATA", chat);
            startActivityForResult(intent, 2000);
        }
    }
}
