/*
 * Drives the app's browsing screens under Robolectric against a running server, and checks what
 * they show against the server's own answers. Each test seeds users, dishes, likes, reviews or
 * profile changes through server calls, optionally fixes the device's GPS position, then logs in
 * and moves through the screens by clicks, taps and searches. The private helpers chain together:
 * search or tile reach a dish grid, grid waits until given titles are listed, and openDish
 * combines search, grid and tap to land on a dish's detail screen. A location set with at must
 * come before the screen that reads it starts, and popups need a focused window. Titles carry a
 * time-based suffix so that a search narrows the grid to the test's own dishes.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.activity.CategoryActivity;
import in.nortavan.sharefood.activity.ChatActivity;
import in.nortavan.sharefood.activity.EditProfileActiivty;
import in.nortavan.sharefood.activity.FavouriteHomeCooksActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.FoodNearMeActivity;
import in.nortavan.sharefood.activity.ImageViewActivity;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.activity.MapActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.SubCategoryItemActivity;
import in.nortavan.sharefood.activity.WebViewActivity;
import in.nortavan.sharefood.adapters.FoodImagesAdapter;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Cook;
import in.nortavan.sharefood.bean.Item;
import in.nortavan.sharefood.bean.NewsFeed;
import in.nortavan.sharefood.bean.ReviewResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Browsing: the news feed, the header search, categories and their dishes with sort and "nearest
 * to", food near me, and a dish's detail with its photos, likes, travel time, map and cook.
 */
public class BrowseTest extends AppTestCase {

    /** The device's last GPS fix, which the screens started afterwards save as the current location. */
    private static void at(double lat, double lng) {
        // Enables the GPS provider on the application's shadow location manager and makes the
        // given coordinates its last known fix, so a later read of the last GPS location returns
        // them.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Appends the remainder of nanoTime by 100000, e.g. "Kueh" becomes "Kueh 48213", so the suffix
     * lies in 0 to 99999 and titles from separate runs rarely match.
     */
    private static String unique(String name) {
        return name + " " + System.nanoTime() % 100000;
    }

    /** The cook changes the dish's fields (JSON members) through the server's food/edit. */
    private static void edit(String cook, long dish, String fields) throws Exception {
        // The fields are spliced in as raw JSON members after foodId, e.g. dish 7 with
        // "\"photos\":[]" sends {"foodId":7,"photos":[]}; an empty fields string would leave a
        // trailing comma.
        server("POST", "/secure/food/edit", token(cook), "{\"foodId\":" + dish + "," + fields + "}");
    }

    private static void like(String user, long dish) throws Exception {
        // Sent with the liking user's token, so the like is counted for that user; the tests use
        // it to preset likes before a screen opens.
        server("GET", "/secure/like/" + dish + "?flag=1", token(user), null);
    }

    /** Taps the row at position of a list or grid. */
    private static void tap(AdapterView<?> list, int position) {
        // A fresh row view is built for the click and the position doubles as the id; idling the
        // main looper then runs the work the click posted, such as starting the next screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every adapter entry is cast to Item, so this only works on grids that hold dishes; the list
     * keeps the grid's order, which the sort checks compare against.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((Item) grid.getAdapter().getItem(i)).getFoodTitle());
        }
        return titles;
    }

    /**
     * indexOf returns the first matching row, and a missing title fails the test with the title in
     * the message instead of returning -1.
     */
    private static int position(GridView grid, String title) {
        int position = titles(grid).indexOf(title);
        assertTrue(title + " not listed", position >= 0);
        return position;
    }

    private static View row(GridView grid, String title) {
        // Builds a new row view from the adapter each time, so it reflects the adapter's current
        // data even after a like changed it.
        return grid.getAdapter().getView(position(grid, title), null, grid);
    }

    /**
     * Texts come back in the order of the ids, so they can be compared against one expected list.
     */
    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity, id));
        }
        return texts;
    }

    private static int resource(Drawable drawable) {
        // Robolectric remembers which resource a drawable was created from, which lets the tests
        // compare icons against R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The window of the popup shown last. */
    private static View popup(Activity activity) {
        // The shadow window manager keeps the windows added to it in order, so the last entry is
        // the newest popup; with no window added this throws IndexOutOfBoundsException.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** The window gains focus, as on a device once the screen shows (the filter popups are placed from it). */
    private static <T extends Activity> T focused(T activity) {
        // The callback is invoked directly; the same activity is returned so the call can wrap a
        // next(...) result.
        activity.onWindowFocusChanged(true);
        return activity;
    }

    /** Types into the header's search box and presses the keyboard's search key. */
    private static void search(Activity activity, String text) {
        // The box is reached by first tapping the header's search area; setText alone only feeds
        // the suggestions, and the search action is what submits the text.
        click(activity, R.id.searchLL);
        AutoCompleteTextView box = (AutoCompleteTextView) activity.findViewById(R.id.searchEditText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The footer's Category screen, once its tiles are in. */
    private static CategoryActivity categories(NewsFeedActivity feed) {
        // The tiles list starts with the local "Food Near Me" and "Favourite Home cooks" tiles, so
        // more than two means the server's categories have arrived.
        click(feed, R.id.categoryFooterLL);
        CategoryActivity categories = next(feed, CategoryActivity.class);
        waitFor(() -> ((GridView) categories.findViewById(R.id.categoryGridView)).getAdapter().getCount() > 2);
        return categories;
    }

    private static void tile(CategoryActivity categories, String title) {
        // Matches a tile by exact category title and taps the first match; an unknown title fails
        // with an AssertionError naming it.
        GridView tiles = (GridView) categories.findViewById(R.id.categoryGridView);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((Category) tiles.getAdapter().getItem(i)).getCategoryTitle().equals(title)) {
                tap(tiles, i);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static SubCategoryItemActivity openCategory(NewsFeedActivity feed, String title) {
        CategoryActivity categories = categories(feed);
        tile(categories, title);
        // The new dishes screen is given window focus so its sort and "nearest to" popups can be
        // shown.
        return focused(next(categories, SubCategoryItemActivity.class));
    }

    /** The dishes' grid once it lists the titles. */
    private static GridView grid(Activity dishes, int id, String... titles) {
        // containsAll only needs the titles to be present; other dishes may be listed too and in
        // any order.
        GridView grid = (GridView) dishes.findViewById(id);
        waitFor(() -> titles(grid).containsAll(List.of(titles)));
        return grid;
    }

    /** From the news feed: searches the dish by its title and taps its row. */
    private static FoodDetailActivity openDish(NewsFeedActivity feed, String title) {
        // Relies on the title being unique enough that the search lists it; the detail screen
        // counts as loaded once it shows the same title.
        search(feed, title);
        SubCategoryItemActivity dishes = next(feed, SubCategoryItemActivity.class);
        GridView grid = grid(dishes, R.id.subCategoryGridView, title);
        tap(grid, position(grid, title));
        FoodDetailActivity detail = next(dishes, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.foodNameTextView).equals(title));
        return detail;
    }

    @Test
    public void newsFeedShowsTheServersItemsInPagesOf50AndAnItemWithAUrlOpensItsPage() throws Exception {
        // Fifty dishes fill the first page, whose size is 50, so the feed can only have more by
        // fetching a second page.
        String cook = newUser("Feed Cook");
        List<Long> dishes = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            dishes.add(newDish(cook, "Feed dish " + i, 2, 1));
        }
        NewsFeedActivity feed = login(cook, "secret");
        ListView list = (ListView) feed.findViewById(R.id.newsFeedListView);
        waitFor(() -> list.getAdapter().getCount() == 50);
        // The server's page is read directly and compared row by row; asText(null) yields null for
        // a missing member, and string concatenation turns null into "null" on both sides, so rows
        // without a url still match.
        JsonNode first = server("GET", "/news-feed?page=1&pageSize=50", null, null);
        for (int i = 0; i < 50; i++) {
            NewsFeed item = (NewsFeed) list.getAdapter().getItem(i);
            assertEquals(first.get(i).path("url").asText(null) + first.get(i).path("imageId").asText(null), item.getUrl() + item.getImageId());
        }
        // The size of the second page; it may be 0, in which case the final count stays at 50.
        int more = server("GET", "/news-feed?page=2&pageSize=50", null, null).size();
        // offline at the end no page comes; back online, the next scroll to the end asks for it
        scrollToEndOffline(list, "Network is not available.");
        // Row 49 is the last of the first page, so selecting it scrolls to the end again, now
        // online.
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 50 + more);

        // The first feed item is expected to carry a url, which the web screen loads under the
        // "News Feed" title.
        tap(list, 0);
        WebViewActivity web = next(feed, WebViewActivity.class);
        assertEquals("News Feed", text(web, R.id.titleText));
        assertEquals(first.get(0).get("url").asText(), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Deletes the fifty seeded dishes with the cook's token once the checks have passed.
        for (long dish : dishes) {
            server("GET", "/secure/food/delete/" + dish, token(cook), null);
        }
    }

    @Test
    public void headerSearchSuggestsAsTheUserTypesListsThePickedDishesAndItsFooterSearchesUsers() throws Exception {
        // The same word goes into both the dish title and the cook's name, so the suggestions hold
        // exactly those two: the dish first, then the user.
        String word = "Kaya" + System.nanoTime() % 100000;
        newDish(newUser(word + " Cook"), word + " toast", 4, 1.5);
        NewsFeedActivity feed = login(newUser("Search Buyer"), "secret");
        click(feed, R.id.searchLL);
        AutoCompleteTextView box = (AutoCompleteTextView) feed.findViewById(R.id.searchEditText);
        box.setText(word);
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 2);
        ListAdapter suggestions = box.getAdapter();
        View dish = suggestions.getView(0, null, null);
        assertEquals(word + " toast", text(dish, R.id.searchTextView));
        // The dish suggestion hides the footer; only the user row offers it.
        assertEquals(View.GONE, dish.findViewById(R.id.footerLL).getVisibility());
        // Picking the dish suggestion opens a dishes screen that lists that one dish and nothing
        // else.
        click(dish.findViewById(R.id.searchTextView));
        assertEquals(List.of(word + " toast"), titles(grid(next(feed, SubCategoryItemActivity.class), R.id.subCategoryGridView, word + " toast")));

        View last = suggestions.getView(1, null, null);
        assertEquals(word + " Cook", text(last, R.id.searchTextView));
        // The user row's footer leads to a list of matching users instead of dishes, with just the
        // one cook.
        click(last.findViewById(R.id.footerLL));
        ListView users = (ListView) next(feed, FavouriteHomeCooksActivity.class).findViewById(R.id.cooksListView);
        waitFor(() -> users.getAdapter().getCount() > 0);
        assertEquals(1, users.getAdapter().getCount());
        assertEquals(word + " Cook", ((Cook) users.getAdapter().getItem(0)).getName());
    }

    @Test
    public void categoriesShowTheLocalTilesAndTheServersAndACategoryListsItsDishes() throws Exception {
        String priced = unique("Chicken rice"), free = unique("Kueh");
        String cook = newUser("Tile Cook");
        // One dish with a price and one at 0, to see both the per-serving price and "Free"; the
        // extra like on the first gives it a count of 1.
        long dish = newDish(cook, priced, 5, 4.5);
        newDish(cook, free, 6, 0);
        like(newUser("Tile Fan"), dish);
        // Set before the categories open so the dishes screen has a location to measure distances
        // from.
        at(1.3048, 103.8318);
        CategoryActivity categories = categories(login(newUser("Tile Buyer"), "secret"));
        GridView tiles = (GridView) categories.findViewById(R.id.categoryGridView);
        // The first two tiles come from the app itself, then the server's categories in the
        // server's order; the newline in the second title is part of its text.
        List<String> expected = new ArrayList<>(List.of("Food Near Me", "Favourite\nHome cooks"));
        server("GET", "/categories?page=1&pageSize=50", null, null).forEach(category -> expected.add(category.get("categoryTitle").asText()));
        waitFor(() -> tiles.getAdapter().getCount() == expected.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), text(tiles.getAdapter().getView(i, null, tiles), R.id.categoryTitleTV));
        }
        // Searching within the categories screen narrows the tiles to three.
        search(categories, "main");
        waitFor(() -> tiles.getAdapter().getCount() == 3);

        tile(categories, "Main Course");
        SubCategoryItemActivity dishes = next(categories, SubCategoryItemActivity.class);
        assertEquals("Main Course", text(dishes, R.id.titleText));
        GridView grid = grid(dishes, R.id.subCategoryGridView, priced, free);
        JsonNode food = server("GET", "/food/details/" + dish, null, null).get("food");
        // The server reports the distance in metres; dividing by 1000 and formatting with one
        // decimal gives the row's text, e.g. 2350 becomes "2.4 KM".
        double km = server("GET", "/food/items?categoryId=2&lat=1.3048&lng=103.8318&page=1&pageSize=50", null, null)
                .findParents("foodId").stream().filter(i -> i.get("foodId").asLong() == dish).findFirst().get().get("distance").asDouble() / 1000;
        View row = row(grid, priced);
        // The row shows the closing time converted to local time, the price with two decimals ($
        // 4.50 from 4.5), the like count and the distance.
        assertEquals(List.of("Order by: " + local(food.get("orderClosingTime").asText(), "dd MMM yyyy,HH:mm"), "$ 4.50 per serving", "1",
                String.format("%.1f KM", km)), List.of(text(row, R.id.orderDateTV), text(row, R.id.costPerServingTV),
                text(row, R.id.noOfLikesTV), text(row, R.id.timeTV)));
        // The grid item's featured photo is the first photo in the server's dish details.
        assertEquals(food.get("photos").get(0).get("foodPhotoId").asLong(), (long) ((Item) grid.getAdapter().getItem(position(grid, priced))).getFeaturedPhotoId());
        assertEquals("Free", text(row(grid, free), R.id.costPerServingTV));
        click(row.findViewById(R.id.foodImageView));
        // Tapping the photo starts a screen whose ITEM_ID extra is the dish's id; -1 is only the
        // read default.
        assertEquals(dish, shadowOf(dishes).getNextStartedActivity().getLongExtra("ITEM_ID", -1));
    }

    /** Picks the sort popup's row and waits for the dishes in the order given. */
    private static void sortBy(SubCategoryItemActivity dishes, int rowId, String label, String... order) {
        // The sort label changes as soon as the row is picked, while the reordered list can arrive
        // later, hence the wait.
        click(dishes, R.id.sortByLL);
        click(popup(dishes).findViewById(rowId));
        assertEquals(label, text(dishes, R.id.sortByText));
        waitFor(() -> titles((GridView) dishes.findViewById(R.id.subCategoryGridView)).equals(List.of(order)));
    }

    @Test
    public void dishesSortByDistanceOrderDatePriceAndLikes() throws Exception {
        // Dish a keeps its defaults; b and c are moved and given closing times, so each sort gives
        // a different order of the three.
        String word = "Satay" + System.nanoTime() % 100000, a = word + " A", b = word + " B", c = word + " C";
        String cook = newUser("Sort Cook"), buyer = newUser("Sort Buyer");
        newDish(cook, a, 4, 3);
        long second = newDish(cook, b, 4, 1), third = newDish(cook, c, 4, 5);
        edit(cook, second, "\"collectionLocationLat\":1.3048,\"collectionLocationLng\":103.8318,\"orderClosingTime\":\"" + utc(1) + "\"");
        edit(cook, third, "\"collectionLocationLat\":1.3329,\"collectionLocationLng\":103.7436,\"orderClosingTime\":\"" + utc(1.5) + "\"");
        like(buyer, second);
        like(buyer, third);
        like(newUser("Sort Fan"), second);
        // The device sits on the default collection point (the near-me test reads "0.0 KM" here),
        // so a is nearest.
        at(1.2840, 103.8510);
        SubCategoryItemActivity dishes = openCategory(login(buyer, "secret"), "Main Course");
        // Distance is the default sort, which is why the first order after the search is a, b, c.
        assertEquals("DISTANCE", text(dishes, R.id.sortByText));
        search(dishes, word);
        waitFor(() -> titles((GridView) dishes.findViewById(R.id.subCategoryGridView)).equals(List.of(a, b, c)));
        // Order date puts b (closing at utc(1)) before c (utc(1.5)) and a last; by price 1, 3, 5
        // gives b, a, c and the reverse; likes 2, 1, 0 give b, c, a.
        sortBy(dishes, R.id.orderDateLl, "ORDER DATE", b, c, a);
        sortBy(dishes, R.id.lowestPriceLL, "LOWEST PRICE", b, a, c);
        sortBy(dishes, R.id.highestPriceLL, "HIGHEST PRICE", c, a, b);
        sortBy(dishes, R.id.likesLL, "LIKES", b, c, a);
        sortBy(dishes, R.id.distanceLL, "DISTANCE", a, b, c);
    }

    @Test
    public void nearestToHomeWithoutAHomeAddressAsksForItGotItOpensEditProfileWhoseReturnAppliesItThenCurrentLocation() throws Exception {
        String word = "Laksa" + System.nanoTime() % 100000, raffles = word + " Raffles", jurong = word + " Jurong";
        String cook = newUser("Home Cook"), buyer = newUser("Home Buyer");
        newDish(cook, raffles, 4, 3);
        // Only the second dish is moved, to the point the device is placed at next, so with the
        // current location it comes first.
        edit(cook, newDish(cook, jurong, 4, 3), "\"collectionLocationLat\":1.3329,\"collectionLocationLng\":103.7436");
        at(1.3329, 103.7436);
        SubCategoryItemActivity dishes = openCategory(login(buyer, "secret"), "Main Course");
        assertEquals("CURRENT LOCATION", text(dishes, R.id.nearestByTV));
        search(dishes, word);
        GridView grid = (GridView) dishes.findViewById(R.id.subCategoryGridView);
        waitFor(() -> titles(grid).equals(List.of(jurong, raffles)));

        click(dishes, R.id.nearestByLL);
        // Picking home when the buyer has no home address keeps the label at HOME but shows the
        // dialog asking for one.
        click(popup(dishes).findViewById(R.id.homeLL));
        assertEquals("HOME", text(dishes, R.id.nearestByTV));
        assertEquals("Please add the home address in your edit profile", ((TextView) dialog(R.id.fieldTextView)).getText().toString());
        click(dialog(R.id.gotItLL));
        EditProfileActiivty edit = next(dishes, EditProfileActiivty.class);
        waitFor(() -> text(edit, R.id.nameEdiText).equals("Home Buyer"));
        click(edit, R.id.homeAddressET);
        MapActivity map = next(edit, MapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().click(new LatLng(1.2840, 103.8510));
        // The map's result is handed to the edit screen by hand, since the separately started
        // screens do not pass results on their own.
        shadowOf(edit).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
        waitFor(() -> text(edit, R.id.homeAddressET).length() > 0);
        click(edit, R.id.saveProfileImageView);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okLL) != null);
        click(dialog(R.id.okLL));
        // The saved profile must hold the clicked latitude, to within 1e-9.
        assertEquals(1.2840, server("GET", "/secure/user/profile", token(buyer), null).get("homeLat").asDouble(), 1e-9);
        // Passing the edit screen's result back makes the dishes screen apply the new home, which
        // puts the dish at the home point first.
        shadowOf(dishes).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> titles(grid).equals(List.of(raffles, jurong)));
        assertEquals("HOME", text(dishes, R.id.nearestByTV));
        click(dishes, R.id.nearestByLL);
        // Switching back to the current location restores the first order without changing the
        // home address.
        click(popup(dishes).findViewById(R.id.currentLocationLL));
        assertEquals("CURRENT LOCATION", text(dishes, R.id.nearestByTV));
        waitFor(() -> titles(grid).equals(List.of(jurong, raffles)));
    }

    @Test
    public void foodNearMeListsTheDishesNearTheCurrentLocation() throws Exception {
        String near = unique("Near prata"), far = unique("Far prata");
        String cook = newUser("Near Cook");
        newDish(cook, near, 4, 2);
        // Only the far dish is moved away from the default collection point, where the device is
        // placed, so the near dish reads 0.0 KM and the far one is left out.
        edit(cook, newDish(cook, far, 4, 2), "\"collectionLocationLat\":1.4361,\"collectionLocationLng\":103.7865");
        at(1.2840, 103.8510);
        CategoryActivity categories = categories(login(newUser("Near Buyer"), "secret"));
        tile(categories, "Food Near Me");
        FoodNearMeActivity nearMe = next(categories, FoodNearMeActivity.class);
        assertEquals("Food Near Me", text(nearMe, R.id.titleText));
        GridView grid = grid(nearMe, R.id.foodNearMeGridView, near);
        assertFalse(titles(grid).contains(far));
        assertEquals("0.0 KM", text(row(grid, near), R.id.timeTV));
    }

    @Test
    public void aLoggedOutUserGetsTheLoginPopupForFoodNearMeLikesAndNearestToHome() throws Exception {
        String title = unique("Mee goreng");
        newDish(newUser("Popup Cook"), title, 4, 2);
        LoginActivity login = openLogin();
        // Going on without logging in; every later action that needs an account shows a popup
        // instead.
        click(login, R.id.laterTV);
        CategoryActivity categories = categories(next(login, NewsFeedActivity.class));
        tile(categories, "Food Near Me");
        // Food near me needs a login; the popup's sign-in opens the login screen.
        click(dialog(R.id.signInLL));
        next(categories, LoginActivity.class);

        tile(categories, "Main Course");
        SubCategoryItemActivity dishes = focused(next(categories, SubCategoryItemActivity.class));
        GridView grid = grid(dishes, R.id.subCategoryGridView, title);
        // Liking from the grid and choosing home as the nearest point each show a popup that is
        // dismissed with Cancel.
        click(row(grid, title).findViewById(R.id.likeImageView));
        click(dialog(R.id.CancelLL));
        click(dishes, R.id.nearestByLL);
        click(popup(dishes).findViewById(R.id.homeLL));
        click(dialog(R.id.CancelLL));
        tap(grid, position(grid, title));
        FoodDetailActivity detail = next(dishes, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.foodNameTextView).equals(title));
        click(detail, R.id.likeImageView);
        // On the detail screen the like popup leads to login, and neither the grid item nor the
        // count changed.
        click(dialog(R.id.signInLL));
        next(detail, LoginActivity.class);
        assertFalse(((Item) grid.getAdapter().getItem(position(grid, title))).isLiked());
        assertEquals("0", text(detail, R.id.likesTV));
    }

    @Test
    public void dishDetailShowsTheDishItsCookWithRatingAndBadgeAndItsReviews() throws Exception {
        String title = unique("Nasi lemak");
        String cook = newUser("Detail Cook");
        // certificateId 1 is what makes the cook's badge appear further down.
        server("POST", "/secure/profile/edit", token(cook), "{\"profileWriteUp\":\"Cooking for the block\",\"certificateId\":1}");
        long dish = newDish(cook, title, 6, 3.5);
        // One review rated 4, which should fill four of the five stars and give a review count of
        // "(1)".
        server("POST", "/secure/review", token(newUser("Detail Reviewer")), "{\"foodId\":" + dish + ",\"rating\":4,\"reviewMessage\":\"Lovely sambal\"}");
        FoodDetailActivity detail = openDish(login(newUser("Detail Buyer"), "secret"), title);
        JsonNode food = server("GET", "/food/details/" + dish, null, null).get("food");
        String orderBy = food.get("orderClosingTime").asText(), collectBy = food.get("collectByTime").asText();
        // Each text is matched to its view by position in the two lists; both dates are converted
        // to local time and split into date and time.
        assertEquals(List.of("$ 3.50", "6", "/6", "Cooked at home", "Date:" + local(orderBy, "dd MMM yyyy"), "Time:" + local(orderBy, "HH:mm"),
                "Date:" + local(collectBy, "dd MMM yyyy"), "Time:" + local(collectBy, "HH:mm"), "At: Raffles Place", "0",
                "Detail Cook", "Cooking for the block", "(1)", "Chat"),
                texts(detail, R.id.costTV, R.id.servingsLeftTV, R.id.totalNoOfServingsTV, R.id.descriptionTV, R.id.dateTV, R.id.timeTV,
                        R.id.collectDateTV, R.id.collectionTimeTV, R.id.collectionLocationTV, R.id.likesTV, R.id.cookName,
                        R.id.cookDescriptionTV, R.id.reviewCountTV, R.id.viewChatTV));
        LinearLayout ingredients = (LinearLayout) detail.findViewById(R.id.ingredientsLL);
        // Three children in the ingredients layout, with "egg" in the second.
        assertEquals(3, ingredients.getChildCount());
        assertEquals("egg", text(ingredients.getChildAt(1), R.id.ingredientsListTV));
        // With a single photo the pager has one page and its indicator stays invisible.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        assertEquals(R.drawable.like_2, resource(((ImageView) detail.findViewById(R.id.likeImageView)).getDrawable()));
        LinearLayout stars = (LinearLayout) detail.findViewById(R.id.ratingLL);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            // Star i is filled while i is below the rating of 4, so only the fifth is empty.
            assertEquals(i < 4 ? R.drawable.star_fill : R.drawable.star, resource(((ImageView) stars.getChildAt(i).findViewById(R.id.ratingImageView)).getDrawable()));
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.certifiedLL).getVisibility());
        View review = ((LinearLayout) detail.findViewById(R.id.reviewsLL)).getChildAt(0);
        assertEquals(List.of("Detail Reviewer", "Lovely sambal"), List.of(text(review, R.id.nameTV), text(review, R.id.descriptionTv)));
        // The buyer is not the cook, so the owner's actions are hidden and the order button shows.
        assertEquals(View.GONE, detail.findViewById(R.id.viewOrderTV).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.deleteDishLL).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cookAgainAndOrderLL).getVisibility());
    }

    @Test
    public void theCookSeesViewOrdersEditListingAndDeleteOnHisDishAndADishWithoutCollectByTimeOrPhotosOpensItsChatsAndShares() throws Exception {
        String title = unique("Mee siam");
        String cook = newUser("Owner Cook");
        // The dish is free and has no collect-by time and no photos, so the detail shows "Free"
        // without "per serving" and empty date and time labels.
        edit(cook, newDish(cook, title, 4, 0), "\"collectByTime\":null,\"photos\":[]");
        FoodDetailActivity detail = openDish(login(cook, "secret"), title);
        assertEquals(List.of("Free", "Date:", "Time:", "Edit Listing", "View Chat"),
                texts(detail, R.id.costTV, R.id.collectDateTV, R.id.collectionTimeTV, R.id.cookAgainOrderTV, R.id.viewChatTV));
        assertEquals(View.GONE, detail.findViewById(R.id.perServingTV).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewOrderTV).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteDishLL).getVisibility());
        // A cook cannot like his own dish; the button is disabled.
        assertFalse(detail.findViewById(R.id.likeImageView).isEnabled());
        click(detail, R.id.viewChatLL);
        // With no photos, the chat screen gets a photo id of 0.
        assertEquals(0, next(detail, ChatActivity.class).getIntent().getLongExtra("FOOD_PHOTO_ID", 0));
        // The menu popup needs window focus, which the detail screen gets here.
        focused(detail);
        click(detail, R.id.menuImageView);
        click(popup(detail).findViewById(R.id.shareLLayout));
        // The share intent carries the dish title and the cook's name.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(List.of(title, "Owner Cook"), List.of(share.getStringExtra("contentTitle"), share.getStringExtra("contentDescription")));
    }

    @Test
    public void offlineADishThatCouldNotLoadOpensTheMapButNoProfileOrChat() throws Exception {
        String title = unique("Kaya toast");
        newDish(newUser("Offline Cook"), title, 4, 2);
        NewsFeedActivity feed = login(newUser("Offline Buyer"), "secret");
        search(feed, title);
        SubCategoryItemActivity dishes = next(feed, SubCategoryItemActivity.class);
        GridView grid = grid(dishes, R.id.subCategoryGridView, title);
        // Going offline only after the grid has loaded, so the detail screen starts but its own
        // load fails with a toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(grid, position(grid, title));
        FoodDetailActivity detail = next(dishes, FoodDetailActivity.class);
        assertEquals("No network available", toast());
        click(detail, R.id.seeProfileTV);
        click(detail, R.id.viewChatLL);
        // Neither the profile nor the chat starts a screen while the detail has no data.
        assertNull(shadowOf(detail).getNextStartedActivity());
        click(detail, R.id.footPrintLL);
        // The footprint still opens the map.
        next(detail, MapActivity.class);
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtThatPhotoWhichPagesThroughTheDishsPhotosFromTheMediaServerAlsoAfterATurn() throws Exception {
        String title = unique("Roti john");
        String cook = newUser("Photo Cook");
        long dish = newDish(cook, title, 4, 2), other = newDish(cook, "Other " + title, 1, 1);
        ArrayNode photos = (ArrayNode) server("GET", "/food/details/" + dish, null, null).get("food").get("photos");
        // The second dish's first photo is appended to the first dish's photos, then the second
        // dish is removed, leaving one dish with two photos.
        photos.add(server("GET", "/food/details/" + other, null, null).get("food").get("photos").get(0));
        server("GET", "/secure/food/delete/" + other, token(cook), null);
        edit(cook, dish, "\"photos\":" + photos);
        FoodDetailActivity detail = openDish(login(newUser("Photo Buyer"), "secret"), title);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator).getVisibility());
        // Moving to the second page before tapping makes the viewer open at index 1.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(((FoodImagesAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.foodImageView));
        // The viewer is built from the intent the detail started, so it gets the same extras.
        ActivityController<ImageViewActivity> viewer = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ViewPager pages = (ViewPager) viewer.get().findViewById(R.id.imagePager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        for (JsonNode photo : photos) {
            // The image loader caches under the app's media URL; the same path fetched from the
            // test server must give byte-for-byte the cached file.
            String url = "http://203.0.113.10/sharefood/api/media/file/" + photo.get("foodPhotoId").asLong();
            waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url) != null);
            File cached = ImageLoader.getInstance().getDiskCache().get(url);
            assertTrue(Arrays.equals(new URL(url.replace("203.0.113.10", System.getProperty("sharefood.server"))).openStream().readAllBytes(),
                    Files.readAllBytes(cached.toPath())));
        }
        // recreate stands in for a turn of the device; both pages must still show an image
        // afterwards.
        ViewPager turned = (ViewPager) viewer.recreate().get().findViewById(R.id.imagePager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, turned.getChildCount());
        for (int i = 0; i < turned.getChildCount(); i++) {
            assertNotNull(((ImageView) turned.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void aLikeFromTheGridAndAnUnlikeFromTheDetailChangeTheCountAndHeartAndTheServerKeepsThem() throws Exception {
        String title = unique("Chendol");
        long dish = newDish(newUser("Like Cook"), title, 4, 2);
        String buyer = newUser("Like Buyer");
        NewsFeedActivity feed = login(buyer, "secret");
        search(feed, title);
        SubCategoryItemActivity dishes = next(feed, SubCategoryItemActivity.class);
        GridView grid = grid(dishes, R.id.subCategoryGridView, title);
        click(row(grid, title).findViewById(R.id.likeImageView));
        // The search lists only this dish, so row 0 is it.
        waitFor(() -> ((Item) grid.getAdapter().getItem(0)).isLiked());
        assertEquals("1", text(row(grid, title), R.id.noOfLikesTV));
        // The grid's heart is the row's background, while on the detail screen it is the image's
        // drawable.
        assertEquals(R.drawable.like_fill_2, resource(row(grid, title).findViewById(R.id.likeImageView).getBackground()));
        assertTrue(server("GET", "/secure/food/details/" + dish, token(buyer), null).get("food").get("liked").asBoolean());

        tap(grid, 0);
        FoodDetailActivity detail = next(dishes, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.likesTV).equals("1"));
        assertEquals(R.drawable.like_fill_2, resource(((ImageView) detail.findViewById(R.id.likeImageView)).getDrawable()));
        // Tapping the heart on the detail screen unlikes it, and the server's count drops back to
        // 0.
        click(detail, R.id.likeImageView);
        waitFor(() -> text(detail, R.id.likesTV).equals("0"));
        JsonNode food = server("GET", "/secure/food/details/" + dish, token(buyer), null).get("food");
        assertFalse(food.get("liked").asBoolean());
        assertEquals(0, food.get("likes").asInt());
        // The grid's item also turns unliked, so the change reaches the earlier screen.
        waitFor(() -> !((Item) grid.getAdapter().getItem(0)).isLiked());
    }

    @Test
    public void withACurrentLocationTheDetailShowsTheTravelTimeToTheCollectionPoint() throws Exception {
        String title = unique("Popiah");
        newDish(newUser("Time Cook"), title, 4, 2);
        at(1.3048, 103.8318);
        FoodDetailActivity detail = openDish(login(newUser("Time Buyer"), "secret"), title);
        // The duration is read from the test server's distance matrix for the device's position to
        // the default collection point; the detail must show that text unchanged.
        JsonNode matrix = new ObjectMapper().readTree(new URL("http://" + System.getProperty("sharefood.server")
                + "/maps/api/distancematrix/json?units=imperial&origins=1.3048,103.8318&destinations=1.284,103.851"));
        String duration = matrix.get("rows").get(0).get("elements").get(0).get("duration").get("text").asText();
        waitFor(() -> text(detail, R.id.distanceTV).equals(duration));
    }

    @Test
    public void theGridsTimeRowAndTheDetailsFootprintMapTheCollectionPointAndTheDevice() throws Exception {
        String title = unique("Otah");
        newDish(newUser("Map Cook"), title, 4, 2);
        at(1.3048, 103.8318);
        NewsFeedActivity feed = login(newUser("Map Buyer"), "secret");
        search(feed, title);
        SubCategoryItemActivity dishes = next(feed, SubCategoryItemActivity.class);
        GridView grid = grid(dishes, R.id.subCategoryGridView, title);
        click(row(grid, title).findViewById(R.id.timeLL));
        MapActivity fromGrid = next(dishes, MapActivity.class);
        tap(grid, position(grid, title));
        FoodDetailActivity detail = next(dishes, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.foodNameTextView).equals(title));
        click(detail, R.id.footPrintLL);
        // Both maps, one opened from the grid's time row and one from the detail's footprint, are
        // titled "Directions" and hide the search bar.
        for (MapActivity map : List.of(fromGrid, next(detail, MapActivity.class))) {
            assertEquals("Directions", text(map, R.id.titleText));
            assertEquals(View.GONE, map.findViewById(R.id.searchLinearLayout).getVisibility());
            List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
            waitFor(() -> !markers.isEmpty());
            List<String> positions = new ArrayList<>();
            for (Marker marker : markers) {
                // Coordinates become text through Double's toString, so 1.2840 reads as "1.284".
                positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
            // The markers must include the collection point and the device's position.
            assertTrue(positions.toString(), positions.containsAll(List.of("1.284,103.851", "1.3048,103.8318")));
        }
    }

    @Test
    public void theDetailOpensTheCooksProfileAndAllTheDishsReviews() throws Exception {
        String title = unique("Bak kut teh");
        long dish = newDish(newUser("Profile Cook"), title, 4, 2);
        FoodDetailActivity detail = openDish(login(newUser("Profile Buyer"), "secret"), title);
        // The cook's id is taken from the dish's sharedBy member.
        long cook = server("GET", "/food/details/" + dish, null, null).get("food").get("sharedBy").asLong();
        click(detail, R.id.seeProfileTV);
        MeActivity profile = next(detail, MeActivity.class);
        assertEquals(cook, profile.getIntent().getLongExtra("USER_ID", 0));
        // The profile screen is opened for another user, by that id.
        assertTrue(profile.getIntent().getBooleanExtra("IS_FOR_OTHER_USERS", false));
        click(detail, R.id.seeMoreTV);
        // The reviews screen gets the dish's id and the cook's id and name in one serialized
        // extra.
        ReviewResponse data = (ReviewResponse) next(detail, ReviewsActivity.class).getIntent().getSerializableExtra("DATA");
        assertEquals(List.of(dish, cook, "Profile Cook"), List.of(data.getFoodId(), data.getUserId(), data.getName()));
    }
}
