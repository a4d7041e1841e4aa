/*
 * Robolectric tests of the alerts screen opened from the bell. Each test first causes server-side
 * events, such as follows, orders, cancellations, reviews, chats and edits to closing times, so
 * the server holds alerts for the user, then logs in and opens the screen. tap checks the first
 * row's message and button, taps the button, takes any screen it started and waits for the list to
 * lose that row, so tests work down the list from the newest alert. Screens whose content matters
 * are built from the captured intent by start.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import in.nortavan.sharefood.activity.DetailChatActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.NotificationActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.activity.WebViewActivity;
import in.nortavan.sharefood.activity.WriteReviewActivity;
import in.nortavan.sharefood.bean.Promotion;
import in.nortavan.sharefood.bean.ReviewResponse;
import in.nortavan.sharefood.utils.DateTime;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationTest extends AppTestCase {

    @Test
    public void theBellShowsWhatOthersDidAndAnAlertsButtonOpensItsScreenAndDeletesTheAlert() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Ben Buyer");
        long dish = newDish(cook, "Laksa", 4, 5);
        // A follow is made with a GET on the follow endpoint and gives the cook a follow alert.
        server("GET", "/secure/user/follow/" + id(cook), token(buyer), null);
        order(buyer, dish, 2);
        NotificationActivity alerts = openAlerts(cook);
        // Two alerts, newest first: the order at row 0 and the earlier follow at row 1.
        ListView list = waitForRows(alerts, R.id.alertsListView, 2);
        assertRow(list, 1, "Ben Buyer started following you.", "View Profile");
        Intent started = tap(alerts, "Ben Buyer ordered 2 serving(s) of Laksa.", "View Orders");
        ViewOrdersActivity orders = start(started, ViewOrdersActivity.class);
        ListView ordered = waitForRows(orders, R.id.viewOrdersListView, 1);
        assertEquals("Ben Buyer", text(row(ordered, 0), R.id.nameTV));
        // Only the follow alert remains on the server, so tapping an alert's button deleted it.
        assertEquals(1, server("GET", "/secure/alerts", token(cook), null).size());
    }

    @Test
    public void theCooksAlertsOpenTheListingOrdersReviewsAndProfile() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Ben Buyer");
        long satay = newDish(cook, "Satay", 4, 3), roti = newDish(cook, "Roti", 4, 2);
        order(buyer, satay, 1);
        order(buyer, roti, 1);
        server("GET", "/secure/user/follow/" + id(cook), token(buyer), null);
        long dish = newDish(cook, "Laksa", 10, 5);
        server("GET", "/secure/order/cancel/" + order(buyer, dish, 3), token(buyer), null);
        server("POST", "/secure/review", token(buyer), "{\"foodId\":" + dish + ",\"rating\":5,\"reviewMessage\":\"Lovely\"}");
        order(buyer, dish, 2);
        // 1800000 ms is 30 minutes, so each closing time falls within the hour.
        String soon = DateTime.getFromMillisInUTC(System.currentTimeMillis() + 1800000);
        // Edited in this order, so Laksa's closing alert is newest and tapped first, then Roti's,
        // then Satay's.
        for (long closing : new long[] {satay, roti, dish}) {
            server("POST", "/secure/food/edit", token(cook), "{\"foodId\":" + closing + ",\"orderClosingTime\":\"" + soon + "\"}");
        }
        NotificationActivity alerts = openAlerts(cook);
        // Ten alerts: the two single orders, the follow, the order of 3, its cancellation, the
        // review, the order of 2, and the three closing alerts from the edits.
        waitForRows(alerts, R.id.alertsListView, 10);

        // Orders close within the hour: the alert's dialog starts cooking, cancels or opens the listing.
        assertNull(tap(alerts, "Orders for Laksa close within the hour. Time to start cooking!", "Start Cooking"));
        click(inDialog(R.id.startCookingLL));
        click(inDialog(R.id.cookLL));
        // Starting to cook is confirmed in a second step, after which the server's status for the
        // dish reaches 2.
        waitFor(() -> status(cook, dish) == 2);
        assertNull(tap(alerts, "Orders for Roti close within the hour. Time to start cooking!", "Start Cooking"));
        click(inDialog(R.id.cancelDishLL));
        click(inDialog(R.id.cancelConfirmationLL));
        // Cancelling the dish also needs confirming; the status then reaches -1.
        waitFor(() -> status(cook, roti) == -1);
        assertNull(tap(alerts, "Orders for Satay close within the hour. Time to start cooking!", "Start Cooking"));
        click(inDialog(R.id.viewListingLL));
        // The listing entry starts the dish detail screen for Satay.
        Intent listing = shadowOf(alerts).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals(satay, listing.getLongExtra("ITEM_ID", 0));

        assertEquals(ViewOrdersActivity.class.getName(), tap(alerts, "Ben Buyer ordered 2 serving(s) of Laksa.", "View Orders")
                .getComponent().getClassName());
        // The review alert's row shows the dish name and who wrote the review, above the quoted
        // text.
        ListView list = list(alerts, R.id.alertsListView);
        assertEquals("Laksa", text(row(list, 0), R.id.foodNameTv));
        assertEquals("Ben Buyer gave you a review:", text(row(list, 0), R.id.nameTV));
        ReviewsActivity reviews = start(tap(alerts, "\"Lovely\"", "View Reviews"), ReviewsActivity.class);
        // The review screen lists the review the buyer posted.
        assertEquals("Lovely", ((ReviewResponse) waitForRows(reviews, R.id.reviewsListView, 1).getAdapter().getItem(0)).getReviewMessage());

        Intent cancelled = tap(alerts, "Ben Buyer cancelled the order for Laksa.", "View Orders");
        assertEquals(ViewOrdersActivity.class.getName(), cancelled.getComponent().getClassName());
        assertEquals(dish, cancelled.getLongExtra("ITEM_ID", 0));
        // 10 is the servings count the dish was created with.
        assertEquals(10, cancelled.getIntExtra("TOTAL_SERVINGS", 0));
        assertEquals("Laksa", cancelled.getStringExtra("FOOD_TITLE"));
        // The order of 3, made before the cancel, is only cleared to reach the follow alert below
        // it.
        tap(alerts, "Ben Buyer ordered 3 serving(s) of Laksa.", "View Orders");

        Intent profile = tap(alerts, "Ben Buyer started following you.", "View Profile");
        assertEquals(MeActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(buyer), profile.getLongExtra("USER_ID", 0));
        assertTrue(profile.getBooleanExtra("IS_FOR_OTHER_USERS", false));
    }

    @Test
    public void theBuyersAlertsOpenTheDishChatAndReviewOrAreMarkedRead() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Ben Buyer");
        long roti = newDish(cook, "Roti", 4, 2), satay = newDish(cook, "Satay", 4, 3);
        server("GET", "/secure/user/follow/" + id(cook), token(buyer), null);
        long laksa = newDish(cook, "Laksa", 4, 5);
        server("GET", "/secure/order/confirm/" + order(buyer, laksa, 1), token(cook), null);
        server("GET", "/secure/dish/start-cooking/" + laksa, token(cook), null);
        server("GET", "/secure/order/cancel/" + order(buyer, roti, 1), token(cook), null);
        order(buyer, satay, 1);
        server("GET", "/secure/dish/cancel/" + satay, token(cook), null);
        // A collect-by time long past, which leaves the buyer a prompt to review Laksa.
        server("POST", "/secure/food/edit", token(cook), "{\"foodId\":" + laksa + ",\"collectByTime\":\"2000-01-01 00:00:00\"}");
        String group = laksa + ":" + id(buyer);
        server("POST", "/secure/chat", token(cook), "{\"recipient\":{\"groupId\":\"" + group + "\"},\"message\":{\"message\":\"See you at six\"}}");
        NotificationActivity alerts = openAlerts(buyer);
        // Seven alerts: Laksa shared after the follow, its order confirmed, its cooking started,
        // the Roti order cancelled, the Satay dish cancelled, the review prompt, and the cook's
        // chat message.
        waitForRows(alerts, R.id.alertsListView, 7);

        Intent chat = tap(alerts, "\"See you at six\"", "View Chat");
        assertEquals(DetailChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat alert passes the group id, dish id and buyer id, and the dish title.
        assertEquals(group, chat.getStringExtra("GROUP_ID"));
        assertEquals("Laksa", chat.getStringExtra("FOOD_TITLE"));
        WriteReviewActivity review = start(tap(alerts, "How was Laksa? Write a review for Cara Cook.", "Write Review"),
                WriteReviewActivity.class);
        assertEquals("Cara Cook", text(review, R.id.nameTextView));
        // These alerts start no screen; their button only marks them read.
        assertNull(tap(alerts, "Satay was cancelled by the home cook.", "Mark as read"));
        assertNull(tap(alerts, "Your order for Roti was cancelled by the home cook.", "Mark as read"));
        for (String[] dishAlert : new String[][]{{"Cara Cook started cooking Laksa.", "View Detail"},
                {"Your order for Laksa has been confirmed by the home cook!", "View Detail"},
                {"Cara Cook shared a new dish: Laksa", "Order Now"}}) {
            Intent detail = tap(alerts, dishAlert[0], dishAlert[1]);
            assertEquals(FoodDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(laksa, detail.getLongExtra("ITEM_ID", 0));
        }
        // After all seven taps the list is empty and the server keeps no alerts for the buyer.
        waitFor(() -> "No alerts to show.".equals(text(alerts, R.id.infoTV)));
        assertEquals(0, server("GET", "/secure/alerts", token(buyer), null).size());
    }

    @Test
    public void withNoAlertsTheScreenSaysSo() throws Exception {
        NotificationActivity alerts = openAlerts(newUser("Ann Cook"));
        // A fresh user has no alerts, so the info text is made visible.
        waitFor(() -> alerts.findViewById(R.id.infoTV).getVisibility() == View.VISIBLE);
        assertEquals("No alerts to show.", text(alerts, R.id.infoTV));
    }

    @Test
    public void thePromotionsTabShowsTheServersPromotionsAndOneOpensItsPage() throws Exception {
        NotificationActivity alerts = openAlerts(newUser("Ann Cook"));
        click(alerts, R.id.promotionsLL);
        // The promotions come from the server, not from any event the test causes.
        ListView list = waitForRows(alerts, R.id.promotionListView, 3);
        View banner = row(list, 0).findViewById(R.id.newsFeedImageView);
        // Waits until the image loader's memory cache holds an entry for the banner's image id;
        // the loader's cache keys add a size after the image's address, hence the trailing
        // underscore.
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.startsWith("http://203.0.113.10/sharefood/api/media/file/" + ((Promotion) banner.getTag()).getImageId() + "_")));
        // A tap on the first promotion opens a web page screen titled Promotions.
        list.performItemClick(row(list, 0), 0, 0);
        WebViewActivity page = next(alerts, WebViewActivity.class);
        assertEquals("https://www.example.com/share-first-dish", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Promotions", text(page, R.id.titleText));
    }

    @Test
    public void afterALaterPageATapAndTheOtherTabLoadFromTheFirstPage() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Ben Buyer");
        long dish = newDish(cook, "Laksa", 60, 5);
        // 51 orders give 51 alerts, one more than the first page of 50.
        for (int i = 0; i < 51; i++) {
            order(buyer, dish, 1);
        }
        NotificationActivity alerts = openAlerts(cook);
        ListView list = waitForRows(alerts, R.id.alertsListView, 50);
        // A page load tried offline must not stop page two from loading once the list is scrolled
        // again.
        scrollToEndOffline(list, "No network available");
        // Selecting row 49, the last of page one, brings in page two.
        list.setSelection(49);
        waitForRows(alerts, R.id.alertsListView, 51);
        tap(alerts, "Ben Buyer ordered 1 serving(s) of Laksa.", "View Orders");
        // 50 is both the first page's size and 51 less the tapped alert.
        waitFor(() -> list.getAdapter().getCount() == 50);
        click(alerts, R.id.promotionsLL);
        // Switching tab after paging still loads the promotions.
        waitForRows(alerts, R.id.promotionListView, 3);
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in from the launcher and taps the header's bell. */
    private static NotificationActivity openAlerts(String email) {
        NewsFeedActivity feed = login(email, "secret");
        click(feed, R.id.notificationLL);
        return next(feed, NotificationActivity.class);
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertRow(ListView list, int position, String message, String button) {
        assertEquals(message, text(row(list, position), R.id.messageTv));
        assertEquals(button, text(row(list, position), R.id.buttonText));
    }

    /**
     * Checks the first alert's message and button, taps the button and waits for the list to
     * reload without it; returns the screen the tap asked for (null for none).
     */
    private static Intent tap(NotificationActivity alerts, String message, String button) {
        ListView list = list(alerts, R.id.alertsListView);
        // Taken before the tap so the wait can look for exactly one row fewer.
        int count = list.getAdapter().getCount();
        assertRow(list, 0, message, button);
        click(row(list, 0).findViewById(R.id.buttonBgLL));
        // Taken, not peeked, so each tap leaves the queue empty for the next.
        Intent started = shadowOf(alerts).getNextStartedActivity();
        waitFor(() -> list.getAdapter().getCount() == count - 1);
        return started;
    }

    /** The control of the showing dialog that has it (a progress dialog may show above it). */
    private static View inDialog(int id) {
        // Shown dialogs include ones already dismissed, hence the isShowing check; the first match
        // in show order wins, and null comes back if none has the control.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch a started activity by itself, so one is built from the
        // intent and set up.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Runs the work the activity posted to the main looper during setup before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
