/*
 * Gives every app test the same setup: a static StubServer started on the first @Before and kept
 * for the rest of the JVM, so accounts and dishes from earlier tests remain. Each test also gets
 * its permissions and a MediaStore provider. Navigation works by popping the intent the current
 * activity last started and building the expected activity with Robolectric. Callers must
 * therefore consume started screens in order, and use waitForNext where the start follows server
 * work. Other helpers read views, toasts and dialogs. The server helpers call the HTTP API
 * directly to create users, tokens, dishes and orders that tests then meet in the UI.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.Utils.AutoCompleteTextView;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.IntroductionScreensActivity;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.SubCategoryItemActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server on the port that the sharefood.server setting
 * names, the permissions a user grants, and the host's part of moving between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static StubServer server;
    /**
     * Per-JVM counter that keeps newUser mails apart even when two calls land on the same nanoTime
     * remainder.
     */
    private static int users;

    @Before
    public void startServerAndGrant() {
        if (server == null) {
            // The port is the part after the colon in sharefood.server; a value without a colon
            // throws here.
            server = StubServer.start(Integer.parseInt(System.getProperty("sharefood.server").split(":")[1]));
        }
        // Granted before each test, since Robolectric gives each test a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each test's application needs the MediaStore authority registered again.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media store as far as a camera start asks it: Android indexes the camera's
     * output file and hands the camera the Uri that the index gives, here the file's own.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Queries, inserts, deletes and updates answer null or 0; only call gives a real reply.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** The stand-in server, for what the app stored there that it has no call to read back. */
    protected static StubServer stubServer() {
        return server;
    }

    /** Runs the main looper until the condition holds; background tasks and the server go on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fifteen-second deadline. The condition is checked after each idle, so a condition that
        // holds is accepted even at the very end.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main thread, such as results posted by background
            // work, before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Wall-clock pause that lets background threads and the server progress between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that {@code from} asked for last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This pops the intent, so each started screen can be taken only once; a second next for
        // the same start fails with "no screen started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start, resume and visible, as a real start
        // would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until {@code from} asks for {@code expected}, then starts it. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> expected) {
        // peek leaves the intent queued, so next can still pop and check it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Idles after the click, so work the handler posted has run before the caller inspects
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the view id in the dialog shown last. */
    protected static String dialogText(int id) {
        // Reads the latest dialog even if it has already been dismissed; dialog(id) is the variant
        // that requires it to be showing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The view id of the dialog now showing. */
    protected static View dialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(id));
        return dialog.findViewById(id);
    }

    protected static ListView waitForRows(Activity activity, int id, int rows) {
        ListView list = (ListView) activity.findViewById(id);
        // Needs exactly rows items. A list that grows past that never matches and times out.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows);
        return list;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC, {@code hoursFromNow} from now. */
    protected static String utc(double hoursFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Fractions and negatives both work: 1.5 adds 5,400,000 ms, and -2 gives a time two hours
        // ago.
        return format.format(new Date(System.currentTimeMillis() + (long) (hoursFromNow * 3600000)));
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss" UTC) in this device's zone and the given pattern. */
    protected static String local(String utc, String pattern) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The output formatter uses the JVM's default zone, so the result follows the device zone
        // the test runs with.
        return new SimpleDateFormat(pattern).format(in.parse(utc));
    }

    /** Calls the stand-in server as another client would: {@code body} is JSON or null; returns the JSON reply. */
    protected static JsonNode server(String method, String path, String token, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port()
                + "/sharefood/api" + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            // A token that already starts with "Basic " is sent as is; anything else is treated as
            // a bare access token and prefixed with Bearer.
            request.header("Authorization", token.startsWith("Basic ") ? token : "Bearer " + token);
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        // Any non-200 status fails the test, with the reply body as the message.
        assertEquals(response.body(), 200, response.statusCode());
        return new ObjectMapper().readTree(response.body());
    }

    /** The dish's status as the server holds it. */
    protected static int status(String mail, long dish) {
        try {
            // Reads food.status from the dish details, fetched with a fresh token for mail.
            return server("GET", "/secure/food/details/" + dish, token(mail), null).get("food").get("status").asInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new user, signed up through the server's registration; returns its e-mail (password "secret"). */
    protected static String newUser(String name) throws Exception {
        String email = name.toLowerCase().replace(' ', '.') + (++users) + "." + System.nanoTime() % 100000 + "@mail.example";
        server("POST", "/user/registration", null, "{\"username\":\"" + email + "\",\"password\":\"secret\","
                + "\"name\":\"" + name + "\",\"email\":\"" + email + "\"}");
        return email;
    }

    /** The user's id, from the server's profile. */
    protected static long id(String email) throws Exception {
        return server("GET", "/secure/user/profile", token(email), null).get("userId").asLong();
    }

    /** The buyer's order through the server, as another client would place it; returns its id. */
    protected static long order(String buyer, long dish, int servings) throws Exception {
        // Always uses paymentTransferType 2, and returns orderId from the reply.
        return server("POST", "/secure/dish/order", token(buyer), "{\"foodId\":" + dish + ",\"noOfServings\":" + servings
                + ",\"paymentTransferType\":2}").get("orderId").asLong();
    }

    /** The user's access token, from the server's login. */
    protected static String token(String email) throws Exception {
        // Uses the fixed password that newUser registers, so it only works for users whose
        // password has not been changed.
        return server("GET", "/secure/user/login", "Basic " + Base64.getEncoder().encodeToString((email + ":secret").getBytes()),
                null).get("accessToken").asText();
    }

    /**
     * A dish listed by the user through the server's dish/create, with one photo: category 2, cash
     * payment, order by in two hours, collect by in five, at Raffles Place. Returns its id.
     */
    protected static long newDish(String email, String title, int servings, double costPerServing) throws Exception {
        String token = token(email);
        // Multipart upload with boundary "b". The fileId in the reply becomes the dish's featured
        // photo.
        HttpRequest upload = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port()
                + "/sharefood/api/media/secure/file/upload"))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=b")
                .POST(HttpRequest.BodyPublishers.ofString("--b\r\nContent-Disposition: form-data; name=\"file\"; "
                        + "filename=\"dish.png\"\r\nContent-Type: image/png\r\n\r\n\u0089PNG\r\n--b--\r\n")).build();
        // The status is not checked here; a failed upload shows up as a missing fileId.
        long photo = new ObjectMapper().readTree(HttpClient.newHttpClient().send(upload,
                HttpResponse.BodyHandlers.ofString()).body()).get("fileId").asLong();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // Closing and collection times are now plus 7,200,000 ms (two hours) and 18,000,000 ms
        // (five hours), in UTC.
        return server("POST", "/secure/dish/create", token, "{\"foodTitle\":\"" + title + "\",\"description\":\"Cooked at home\","
                + "\"ingredients\":[\"rice\",\"egg\",\"salt\"],\"mainCategoryId\":2,\"totalServings\":" + servings
                + ",\"servingsLeft\":" + servings + ",\"costPerServing\":" + costPerServing + ",\"price\":2,"
                + "\"paymentTransferType\":2,\"orderClosingTime\":\"" + utc.format(new Date(now + 7200000)) + "\","
                + "\"collectByTime\":\"" + utc.format(new Date(now + 18000000)) + "\",\"collectionLocation\":\"Raffles Place\","
                + "\"collectionLocationType\":3,\"collectionLocationLat\":1.2840,\"collectionLocationLng\":103.8510,"
                + "\"photos\":[{\"foodPhotoId\":" + photo + ",\"featuredPhoto\":true}]}").get("foodId").asLong();
    }

    /** Starts the app as Android's launcher does. */
    protected static IntroductionScreensActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(IntroductionScreensActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IntroductionScreensActivity.class, intent).setup().get();
    }

    /** Pages to the last introduction page and taps its skip. */
    protected static void skip(IntroductionScreensActivity intro) {
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        // Jumps without animation; the idle lets the pager create and lay out the page views.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Only pages the pager has created are children, so the visible skip is looked for among
        // them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View skip = pager.getChildAt(i).findViewById(R.id.skipTutorialTV);
            if (skip != null && skip.getVisibility() == View.VISIBLE) {
                click(skip);
                return;
            }
        }
        fail("no skip on the last page");
    }

    /** From the launcher, logged out: skip the introduction to the login screen. */
    protected static LoginActivity openLogin() {
        IntroductionScreensActivity intro = launch();
        skip(intro);
        // Skipping at launch, logged out, must lead to login.
        return next(intro, LoginActivity.class);
    }

    /** From the launcher: skip the introduction and log in with e-mail and password. */
    protected static NewsFeedActivity login(String email, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.mailEditText, email);
        type(login, R.id.passwordEditText, password);
        click(login, R.id.loginLL);
        // The login goes through the server, so the feed is waited for.
        return waitForNext(login, NewsFeedActivity.class);
    }

    /** Searches the dish by its title from the screen's header search and opens it from the results. */
    protected static FoodDetailActivity openDish(Activity screen, String title) {
        click(screen, R.id.searchLL);
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.searchEditText);
        search.setText(title);
        // Fires the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SubCategoryItemActivity found = next(screen, SubCategoryItemActivity.class);
        GridView grid = (GridView) found.findViewById(R.id.subCategoryGridView);
        // Requires exactly one result, so dish titles must be unique on the server.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Clicks on a view freshly built by the adapter rather than on the grid's child, so the
        // click handler must be one that getView attaches.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.foodImageView));
        FoodDetailActivity detail = next(found, FoodDetailActivity.class);
        // The detail screen fills the title only after loading, so waiting for it confirms the
        // dish has arrived.
        waitFor(() -> title.equals(text(detail, R.id.foodNameTextView)));
        return detail;
    }

    /**
     * With the network off, scrolls the list to its end, where the screen shows the toast given,
     * and back; then turns the network on again.
     */
    protected static void scrollToEndOffline(AbsListView list, String toast) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Remembers the current network so that it can be restored at the end.
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network is how the app detects offline.
        shadowOf(network).setActiveNetworkInfo(null);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Checked straight after idling, so the toast must be shown synchronously when the end of
        // the list is reached.
        assertEquals(toast, toast());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(network).setActiveNetworkInfo(online);
    }
}
