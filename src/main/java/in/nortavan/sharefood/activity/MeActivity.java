/*
 * Shows one user's profile, either the signed-in user's own or another user's, chosen in onCreate
 * from intent extras. The screen has a header with cover, photo, star rating and counts, and below
 * it one of four tabs: followers and following in a ListView, cooked and bought in a header grid.
 * Async tasks report back through the ResultCallBack methods, which the activity tells apart by
 * result type and a request code: 2000 for the profile, 1010 for follow pages, 1011 for cooked or
 * bought pages, and 1006 or 1007 for cover or profile photos. The page and totalItemCount fields
 * are shared by onScroll, the tab clicks and onErrorListener. A receiver registered in onCreate
 * and unregistered in onDestroy fetches the profile again when refresh broadcasts arrive.
 */
package in.nortavan.sharefood.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.CookedAndBoughtAdapter;
import in.nortavan.sharefood.adapters.FollowAndFollowingAdapter;
import in.nortavan.sharefood.asynctasks.CancelDishASyncTask;
import in.nortavan.sharefood.asynctasks.EditProfileAsynctask;
import in.nortavan.sharefood.asynctasks.GetCookedItemsASyncTask;
import in.nortavan.sharefood.asynctasks.GetFollowUnFollowASyncTask;
import in.nortavan.sharefood.asynctasks.GetFollowersASyncTask;
import in.nortavan.sharefood.asynctasks.GetMyProfileDetailsASyncTask;
import in.nortavan.sharefood.asynctasks.GetProfileASyncTask;
import in.nortavan.sharefood.asynctasks.GetUserProfileASyncTask;
import in.nortavan.sharefood.asynctasks.StartCookingDishASyncTask;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.bean.Cooked;
import in.nortavan.sharefood.bean.Follow;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.bean.ProfileResponse;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.DateTime;
import in.nortavan.sharefood.utils.NortavanUtils;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as click, dialog, image, scroll and grid-item listener for itself, so the views, dialogs
 * and tasks it starts all call back into the same fields and flags.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener, OnEventListener, ResultCallBack, NortavanImageListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    LoginData loginData;
    private ImageView profileImageView, coverImageView, menuImageView, backImageView, notificationsImageView;
    private LinearLayout editProfileLL, ratingLL, followersLL, followingLL, cookedLL, boughtLL, safetyCertifiedLL, dataLL, reviewsLL;
    private TextView nameTV, followersCountTV, cookedCountTV, boughtCountTv, followersTV, followingCountTv, cookedTv, boughtTv, editOrFollowTV, descriptionTV, dataTextView, reviewsTextView, headerNameTV;
    private ListView followAndFollowingListView;
    private GridView foodItemsGridView;

    private Bitmap originalBitmap;
    private LayoutInflater inflater;

    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstListener;
    /**
     * Selected tab: 1 followers, 2 following, 3 cooked, 4 bought. It stays 0 until the first tab
     * is opened, and callbacks read it to decide which view and message to update.
     */
    private int typeClicked;

    /**
     * Backing rows for the followers/following adapter; it is cleared on page 1 and appended to on
     * later pages.
     */
    private List<Follow> followList = new ArrayList<Follow>();
    /**
     * Backing items for the cooked/bought grid, filled the same way as followList and indexed
     * directly by onItemClick.
     */
    private List<Cooked> cookedList = new ArrayList<Cooked>();
    private CookedAndBoughtAdapter cookedAndBoughtAdapter;
    /**
     * The profile now shown. It is set by the 2000 callback, and the click, share and follow paths
     * that read it expect that callback to have arrived.
     */
    private ProfileResponse profileResponse;
    private TextView addressTV;
    /**
     * Signed-in user's editable profile, sent to the server when a new cover or profile photo is
     * saved.
     */
    private Profile profile;
    private View listHeaderView;
    private View gridHeaderView;
    /**
     * The first uploaded file id and its type (1006 cover, 1007 profile) are kept here. If the
     * Profile must be fetched first, the save resumes from these fields when it arrives.
     */
    private Long uploadedPhotoId;
    private Long coverPhotoId;
    private int uploadedPhotoType;

    private Follow follow;
    private TextView followingTv;
    private View descriptionView;
    private GridViewWithHeaderAndFooter cookedBoughtGridView;
    /**
     * 1-based page of the open tab; reinitializePage resets it to 1 whenever a tab is opened.
     */
    private int page = 1;
    /**
     * View count at which the last extra page was requested, or -1 when none is pending. onScroll
     * compares against it so each count triggers one request, and onErrorListener uses it to roll
     * back.
     */
    private int totalItemCount = -1;
    /**
     * 0 when the follow toggle came from the header button, Constants.LIST_FOLLOW when it came
     * from a list row; onResultListener branches on it.
     */
    private int listFollow;
    /**
     * Desired follow state handed to GetFollowUnFollowASyncTask. It is set just before each toggle
     * request and read again when the result comes in.
     */
    private boolean isFollowing;
    private boolean isForOtherUser;
    /**
     * Id of the profile on screen, taken from each profile response and used by the follower,
     * cooked and follow requests.
     */
    private Long userId;
    /**
     * Screen position of the menu icon, recorded in onWindowFocusChanged and used as the popup
     * anchor.
     */
    private Point menuImageLocation;
    /**
     * Paths returned when the gallery or camera is launched. They are held across the external
     * activity so onActivityResult can pass the matching one on.
     */
    private String cameraImagePath, galleryImagePath;
    /**
     * 1006 after a cover tap and 1007 after a profile-photo tap. onEvent later passes it to the
     * upload as the file type.
     */
    private int requestType;
    /**
     * Food id of the last tapped cooked item; the start-cooking and cancel-dish requests send it.
     */
    private Long cookedItemFoodId;
    private PopupWindow menuPopUp;
    /**
     * Set after an edit returns RESULT_OK. From then on a profile response reopens only the
     * current grid tab instead of always opening the cooked tab.
     */
    private boolean isFromOnActivityResult;
    /**
     * Last tapped grid item; the view-listing dialog action reads its food id.
     */
    private Cooked cooked;
    private boolean isForUnsecured;
    private boolean isFromOrders;
    private Long myUserId;
    private Long otherUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        setFooter(true);
        // Registered before any request is made, and paired with the unregister in onDestroy.
        registerMyReceiver();


        this.inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Two copies of the same header layout are inflated because the list and the grid each
        // need their own header view. The header fields point at only one copy at a time.
        listHeaderView = inflater.inflate(R.layout.profile_header, null);
        gridHeaderView = inflater.inflate(R.layout.profile_header, null);
        highLightFooter();
        options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.banner, null, null);

        animateFirstListener = new AnimateFirstDisplayListener();

        // The detail bar has to be bound before the branch below sets the back and notification
        // icon visibility.
        initializeDetailHeader();
        // Binds the header fields to the list copy. profileResponse is still null here, so the
        // nested setProfileDetails call does nothing.
        initializeProfileHeader(listHeaderView);
        followAndFollowingListView = (ListView) findViewById(R.id.followAndFollowingListView);
        // The header is added before setAdapter, so the ListView wraps the adapter in a
        // HeaderViewListAdapter, which notifyListAdapter relies on when it unwraps it.
        followAndFollowingListView.addHeaderView(listHeaderView);
        followAndFollowingListView.setAdapter(new FollowAndFollowingAdapter(this, 1005, followList));
        cookedBoughtGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.cookedBoughtGridView);
        cookedBoughtGridView.addHeaderView(gridHeaderView);
        // Draws five empty stars until a rating arrives; it relies on ratingLL having been bound
        // on the line above.
        setRating(0.0);

        // The id defaults to 0, which counts as no other user.
        otherUserId = getIntent().getLongExtra("USER_ID", 0);
        isForOtherUser = getIntent().getBooleanExtra("IS_FOR_OTHER_USERS", false);
        isForUnsecured = getIntent().getBooleanExtra("IS_FOR_UNSECURED", false);
        isFromOrders = getIntent().getBooleanExtra("IS_FROM_ORDERS", false);
        // Another user's profile is loaded when a non-zero id comes with the other-user flag, or
        // when the unsecured flag is set on its own. For example, USER_ID 42 without
        // IS_FOR_OTHER_USERS takes the own-profile branch.
        if ((otherUserId != 0 && isForOtherUser) || isForUnsecured) {
            backImageView.setVisibility(View.VISIBLE);
            notificationsImageView.setVisibility(View.VISIBLE);
            getOtherUsersProfile();
        } else {
            backImageView.setVisibility(View.GONE);
            makeProfileRequest(true);
        }

        // Both views feed the same onScroll, which pages whichever one is visible.
        followAndFollowingListView.setOnScrollListener(this);
        cookedBoughtGridView.setOnScrollListener(this);
    }

    /**
     * Rebinds every header field to the given copy so that later text, colour and visibility
     * changes land on the header that is visible. It then refills that copy from the cached
     * profileResponse, because the other copy may hold older data or none.
     */
    private void initializeProfileHeader(View view) {

        nameTV = (TextView) view.findViewById(R.id.nameTV);
        reviewsTextView = (TextView) view.findViewById(R.id.reviewsTextView);
        addressTV = (TextView) view.findViewById(R.id.addressTV);
        coverImageView = (ImageView) view.findViewById(R.id.coverImageView);
        profileImageView = (ImageView) view.findViewById(R.id.profileImageView);
        editProfileLL = (LinearLayout) view.findViewById(R.id.editProfileLL);
        ratingLL = (LinearLayout) view.findViewById(R.id.ratingLL);
        followersLL = (LinearLayout) view.findViewById(R.id.followersLL);
        followersCountTV = (TextView) view.findViewById(R.id.followersCountTV);
        followersTV = (TextView) view.findViewById(R.id.followersTV);
        followingLL = (LinearLayout) view.findViewById(R.id.followingLL);
        followingCountTv = (TextView) view.findViewById(R.id.followingCountTv);
        followingTv = (TextView) view.findViewById(R.id.followingTv);
        cookedLL = (LinearLayout) view.findViewById(R.id.cookedLL);
        cookedCountTV = (TextView) view.findViewById(R.id.cookedCountTV);
        cookedTv = (TextView) view.findViewById(R.id.cookedTv);
        boughtLL = (LinearLayout) view.findViewById(R.id.boughtLL);
        boughtCountTv = (TextView) view.findViewById(R.id.boughtCountTv);
        boughtTv = (TextView) view.findViewById(R.id.boughtTv);
        safetyCertifiedLL = (LinearLayout) view.findViewById(R.id.safetyCertifiedLL);
        editOrFollowTV = (TextView) view.findViewById(R.id.editOrFollowTV);
        descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
        descriptionView = view.findViewById(R.id.descriptionView);
        dataLL = (LinearLayout) view.findViewById(R.id.dataLL);
        dataTextView = (TextView) view.findViewById(R.id.dataTextView);
        reviewsLL = (LinearLayout) view.findViewById(R.id.reviewsLL);


        // Listeners are set on whichever copy is passed in, so each copy gets them the first time
        // its tab is opened.
        editProfileLL.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        followersLL.setOnClickListener(this);
        followingLL.setOnClickListener(this);
        cookedLL.setOnClickListener(this);
        boughtLL.setOnClickListener(this);
        reviewsLL.setOnClickListener(this);

        setProfileDetails(profileResponse);

    }

    /**
     * Fetches the profile of otherUserId; while offline nothing is requested.
     */
    private void getOtherUsersProfile() {
        if (Utils.isNetworkAvailable(this)) {
            GetUserProfileASyncTask getUserProfileASyncTask = new GetUserProfileASyncTask(this, this, otherUserId);
            getUserProfileASyncTask.execute();
        }
    }

    /**
     * These views belong to the activity layout rather than the header, so they are bound once.
     */
    private void initializeDetailHeader() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        notificationsImageView = (ImageView) findViewById(R.id.notificationsImageView);
        menuImageView = (ImageView) findViewById(R.id.menuImageView);
        headerNameTV = (TextView) findViewById(R.id.headerNameTV);
        backImageView.setVisibility(View.GONE);


        backImageView.setOnClickListener(this);
        menuImageView.setOnClickListener(this);
        notificationsImageView.setOnClickListener(this);
    }

    /**
     * showProgress is false for receiver-driven refreshes, so background updates do not show a
     * progress indicator.
     */
    private void makeProfileRequest(boolean showProgress) {
        if (Utils.isNetworkAvailable(this)) {
            GetMyProfileDetailsASyncTask getMyProfileASyncTask = new GetMyProfileDetailsASyncTask(this, this, showProgress);
            getMyProfileASyncTask.execute();
        }
    }

    /**
     * Fills the header copy that is currently bound from a profile response. A null response
     * leaves the header untouched, which is what happens on the call made during onCreate.
     */
    private void setProfileDetails(ProfileResponse profileResponse) {
        if (profileResponse != null) {
            // Stored for the later follower, cooked and follow requests that take the shown user's
            // id.
            userId = profileResponse.getUserId();
            if (isForOtherUser) {
                // The stored id is a string; the empty check keeps Long.valueOf from being given
                // an empty value.
                if (!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"))) {
                    Long userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                    if (userId != null)
                        myUserId = userId;
                }
            }
            // The signed-in user's cached profile, used only to build the social-login image URLs
            // below.
            Profile profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this, "PROFILE", Profile.class);
            isFollowing = profileResponse.isFollowed();
            String loginType = String.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "LOGIN_TYPE"));
            // A server-side cover id takes precedence. Only without one, and only for the FB_LOGIN
            // login type, is the cover loaded from the Graph API with the stored access token.
            if (profileResponse.getCoverPhotoId() != null) {
                coverPhotoId = profileResponse.getCoverPhotoId();
                setCoverOrProfileImage(profileResponse.getCoverPhotoId(), Constants.COVER_PHOTO);
            } else if (profile != null && loginType != null && loginType.equalsIgnoreCase("FB_LOGIN")) {
                String accessToken = NortavanUtils.getInstance().getFromSharedPreference(this, "SOCIAL_ACCESS_TOKEN");
                String imageUrl = "https://graph.facebook.com/" + profile.getUserId() + "?fields=cover" + "&access_token=" + NortavanUtils.getInstance().getFromSharedPreference(this, "SOCIAL_ACCESS_TOKEN");
                if (imageUrl != null) {
                    options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_image, null, null);
                    ImageLoader.getInstance().displayImage(imageUrl, coverImageView, NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.banner, "", ""), animateFirstListener);
                }
            }

            // The profile picture follows the same rule: the server id first, then a Graph URL for
            // the GOOGLE_LOGIN login type.
            if (profileResponse.getProfilePicId() != null) {
                setCoverOrProfileImage(profileResponse.getProfilePicId(), Constants.PROFILE_PHOTO);
            } else if (profile != null && loginType != null && loginType.equalsIgnoreCase("GOOGLE_LOGIN")) {
                String imageUrl = "http://graph.facebook.com/" + profile.getUserId() + "/picture";
                if (imageUrl != null) {
                    options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_user, null, null);
                    ImageLoader.getInstance().displayImage(imageUrl, profileImageView, NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.profile_pic, "", ""), animateFirstListener);
                }
            }
            setRating(profileResponse.getRating());

            nameTV.setText(!TextUtils.isEmpty(profileResponse.getName()) ? profileResponse.getName() : "");
            headerNameTV.setVisibility(View.VISIBLE);
            headerNameTV.setText(!TextUtils.isEmpty(profileResponse.getName()) ? profileResponse.getName() : "");

            if (!TextUtils.isEmpty(profileResponse.getProfileWriteUp())) {
                descriptionTV.setText(profileResponse.getProfileWriteUp());
                descriptionTV.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionTV.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
            }
            // Button label: UnFollow when viewing someone else who is already followed, Edit
            // Profile on the user's own screen, otherwise Follow.
            if (profileResponse.isFollowed() && (isForOtherUser || isForUnsecured)) {

                editOrFollowTV.setText("UnFollow");
            } else if (!isForOtherUser && !isForUnsecured) {
                editOrFollowTV.setText("Edit Profile");
            } else {
                editOrFollowTV.setText("Follow");
            }
            // When the shown id equals the stored signed-in id, the label becomes Edit Profile,
            // even if the screen was opened through the other-user path.
            if (!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"))) {
                Long userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                if (userId != null) {
                    if (profileResponse.getUserId().equals(userId)) {
                        editOrFollowTV.setText("Edit Profile");
                    }
                }
            }
            // For example, 3 reviews shows "3 reviews" and 0 shows "No reviews".
            if (profileResponse.getTotalReviews() != 0) {
                reviewsTextView.setText(profileResponse.getTotalReviews() + " reviews");
            } else {
                reviewsTextView.setText("No reviews");
            }
            addressTV.setText(!TextUtils.isEmpty(profileResponse.getHomeAddress()) ? profileResponse.getHomeAddress() : "");
            if (profileResponse.getSafetyCertificateStatus() != null && profileResponse.getSafetyCertificateStatus().equals(Constants.CERTIFIED)) {
                safetyCertifiedLL.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the badge keeps its space and the header layout
                // does not shift.
                safetyCertifiedLL.setVisibility(View.INVISIBLE);
            }
            // Missing counts are shown as "0" instead of the text "null".
            if (profileResponse.getFollowers() != null) {
                followersCountTV.setText("" + profileResponse.getFollowers());
            } else {
                followersCountTV.setText("0");
            }
            if (profileResponse.getFollowing() != null) {
                followingCountTv.setText("" + profileResponse.getFollowing());
            } else {
                followingCountTv.setText("0");
            }
            if (profileResponse.getCooked() != null) {
                cookedCountTV.setText("" + profileResponse.getCooked());
            } else {
                cookedCountTV.setText("0");
            }
            if (profileResponse.getBought() != null) {
                boughtCountTv.setText("" + profileResponse.getBought());
            } else {
                boughtCountTv.setText("0");
            }


        }
    }

    /**
     * Rebuilds five star views, filling those below the rounded rating. For example, 3.5 rounds to
     * 4, so stars 0 to 3 are filled and star 4 is empty, while 2.49 rounds to 2. removeAllViews
     * keeps repeated calls from adding more than five stars.
     */
    private void setRating(double averageRating) {

        ratingLL.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View view = inflater.inflate(R.layout.rating_layout, null);
            ImageView ratingImageView = (ImageView) view.findViewById(R.id.ratingImageView);
            long rating = Math.round(averageRating);

            if (rating > i) {
                ratingImageView.setImageResource(R.drawable.star_fill);
            } else {
                ratingImageView.setImageResource(R.drawable.star);
            }

            ratingLL.addView(view);
        }
    }

    /**
     * Builds the media-file URL from the id and loads it into the profile or cover view, with a
     * placeholder suited to each.
     */
    private void setCoverOrProfileImage(Long photoId, int photoType) {
        String filePath = null;
        if (photoId != null) {
            filePath = "http://203.0.113.10/sharefood/api/media/file/" + photoId;
        }
        if (photoType == Constants.PROFILE_PHOTO) {
            options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_user, null, null);
            ImageLoader.getInstance().displayImage(filePath, profileImageView, options, animateFirstListener);
        } else if (photoType == Constants.COVER_PHOTO) {
            options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.banner, null, null);
            // The cover goes through setCoverImage so that the loaded bitmap is also kept in
            // originalBitmap.
            setCoverImage(filePath);
            ImageLoader.getInstance().displayImage(filePath, coverImageView, options, animateFirstListener);
        }
    }

    /**
     * Loads the cover with a listener subclass that, besides the first-display handling, stores
     * the decoded bitmap in originalBitmap.
     */
    private void setCoverImage(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, coverImageView, options, new AnimateFirstDisplayListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                originalBitmap = loadedImage;
            }
        });
    }

    /**
     * Resets the eight tab labels on the currently bound header copy to the neutral colour. It
     * then colours the chosen pair green, looking them up in the list copy for followers and
     * following and in the grid copy for cooked and bought. onClick rebinds the fields to that
     * same copy first, so the reset and the highlight affect the same header.
     */
    private void setTextColor(int id, int textViewId) {
        followersCountTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        followersTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        followingCountTv.setTextColor(getResources().getColor(R.color.colorBlack_line));
        followingTv.setTextColor(getResources().getColor(R.color.colorBlack_line));
        cookedCountTV.setTextColor(getResources().getColor(R.color.colorBlack_line));
        cookedTv.setTextColor(getResources().getColor(R.color.colorBlack_line));
        boughtCountTv.setTextColor(getResources().getColor(R.color.colorBlack_line));
        boughtTv.setTextColor(getResources().getColor(R.color.colorBlack_line));
        if (id == followersCountTV.getId() || id == followingCountTv.getId()) {
            ((TextView) listHeaderView.findViewById(id)).setTextColor(getResources().getColor(R.color.green_color));
            ((TextView) listHeaderView.findViewById(textViewId)).setTextColor(getResources().getColor(R.color.green_color));
        } else if (id == cookedCountTV.getId() || id == boughtCountTv.getId()) {
            ((TextView) gridHeaderView.findViewById(id)).setTextColor(getResources().getColor(R.color.green_color));
            ((TextView) gridHeaderView.findViewById(textViewId)).setTextColor(getResources().getColor(R.color.green_color));
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.coverImageView:
                if (Utils.isLogedin(this)) {
                    // Set before the dialog so that the upload started later from onEvent is
                    // tagged as a cover photo.
                    requestType = 1006;
                    if (!isForOtherUser) {
                        // On the user's own profile, tapping the cover opens the change-photo
                        // dialog. On another user's profile it opens the single cover image full
                        // screen at position 0, and does nothing when there is no cover.
                        MyDialog.editProfileCoverPhotoDialog(this, this, getResources().getString(R.string.cover_photo_title), getResources().getString(R.string.edit_cover_photo_text));
                    } else {
                        if (profileResponse.getCoverPhotoId() != null) {
                            intent = new Intent(this, ImageViewActivity.class);
                            intent.putExtra("ORDER", true);
                            List<Long> photoIdsList = new ArrayList<Long>();
                            photoIdsList.add(profileResponse.getCoverPhotoId());
                            intent.putExtra("DATA", (Serializable) photoIdsList);
                            intent.putExtra("POSITION", 0);
                            startActivity(intent);
                        }
                    }
                } else {
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.profileImageView:
                if (Utils.isLogedin(this)) {
                    // Same flow as the cover tap, but tagged 1007 so the upload replaces the
                    // profile picture.
                    requestType = 1007;
                    if (!isForOtherUser) {
                        MyDialog.editProfileCoverPhotoDialog(this, this, getResources().getString(R.string.profile_photo_title), getResources().getString(R.string.edit_profile_photo_text));
                    } else {
                        if (profileResponse.getProfilePicId() != null) {
                            intent = new Intent(this, ImageViewActivity.class);
                            intent.putExtra("ORDER", true);
                            List<Long> photoIdsList = new ArrayList<Long>();
                            photoIdsList.add(profileResponse.getProfilePicId());
                            intent.putExtra("DATA", (Serializable) photoIdsList);
                            intent.putExtra("POSITION", 0);
                            startActivity(intent);
                        }
                    }
                } else {
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.editProfileLL:
                if (Utils.isLogedin(this)) {
                    // Edit is offered on the user's own profile, or when an other-user screen
                    // actually shows the signed-in user (myUserId). Everyone else gets the follow
                    // toggle. Request code 2000 brings the edit result back to onActivityResult.
                    if (!isForOtherUser || (isForOtherUser && profileResponse.getUserId().equals(myUserId))) {
                        intent = new Intent(this, EditProfileActiivty.class);
                        startActivityForResult(intent, 2000);
                    } else {
                        // listFollow 0 marks the toggle as coming from the header button rather
                        // than a list row. isFollowing is set to the opposite of the header's
                        // state (a row toggle may have overwritten it), so it holds the wanted
                        // new state, and onResultListener reads it to pick the label and adjust
                        // the count.
                        listFollow = 0;
                        isFollowing = !profileResponse.isFollowed();
                        if (Utils.isNetworkAvailable(this)) {
                            makeFollowUnFollowRequest(userId);
                        }
                    }
                } else {
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.followersLL:
                // Opening a tab resets paging, rebinds the header fields to the copy shown above
                // this view, records the tab, highlights it, then requests page 1. typeClicked
                // must be set before the request because the callbacks read it.
                reinitializePage();
                initializeProfileHeader(listHeaderView);
                typeClicked = 1;
                setTextColor(R.id.followersCountTV, R.id.followersTV);
                // false requests followers, true requests following.
                makeFollowersRequest(false, true, page);
                break;
            case R.id.followingLL:
                reinitializePage();
                initializeProfileHeader(listHeaderView);
                typeClicked = 2;
                setTextColor(R.id.followingCountTv, R.id.followingTv);
                makeFollowersRequest(true, true, page);
                break;
            case R.id.cookedLL:
                reinitializePage();
                initializeProfileHeader(gridHeaderView);
                typeClicked = 3;
                setTextColor(R.id.cookedCountTV, R.id.cookedTv);
                // true requests cooked items, false requests bought items.
                makeCookedAndBoughtRequest(true, true);
                break;
            case R.id.boughtLL:
                reinitializePage();
                initializeProfileHeader(gridHeaderView);
                typeClicked = 4;
                setTextColor(R.id.boughtCountTv, R.id.boughtTv);
                makeCookedAndBoughtRequest(false, true);
                break;
            case R.id.reviewsLL:
                // The reviews screen opens only when there is at least one review.
                if (profileResponse.getTotalReviews() != 0) {
                    intent = new Intent(this, ReviewsActivity.class);
                    intent.putExtra("IS_FROM_PROFILE", true);
                    intent.putExtra("IS_FROM_ORDERS", isFromOrders);
                    intent.putExtra("USER_ID", profileResponse.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.helpLL:
                // The help, settings and share rows are inside the menu popup, so it is dismissed
                // before acting.
                menuPopUp.dismiss();
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.settingsLL:
                menuPopUp.dismiss();
                if (Utils.isLogedin(this)) {
                    intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                } else {
                    MyDialog.goToLoginPopup(this, this);
                }
                break;
            case R.id.shareLLayout:

                menuPopUp.dismiss();
                shareCoverImage();

                break;
            default:
                break;

        }
    }

    /**
     * Listens for four refresh actions; each one leads to a quiet profile refetch.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_REVIEWS");
        filter.addAction("REFRESH_LIKES");
        filter.addAction("REFRESH_ORDERS");
        filter.addAction("REFRESH_FOLLOW");
        registerReceiver(receiver, filter);
    }

    /**
     * Refetches without progress. The profile callback then reopens a tab, and until an edit
     * result has set isFromOnActivityResult, that tab is the cooked one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH_REVIEWS") || intent.getAction().equals("REFRESH_LIKES") || intent.getAction().equals("REFRESH_ORDERS") || intent.getAction().equals("REFRESH_FOLLOW")) {
                makeProfileRequest(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Unregistered before super.onDestroy, matching the registration in onCreate.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void shareCoverImage() {
        if (Utils.isLogedin(this)) {
            // Shares the current cover id, which may be null when there is no cover, through the
            // base class share helper.
            shareWithFacebook(null, coverPhotoId, profileResponse.getUserId(), null, null);
        }
    }

    /**
     * Toggles the menu: it closes the popup if it is showing, otherwise opens it at the recorded
     * icon position.
     */
    public void setMenuImage() {

        if (menuPopUp != null && menuPopUp.isShowing()) {
            menuPopUp.dismiss();
        } else {
            showMenuPopup(menuImageLocation);
        }
    }

    private void makeFollowUnFollowRequest(Long userId) {
        // isFollowing is read when the task is built, so each caller sets it first.
        GetFollowUnFollowASyncTask getFollowUnFollowASyncTask = new GetFollowUnFollowASyncTask(this, this, isFollowing, userId);
        getFollowUnFollowASyncTask.execute();
    }

    /**
     * Puts paging back to page 1 with no pending extra-page request.
     */
    private void reinitializePage() {
        page = 1;
        totalItemCount = -1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The menu icon's screen position is re-read on every focus change, so the popup anchor
        // follows layout changes.
        int[] location = new int[2];
        ImageView menuImageView = (ImageView) findViewById(R.id.menuImageView);
        menuImageView.getLocationOnScreen(location);
        menuImageLocation = new Point();
        menuImageLocation.x = location[0];
        menuImageLocation.y = location[1];
    }

    /**
     * Builds a new popup from the menu layout each time and places it at the icon position,
     * shifted down by the side_menu_offset_y dimension.
     */
    private void showMenuPopup(Point p) {

        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.menuPopup);
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = layoutInflater.inflate(
                R.layout.scroll_activity, viewGroup);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        menuPopUp = new PopupWindow(inflatedView, width, height);
        // A focusable popup receives key events, so the back key can close it.
        menuPopUp.setFocusable(true);

        LinearLayout shareLLayout = (LinearLayout) inflatedView.findViewById(R.id.shareLLayout);
        LinearLayout helpLL = (LinearLayout) inflatedView.findViewById(R.id.helpLL);
        LinearLayout settingsLL = (LinearLayout) inflatedView.findViewById(R.id.settingsLL);
        LinearLayout viewLL = (LinearLayout) inflatedView.findViewById(R.id.viewLL);
        ImageView menuImageView = (ImageView) inflatedView.findViewById(R.id.menuImageView);
        // Other users' profiles hide the share and view rows. INVISIBLE keeps the popup the same
        // size.
        if (isForOtherUser || isForUnsecured) {
            shareLLayout.setVisibility(View.INVISIBLE);
            viewLL.setVisibility(View.INVISIBLE);
        }

        shareLLayout.setOnClickListener(this);

        helpLL.setOnClickListener(this);
        settingsLL.setOnClickListener(this);
        menuImageView.setOnClickListener(this);

        int OFFSET_X = 0;
        int OFFSET_Y = (int) getResources().getDimension(R.dimen.side_menu_offset_y);
        // A background drawable is set because PopupWindow handles outside touches and dismissal
        // through its background.
        menuPopUp.setBackgroundDrawable(new BitmapDrawable());

        menuPopUp.showAtLocation(inflatedView, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
    }

    /**
     * The page is read from the field, so it is 1 right after reinitializePage. Offline, the page
     * is handled as a failed one.
     */
    private void makeCookedAndBoughtRequest(boolean isForCooked, boolean showProgress) {
        if (Utils.isNetworkAvailable(this)) {
            // The result is handled by the 1011 branch of onResultListener, which fills cookedList
            // and the grid.
            GetCookedItemsASyncTask getCookedItemsASyncTask = new GetCookedItemsASyncTask(this, this, page, isForCooked, userId, showProgress);
            getCookedItemsASyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * Callers pass the page field, so page 1 after a tab click or the advanced page from onScroll.
     * Offline, onErrorListener(null) rolls back an advanced page without showing a toast.
     */
    private void makeFollowersRequest(boolean isFollowings, boolean showProgress, int page) {
        if (Utils.isNetworkAvailable(this)) {
            GetFollowersASyncTask getFollowersASyncTask = new GetFollowersASyncTask(MeActivity.this, this, page, isFollowings, userId, showProgress);
            getFollowersASyncTask.execute();
        } else {
            onErrorListener(null);
        }
    }

    /**
     * Handles the dialog buttons that report only a view id.
     */
    @Override
    public void onEventListener(int id) {
        super.onEventListener(id);
        if (id == R.id.galleryLL) {
            // The returned path must outlive the gallery activity, so it is stored until
            // onActivityResult.
            galleryImagePath = NortavanImage.getInstance().captureImageFromSdCard(this);
        } else if (id == R.id.cameraLL) {
            cameraImagePath = NortavanImage.getInstance().captureImageFromCamera(this);
        } else if (id == R.id.okLL) {
            Utils.logOut(this);
        } else if (id == R.id.startCookingLL) {
            // Start-cooking and cancel open confirmation dialogs first; the cookLL and
            // cancelConfirmationLL buttons confirm, and use cookedItemFoodId from the last grid
            // tap.
            MyDialog.startCookingDialog(this, this);
        } else if (id == R.id.cancelDishLL) {
            MyDialog.cancelDishDialog(this, this);
        } else if (id == R.id.cookLL) {
            startCookRequest();
        } else if (id == R.id.cancelConfirmationLL) {
            makeCancelDishRequest();
        } else if (id == R.id.viewListingLL) {
            Intent intent = new Intent(this, FoodDetailActivity.class);
            // cooked is the item last tapped in onItemClick, opened here as an editable listing.
            intent.putExtra("ITEM_ID", cooked.getFoodId());
            intent.putExtra("IS_FROM_COOKED", true);
            intent.putExtra("IS_FOR_EDIT_LISTING", true);
            startActivity(intent);
        }

    }

    /**
     * A CommonResponse tagged Constants.CANCELLED in onResultListener shows a toast and refetches
     * the profile. While offline nothing is sent.
     */
    private void makeCancelDishRequest() {
        if (Utils.isNetworkAvailable(this)) {
            CancelDishASyncTask cancelDishASyncTask = new CancelDishASyncTask(this, this, cookedItemFoodId, true);
            cancelDishASyncTask.execute();
        }
    }

    /**
     * Same pattern as the cancel request; a CommonResponse tagged 10 in onResultListener refetches
     * the profile.
     */
    private void startCookRequest() {
        if (Utils.isNetworkAvailable(this)) {
            StartCookingDishASyncTask startCookingDishASyncTask = new StartCookingDishASyncTask(this, this, cookedItemFoodId, true);
            startCookingDishASyncTask.execute();
        }
    }

    @Override
    public void onEventListener(int requestType, Object object) {
        // A row's follow button: flag 1 (following) asks for an unfollow and flag 0 asks for a
        // follow. Any other flag, such as the 2 set for logged-out viewers, leaves isFollowing as
        // it was. The row is kept in follow so the result handler can update it.
        if (requestType == R.id.followUnFollowLL && object instanceof Follow) {
            follow = (Follow) object;
            listFollow = Constants.LIST_FOLLOW;
            if (follow.getFollowingFlag() == 1) {
                isFollowing = false;
            } else if (follow.getFollowingFlag() == 0) {
                isFollowing = true;
            }
            if (Utils.isLogedin(this)) {
                makeFollowUnFollowRequest(follow.getUserId());
            } else {
                MyDialog.goToLoginPopup(this, this);
            }
        } else if (requestType == R.id.boughtTotalRL && object instanceof Cooked) {
            Cooked cooked = (Cooked) object;
            Intent intent = new Intent(this, FoodDetailActivity.class);
            intent.putExtra("ITEM_ID", cooked.getFoodId());
            // The detail screen is told which tab the item came from.
            if (typeClicked == 4) {
                intent.putExtra("IS_FROM_BOUGHT", true);
            } else if (typeClicked == 3) {
                intent.putExtra("IS_FROM_COOKED", true);
            }
            startActivity(intent);
        } else if (requestType == R.id.profileImageView && object instanceof Follow) {
            follow = (Follow) object;
            Intent intent = new Intent(this, MeActivity.class);
            if (NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID") != null) {
                Long userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                if (!userId.equals(follow.getUserId())) {
                    intent.putExtra("IS_FOR_OTHER_USERS", true);
                }
                intent.putExtra("USER_ID", follow.getUserId());
                startActivity(intent);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled pickers and edits are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == NortavanImage.SELECT_FILE) {
                // The stored path and the picker data go to NortavanImage with this activity as
                // listener. onEvent is where an image tagged SELECT_FILE or TAKE_PICTURE becomes
                // an upload.
                NortavanImage.getInstance().saveOnActivityResult(this, this, galleryImagePath, NortavanImage.SELECT_FILE, data);
            } else if (requestCode == NortavanImage.TAKE_PICTURE) {
                NortavanImage.getInstance().saveOnActivityResult(this, this, cameraImagePath, NortavanImage.TAKE_PICTURE, data);
            } else if (requestCode == 2000) {
                // The flag is set before the refetch so that its callback keeps the current tab
                // instead of jumping to cooked. The open grid tab is also reloaded without
                // progress.
                isFromOnActivityResult = true;
                makeProfileRequest(true);
                if (typeClicked == 4) {
                    makeCookedAndBoughtRequest(false, false);
                } else if (typeClicked == 3) {
                    makeCookedAndBoughtRequest(true, false);
                }
            }
        }
    }

    @Override
    public void onEvent(int requestType) {

    }

    /**
     * Wraps the single image in a list, as the upload task takes a list. this.requestType (1006 or
     * 1007, from the tap) becomes the file type, and the parameter of the same name only tells
     * picker from camera.
     */
    @Override
    public void onEvent(int requestType, Object object) {
        if (requestType == NortavanImage.SELECT_FILE && null != object) {
            List<Object> imagePathList = new ArrayList<Object>();
            imagePathList.add(object);
            makeUploadImageRequest(imagePathList, this.requestType);
        } else if (requestType == NortavanImage.TAKE_PICTURE && object != null) {
            List<Object> imageList = new ArrayList<Object>();
            imageList.add(object);
            makeUploadImageRequest(imageList, this.requestType);
        }

    }

    private void makeUploadImageRequest(List<Object> imageList, int fileType) {
        // The task is built in every case but started only when a network is available. Its file
        // ids come back as a List tagged 1006 or 1007.
        UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask(this, this, imageList, fileType, true);
        if (Utils.isNetworkAvailable(this)) {
            uploadFileAsyncTask.execute();
        }
    }

    @Override
    public void onResultListener(Object object) {
        // A Profile arrives when getProfile had to fetch one. It is cached and the pending photo
        // save resumes with the remembered id and type.
        if (object instanceof Profile) {
            profile = (Profile) object;
            NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
            makeUpdateProfileOrCoverImage(uploadedPhotoId, uploadedPhotoType);
        } else if (object instanceof CommonResponse) {
            CommonResponse commonResponse = (CommonResponse) object;
            if (commonResponse.getCode() == 2000) {
                long following = profileResponse.getFollowing();
                long followers = profileResponse.getFollowers();
                // Header follow: the label becomes UnFollow and followers goes up by one, for
                // example 10 to 11. The followers tab is reloaded from page 1 if it is open.
                if (isFollowing && listFollow == 0) {

                    editOrFollowTV.setText("UnFollow");
                    profileResponse.setFollowed(true);
                    followers++;
                    followersCountTV.setText("" + followers);
                    profileResponse.setFollowers(followers);
                    MyDialog.makeToast(this, "You followed this user");

                    if (followers > 0) {
                        if (typeClicked == 1) {
                            reinitializePage();
                            makeFollowersRequest(false, false, page);
                        }
                    }

                } else if (listFollow == 0) {
                    editOrFollowTV.setText("Follow");
                    profileResponse.setFollowed(false);
                    followers--;
                    followersCountTV.setText("" + followers);
                    profileResponse.setFollowers(followers);
                    MyDialog.makeToast(this, "You un followed this user");
                    // After an unfollow from the header on the followers tab, the followers list is
                    // reloaded from page 1 if any followers remain. Otherwise the empty state is shown.
                    if (followers > 0 && typeClicked == 1) {
                        reinitializePage();
                        makeFollowersRequest(false, false, page);
                    } else if (typeClicked == 1) {
                        setListViewAdapter();
                    }
                } else if (listFollow == Constants.LIST_FOLLOW && !isFollowing) {

                    follow.setFollowingFlag(0);
                    if (follow.isMyProfile()) {
                        if (typeClicked == 1) {
                            if (following > 0) {
                                followingCountTv.setText("" + (following - 1));
                                profileResponse.setFollowing(profileResponse.getFollowing() - 1);
                                notifyListAdapter();
                            } else {
                                setListViewAdapter();
                            }

                        } else if (typeClicked == 2) {
                            followingCountTv.setText("" + (following - 1));
                            following--;

                            profileResponse.setFollowing(following);
                            followList.remove(follow);
                            if (following > 0) {
                                notifyListAdapter();
                            } else {
                                setListViewAdapter();
                            }
                        }
                    } else if (!follow.isMyProfile()) {
                        if (typeClicked == 1) {
                            notifyListAdapter();
                        } else if (typeClicked == 2) {
                            if (following > 0) {
                                notifyListAdapter();
                            } else {
                                setListViewAdapter();
                            }
                        }
                    }
                } else if (listFollow == Constants.LIST_FOLLOW) {
                    follow.setFollowingFlag(1);
                    if (follow.isMyProfile()) {
                        followingCountTv.setText("" + (following + 1));
                        profileResponse.setFollowing(profileResponse.getFollowing() + 1);
                        following++;
                        profileResponse.setFollowing(following);
                        if (following > 0) {
                            notifyListAdapter();
                        } else {
                            setListViewAdapter();
                        }
                    } else if (!follow.isMyProfile()) {
                        notifyListAdapter();
                    }
                }
            }
        }

    }

    @Override
    public void onResultListener(Object object, int requestType) {
        // File ids from a photo upload; they go to setFileIdsList to show and save the first one.
        if (object instanceof List && requestType == 1006) {
            List<Long> idsList = (List<Long>) object;
            setFileIdsList(idsList, requestType);
        } else if (object instanceof List && requestType == 1007) {
            List<Long> idsList = (List<Long>) object;
            setFileIdsList(idsList, requestType);
        } else if (object instanceof List && requestType == 1010) {
            List<Follow> followingList = (List<Follow>) object;
            if (page == 1)
                this.followList.clear();
            this.followList.addAll(followingList);
            if (this.followList.size() > 0) {
                // A logged-out viewer of someone else's profile gets flag 2 on every row.
                if (isForOtherUser) {
                    if (!Utils.isLogedin(this)) {
                        for (Follow follow : this.followList) {
                            follow.setFollowingFlag(2);
                        }
                    }
                }
                // With rows present the list is shown and the grid hidden; with none,
                // setListViewAdapter shows the empty message.
                dataLL.setVisibility(View.GONE);
                followAndFollowingListView.setVisibility(View.VISIBLE);
                if (cookedBoughtGridView != null) {
                    cookedBoughtGridView.setVisibility(View.GONE);
                }
                notifyListAdapter();
            } else {
                setListViewAdapter();
            }

        } else if (object instanceof CommonResponse && requestType == 1007) {
            CommonResponse commonResponse = (CommonResponse) object;
            if (commonResponse.getCode() == 2000) {
                NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
            }
        } else if (object instanceof CommonResponse && requestType == 1006) {
            CommonResponse commonResponse = (CommonResponse) object;
            if (commonResponse.getCode() == 2000) {
                NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
            }
        } else if (object instanceof ProfileResponse && requestType == 2000) {
            profileResponse = (ProfileResponse) object;
            setProfileDetails(profileResponse);
            if (!isFromOnActivityResult) {
                View view = new View(this);
                view.setId(R.id.cookedLL);
                onClick(view);
            } else if (typeClicked == 3) {
                View view = new View(this);
                view.setId(R.id.cookedLL);
                onClick(view);
            } else if (typeClicked == 4) {
                View view = new View(this);
                view.setId(R.id.boughtLL);
                onClick(view);
            }


        } else if (object instanceof List && requestType == 1011) {
            List<Cooked> cookedList = (List<Cooked>) object;
            if (page == 1)
                this.cookedList.clear();
            this.cookedList.addAll(cookedList);
            if (this.cookedList.size() > 0) {
                dataLL.setVisibility(View.GONE);
                followAndFollowingListView.setVisibility(View.GONE);
                cookedBoughtGridView.setVisibility(View.VISIBLE);
                notifyGridAdapter();
            } else {
                // When empty, the grid stays visible so its profile header still shows, with the
                // no-items message underneath.
                notifyGridAdapter();
                dataLL.setVisibility(View.VISIBLE);
                if (followAndFollowingListView != null) {
                    followAndFollowingListView.setVisibility(View.GONE);
                }

                cookedBoughtGridView.setVisibility(View.VISIBLE);
                if (typeClicked == 3) {
                    dataTextView.setText("No cooked items to show");
                } else if (typeClicked == 4) {
                    dataTextView.setText("No items to show");
                }

            }
        } else if (object instanceof CommonResponse && requestType == Constants.CANCELLED.intValue()) {
            MyDialog.makeToast(this, "Dish cancelled successfully");
            makeProfileRequest(true);
        } else if (object instanceof CommonResponse && requestType == 10) {
            makeProfileRequest(true);
        }


    }

    /**
     * Keeps the list and its header visible but shows the empty-state message for the current
     * follow tab, and hides the grid.
     */
    private void setListViewAdapter() {
        notifyListAdapter();
        dataLL.setVisibility(View.VISIBLE);
        if (cookedBoughtGridView != null) {
            cookedBoughtGridView.setVisibility(View.GONE);
        }
        followAndFollowingListView.setVisibility(View.VISIBLE);

        if (typeClicked == 2) {
            dataTextView.setText("You are not following anyone");
        } else if (typeClicked == 1) {
            dataTextView.setText("No followers to show");
        }
    }

    /**
     * Builds a new adapter over the shared cookedList on each call. The flag is true for the
     * bought tab, and the item click listener is set again along with it.
     */
    private void notifyGridAdapter() {
        cookedAndBoughtAdapter = new CookedAndBoughtAdapter(this, 1005, cookedList, (typeClicked == 4) ? true : false);
        cookedBoughtGridView.setAdapter(cookedAndBoughtAdapter);
        cookedBoughtGridView.setOnItemClickListener(this);

    }

    /**
     * The list adapter is reached by unwrapping the HeaderViewListAdapter created by addHeaderView
     * in onCreate. The adapter then gets the current list and viewer flag, and is refreshed.
     */
    private void notifyListAdapter() {
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) followAndFollowingListView.getAdapter();
        FollowAndFollowingAdapter followAndFollowingAdapter = (FollowAndFollowingAdapter) headerViewListAdapter.getWrappedAdapter();
        followAndFollowingAdapter.setFollowList(followList);
        followAndFollowingAdapter.setForOtherUser(isForOtherUser);
        followAndFollowingAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first id is used; an empty list does nothing. The image is shown at once, and its
     * id and type are kept. The save then goes out with the cached Profile, or waits for
     * getProfile's result when none is cached.
     */
    private void setFileIdsList(List<Long> idsList, int requestType) {
        if (idsList.size() > 0) {
            setImage(idsList, requestType);
            uploadedPhotoId = idsList.get(0);
            uploadedPhotoType = requestType;
            profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this, "PROFILE", Profile.class);
            if (profile != null) {
                makeUpdateProfileOrCoverImage(uploadedPhotoId, uploadedPhotoType);
            } else {
                getProfile();
            }
        }
    }

    /**
     * Fetches the signed-in user's Profile without progress; onResultListener(Object) resumes the
     * photo save when it arrives.
     */
    private void getProfile() {
        if (Utils.isNetworkAvailable(this)) {
            GetProfileASyncTask getProfileASyncTask = new GetProfileASyncTask(this, this, false);
            getProfileASyncTask.execute();
        }
    }

    /**
     * Writes the id into profileResponse, so viewer taps and sharing see it, and into profile,
     * which is sent to the server. Offline, neither is updated and nothing is sent, although
     * setImage has already shown the new image.
     */
    private void makeUpdateProfileOrCoverImage(Long id, int requestType) {
        if (Utils.isNetworkAvailable(this)) {
            if (requestType == 1006) {
                profileResponse.setCoverPhotoId(id);
                profile.setCoverPhotoId(id);
            } else if (requestType == 1007) {
                profileResponse.setProfilePicId(id);
                profile.setProfilePicId(id);
            }
            EditProfileAsynctask editProfileAsynctask = new EditProfileAsynctask(this, this, profile, requestType);
            editProfileAsynctask.execute();
        }
    }

    /**
     * Builds the media-file URL from the first id and shows it in the cover view (1006) or profile
     * view (1007).
     */
    private void setImage(List<Long> idsList, int type) {
        String imageUrl = "http://203.0.113.10/sharefood/api/media/file/" + String.valueOf(idsList.get(0));
        if (type == 1006) {
            options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_image, null, null);
            ImageLoader.getInstance().displayImage(imageUrl, coverImageView, NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.banner, "", ""), animateFirstListener);
        } else if (type == 1007) {
            options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_user, null, null);
            ImageLoader.getInstance().displayImage(imageUrl, profileImageView, NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.banner, "", ""), animateFirstListener);
        }
    }

    @Override
    public void onErrorListener(Object object) {
        // A non-null error is shown as a toast. Offline calls pass null, so they only roll back
        // paging.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
        // A page asked for at the shown view's count that did not come is asked for again at the
        // next scroll to the end.
        if (totalItemCount == (followAndFollowingListView.getVisibility() == View.VISIBLE ? followAndFollowingListView : cookedBoughtGridView).getCount()) {
            // For example, a scroll at 51 entries set totalItemCount to 51 and page to 2. If that
            // page fails, page goes back to 1 and totalItemCount back to -1. When no extra page is
            // pending, -1 never matches a count, so page is left alone.
            page--;
            totalItemCount = -1;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Views with fewer than 50 entries as reported by the view, header included, never load
        // more.
        if (totalItemCount < 50)
            return;

        // A new page is requested when the last visible entry reaches the end at a count not yet
        // requested. For example, at 51 entries with 40 + 11 visible, page 2 is requested and 51
        // is recorded, so further scroll events at 51 are ignored until new rows raise the count.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && this.totalItemCount != totalItemCount) {
            this.totalItemCount = totalItemCount;
            page++;
            if (followAndFollowingListView.getVisibility() == View.VISIBLE) {
                if (typeClicked == 1) {
                    makeFollowersRequest(false, true, page);
                } else if (typeClicked == 2) {
                    makeFollowersRequest(true, true, page);
                }
            } else if (cookedBoughtGridView.getVisibility() == View.VISIBLE) {
                if (typeClicked == 3) {
                    makeCookedAndBoughtRequest(true, true);
                } else if (typeClicked == 4) {
                    makeCookedAndBoughtRequest(false, true);
                }
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is also kept in the cooked field for the dialog actions.
        cooked = cookedList.get(position);
        Intent intent = new Intent(this, FoodDetailActivity.class);
        intent.putExtra("ITEM_ID", cooked.getFoodId());
        if (typeClicked == 4) {
            intent.putExtra("IS_FROM_BOUGHT", true);
            intent.putExtra("STATUS", cooked.getStatus());
            intent.putExtra("ORDER_ID", cooked.getOrderId());
            // On another user's profile the detail opens read-only. On the user's own profile,
            // request code 2000 makes a successful return reload the profile and the tab.
            if (isForOtherUser || isForUnsecured) {
                intent.putExtra("IS_FOR_OTHER_USERS", true);
                startActivity(intent);
            } else {
                startActivityForResult(intent, 2000);
            }


        } else if (typeClicked == 3) {
            // Times stay 0 when parsing fails, and the checks below treat 0 as unknown.
            long closingTime = 0, closedTime = 0;
            long currentTimeInMillis = 0;

            cookedItemFoodId = cooked.getFoodId();
            try {
                // Closing and collect-by times are converted from UTC with DateTime and then to
                // milliseconds.
                String collectionTime = DateTime.getDateFromUTC(cooked.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                closingTime = DateTime.getInMillis(collectionTime);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            try {
                String collectionTime = DateTime.getDateFromUTC(cooked.getCollectByTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                closedTime = DateTime.getInMillis(collectionTime);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            Date date = new Date();
            try {
                // The current time goes through the same format and helper, so all three values
                // are measured the same way.
                currentTimeInMillis = DateTime.getInMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // Cancelled, collected or past the collection time: offer to cook again
            if (cooked.getStatus() == Constants.CANCELLED.intValue() || cooked.getStatus() == 3 || (closedTime != 0 && currentTimeInMillis != 0 && closedTime < currentTimeInMillis)) {
                intent.putExtra("IS_FROM_COOKED", true);
                intent.putExtra("IS_FOR_COOK_AGAIN", true);
                if (isForOtherUser || isForUnsecured) {
                    intent.putExtra("IS_FOR_OTHER_USERS", true);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, 2000);
                }

            } else if (!TextUtils.isEmpty(cooked.getOrderClosingTime())) {
                // Whole hours left until closing. For example, 2 h 30 min ahead is 9,000,000 ms
                // divided by 3,600,000, which gives 2. A closing time already passed leaves 0.
                int hours = 0;
                if (currentTimeInMillis != 0 && closingTime != 0) {
                    if (closingTime > currentTimeInMillis) {
                        hours = (int) ((closingTime - currentTimeInMillis) / (3600 * 1000));
                    }
                    // Only the owner gets the cook or cancel dialog or the remove/edit listing
                    // screen; other-user and unsecured viewers open the listing read-only. With no
                    // stored user id, only those viewers get anything.
                    if (!TextUtils.isEmpty(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"))) {
                        Long userId = Long.valueOf(NortavanUtils.getInstance().getFromSharedPreference(this, "USER_ID"));
                        if (userId != null) {
                            if (profileResponse.getUserId().equals(userId)) {
                                // The dialog is offered while hours remain and the status is not
                                // 2, or while the collect-by time is still ahead. Status 2 and
                                // every other case open the listing for removal or editing.
                                if ((hours != 0 && cooked.getStatus() != 2) || (closedTime != 0 && closedTime > currentTimeInMillis)) {
                                    MyDialog.cookingAndCancelDish(this, this, cooked);
                                } else if (cooked.getStatus() == 2) {
                                    intent.putExtra("IS_FROM_REMOVE_EDIT_LISTING", true);
                                    startActivityForResult(intent, 2000);
                                } else {
                                    intent.putExtra("IS_FROM_REMOVE_EDIT_LISTING", true);
                                    startActivityForResult(intent, 2000);
                                }

                            } else if (isForOtherUser || isForUnsecured) {
                                intent.putExtra("IS_FOR_OTHER_USERS", true);
                                startActivity(intent);
                            }
                        }
                    } else if (isForOtherUser || isForUnsecured) {
                        intent.putExtra("IS_FOR_OTHER_USERS", true);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
