/*
 * A subclass sets its content, then calls setHeader and setFooter to look up and wire their views.
 * onCreate only records the last known location. Typed header text goes to makeSearchRequest, and
 * its suggestions come back through setDataSearch. A submitted or picked query goes to
 * goForSearch, which chooses by the concrete activity class. Footer clicks start or reorder tab
 * activities, using flags kept in statics here and in Constants and shared by every screen in the
 * process.
 */
package in.nortavan.sharefood.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.AutoCompleteTextView;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.adapters.CustomSearchAdapter;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.List;

/**
 * Base of the app's screens: the shared header (back, title, search box, bell), the five-tab
 * footer, the login and Facebook share entry points, and the device's last known location.
 * The header and footer views come from @layout/header and @layout/footer, so setHeader and
 * setFooter must be called after setContentView.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, OnEventListener {
    /**
     * The two arrays are parallel, in the order news feed, category, share, chat, me;
     * highLightFooter's index 0 to 4 picks a label by that order.
     */
    private static final int[] FOOTER_TABS = {R.id.newsFeedFooterLL, R.id.categoryFooterLL, R.id.shareFooterLL, R.id.chatFooterLL, R.id.meFooterLL};
    private static final int[] FOOTER_LABELS = {R.id.newsFeedFooterTV, R.id.categoryFooterTV, R.id.shareFooterTV, R.id.chatFooterTV, R.id.meFooterTV};
    /** 1 while the tab's activity opened from the footer is alive; the other three are in Constants. */
    private static int newsFeedTab, categoryTab;

    private LinearLayout backHeaderLL, searchLL, searchTextLL, notificationLL;
    private TextView titleText;
    private AutoCompleteTextView searchEditText;
    private ImageView removeSearchImageView;
    private boolean showBell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs no views, so it can run before the subclass sets its content; FoodNearMeActivity
        // reads the stored values.
        saveCurrentLocation();
    }

    /**
     * Saves the last fix of GPS, else of the network, as CURRENT_LATITUDE / CURRENT_LONGITUDE
     * strings. Without the location permission nothing is saved.
     */
    private void saveCurrentLocation() {
        // The permission is only checked, never requested here; without it any values stored
        // earlier stay in place.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first; the network provider is only the fallback when GPS has no fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // Stored as strings; FoodNearMeActivity parses them back with Double.parseDouble.
            NortavanUtils.getInstance().saveToSharedPreference(this, "CURRENT_LATITUDE", String.valueOf(location.getLatitude()));
            NortavanUtils.getInstance().saveToSharedPreference(this, "CURRENT_LONGITUDE", String.valueOf(location.getLongitude()));
        }
    }

    /**
     * @param showBack   shows the back control
     * @param showSearch shows the search control; null counts as false
     * @param title      the header title, may be null
     * @param showBell   shows the notifications control
     */
    public void setHeader(boolean showBack, Boolean showSearch, String title, boolean showBell) {
        // Some screens set the header again; the views are wired on the first call only.
        if (titleText == null) {
            // initializeHeader also adds the text and editor listeners, which a second run would
            // add twice.
            initializeHeader();
        }
        this.showBell = showBell;
        backHeaderLL.setVisibility(showBack ? View.VISIBLE : View.GONE);
        titleText.setText(title);
        // Boolean.TRUE.equals avoids unboxing, so a null showSearch hides the control instead of
        // throwing.
        searchLL.setVisibility(Boolean.TRUE.equals(showSearch) ? View.VISIBLE : View.GONE);
        notificationLL.setVisibility(showBell ? View.VISIBLE : View.GONE);
    }

    /**
     * Every header id must exist in the subclass's content view, or the setOnClickListener calls
     * below throw.
     */
    private void initializeHeader() {
        backHeaderLL = (LinearLayout) findViewById(R.id.backHeaderLL);
        titleText = (TextView) findViewById(R.id.titleText);
        searchLL = (LinearLayout) findViewById(R.id.searchLL);
        searchTextLL = (LinearLayout) findViewById(R.id.searchTextLL);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
        removeSearchImageView = (ImageView) findViewById(R.id.removeSearchImageView);
        notificationLL = (LinearLayout) findViewById(R.id.notificationLL);
        backHeaderLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        removeSearchImageView.setOnClickListener(this);
        notificationLL.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-blank edit sends a request; blank text sends none, so the previous
                // suggestions stay in the adapter.
                if (s.toString().trim().length() > 0) {
                    makeSearchRequest(s.toString().trim(), false);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action on non-blank text is handled; returning false
                // leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().toString().trim().length() > 0) {
                    searchEditText.dismissDropDown();
                    goForSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /** The category's name as the header title. */
    public void setCategoryTitle(String categoryTitle) {
        // Needs setHeader to have run first, as titleText is null until then.
        titleText.setText(categoryTitle);
    }

    /**
     * Screens with a search box override this to fetch suggestions for the typed text, which
     * they hand back through setDataSearch.
     */
    public void makeSearchRequest(String searchText, boolean showProgress) {
    }

    /** Shows the suggestions under the header search box. */
    public void setDataSearch(List<String> stringList) {
        // Each response gets a new adapter that replaces the previous suggestions, and
        // showDropDown opens the list at once.
        searchEditText.setAdapter(new CustomSearchAdapter(this, R.layout.spinner_search_item_layout, stringList));
        searchEditText.showDropDown();
    }

    /**
     * Searches the current screen where it has a search of its own; elsewhere opens the dishes
     * that match.
     */
    private void goForSearch(String searchString) {
        // E.g. in CategoryActivity the text filters the screen in place, while from
        // NewsFeedActivity it starts a new SubCategoryItemActivity.
        if (this instanceof CategoryActivity) {
            ((CategoryActivity) this).setSearch(true, searchString);
        } else if (this instanceof SubCategoryItemActivity) {
            ((SubCategoryItemActivity) this).setSearch(true, searchString);
        } else if (this instanceof FavouriteHomeCooksActivity) {
            ((FavouriteHomeCooksActivity) this).setSearch(true, searchString);
        } else {
            Intent intent = new Intent(this, SubCategoryItemActivity.class);
            intent.putExtra("SEARCH_STRING", searchString);
            intent.putExtra("IS_FOR_SEARCH", true);
            startActivity(intent);
        }
    }

    /** Closing the search box drops a search the screen has applied. */
    private void clearSearch() {
        // Screens without a search of their own have nothing to clear.
        if (this instanceof CategoryActivity && ((CategoryActivity) this).isSearched()) {
            ((CategoryActivity) this).setSearch(false, null);
        } else if (this instanceof SubCategoryItemActivity && ((SubCategoryItemActivity) this).isSearched()) {
            ((SubCategoryItemActivity) this).setSearch(false, null);
        } else if (this instanceof FavouriteHomeCooksActivity && ((FavouriteHomeCooksActivity) this).isSearched()) {
            ((FavouriteHomeCooksActivity) this).setSearch(false, null);
        }
    }

    public void setFooter(boolean show) {
        // footerBarLL must exist in the content view, or this call throws.
        findViewById(R.id.footerBarLL).setVisibility(show ? View.VISIBLE : View.GONE);
        // The tab listeners are attached even when the footer is hidden.
        for (int tab : FOOTER_TABS) {
            findViewById(tab).setOnClickListener(this);
        }
    }

    /** Marks in green the footer tab that the current screen belongs to. */
    public void highLightFooter() {
        // -1 is kept for screens not listed, which leaves all five labels black.
        int current = -1;
        if (this instanceof NewsFeedActivity) {
            current = 0;
        } else if (this instanceof CategoryActivity || this instanceof SubCategoryItemActivity || this instanceof FavouriteHomeCooksActivity) {
            current = 1;
        } else if (this instanceof ShareFoodActivity || this instanceof ShareActivity || this instanceof ShareOrderAndCollectionActivity || this instanceof DetailDoneBaseActivity) {
            current = 2;
        } else if (this instanceof ChatActivity) {
            current = 3;
        } else if (this instanceof MeActivity || this instanceof EditProfileActiivty || this instanceof SettingsActivity) {
            current = 4;
        }
        // Every label is set each time, so no color from an earlier call lingers.
        for (int i = 0; i < FOOTER_LABELS.length; i++) {
            ((TextView) findViewById(FOOTER_LABELS[i])).setTextColor(ContextCompat.getColor(this, i == current ? R.color.green_color : R.color.colorBlack));
        }
    }

    /** Sets which tabs' activities are alive (1) or must be started afresh (0). */
    public void initializeFooter(int newsFeed, int category, int share, int chat, int profile) {
        // Static values persist across activities in the process and are shared by every screen.
        newsFeedTab = newsFeed;
        categoryTab = category;
        Constants.share_tab = share;
        Constants.chat_tab = chat;
        Constants.profile_tab = profile;
    }

    /** A tab whose activity is alive is brought to the front, else a fresh one is started. */
    private void goToTab(Class<?> tabClass, int tabFlag) {
        Intent intent = new Intent(this, tabClass);
        // Flag 1 brings a running instance forward with its state; 0, also the value of a static
        // never set, starts the activity without that flag.
        if (tabFlag == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        startActivity(intent);
    }

    /**
     * Started with no flags, so the calling screen stays below the login screen on the back stack.
     */
    public void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /** FoodDetailActivity and MeActivity show their menu here. */
    public void setMenuImage() {
    }

    /**
     * Shares the photo (a dish's or a cover) through the Facebook share dialog. The dialog's
     * result comes back to onActivityResult with request code 64207.
     */
    public void shareWithFacebook(Long foodId, Long photoId, Long userId, String name, String title) {
        // The shared link is the photo's media file, built from photoId; title and name become the
        // link's title and description.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://203.0.113.10/sharefood/api/media/file/" + photoId))
                .setContentTitle(title)
                .setContentDescription(name)
                .build();
        new ShareDialog(this).show(content);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.backHeaderLL:
                finish();
                break;
            case R.id.searchLL:
                // Opening search swaps the title and bell for the text box; the back control is
                // left as it is.
                searchTextLL.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                notificationLL.setVisibility(View.GONE);
                break;
            case R.id.removeSearchImageView:
                // Emptying the text fires afterTextChanged with blank text, which sends no
                // request.
                searchEditText.setText("");
                searchTextLL.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                // Uses the stored showBell, so the bell only comes back on screens whose setHeader
                // asked for it.
                notificationLL.setVisibility(showBell ? View.VISIBLE : View.GONE);
                clearSearch();
                break;
            case R.id.notificationLL:
            case R.id.notificationsImageView:
                intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.menuImageView:
                setMenuImage();
                break;
            case R.id.newsFeedFooterLL:
                // The flag is read before it is set to 1, so the first tap starts the activity and
                // later taps reorder it, until initializeFooter sets it back to 0.
                goToTab(NewsFeedActivity.class, newsFeedTab);
                newsFeedTab = 1;
                break;
            case R.id.categoryFooterLL:
                goToTab(CategoryActivity.class, categoryTab);
                categoryTab = 1;
                break;
            case R.id.shareFooterLL:
                goToTab(ShareFoodActivity.class, Constants.share_tab);
                Constants.share_tab = 1;
                break;
            case R.id.chatFooterLL:
                goToTab(ChatActivity.class, Constants.chat_tab);
                Constants.chat_tab = 1;
                break;
            case R.id.meFooterLL:
                goToTab(MeActivity.class, Constants.profile_tab);
                Constants.profile_tab = 1;
                break;
            // Subclasses such as HelpActivity call super.onClick first, so their own ids fall
            // through to here.
            default:
                break;
        }
    }

    @Override
    public void onEventListener(int type) {
        // the login popup's sign-in
        if (type == R.id.signInLL) {
            goToLogin();
        }
    }

    /**
     * Picks from the search suggestions: a suggestion searches dishes, the list's footer
     * searches users by the typed text.
     */
    @Override
    public void onEventListener(int type, Object data) {
        // data is cast to String without a check, so the searchTextView event must carry the
        // picked suggestion's text.
        if (type == R.id.searchTextView) {
            searchEditText.dismissDropDown();
            goForSearch((String) data);
        } else if (type == R.id.footerLL) {
            searchEditText.dismissDropDown();
            // The footer row searches users in FavouriteHomeCooksActivity rather than dishes.
            Intent intent = new Intent(this, FavouriteHomeCooksActivity.class);
            intent.putExtra("IS_FOR_USERS", true);
            // Takes the box's current text, since the footer row carries no suggestion of its own.
            intent.putExtra("SEARCH_STRING", searchEditText.getText().toString().trim());
            startActivity(intent);
        }
    }
}
