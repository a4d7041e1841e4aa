/*
 * Exercises reviews through the UI against the stub server. Setup runs through server() calls: new
 * users, dishes, orders and the cook's confirmation. The test then logs in and walks screens with
 * click and next, using waitFor for loads that finish asynchronously. review() posts reviews
 * directly, userReviews() goes from the news feed to the profile's review list, and message()
 * renders a row to read its text. The paging test sends REFRESH_REVIEWS broadcasts itself and
 * pages the list by scrolling to its end.
 */
package in.nortavan.sharefood;

import static in.nortavan.sharefood.OrderTest.openBought;
import static in.nortavan.sharefood.OrderTest.orderOf;
import static in.nortavan.sharefood.OrderTest.orders;
import static in.nortavan.sharefood.OrderTest.row;
import static in.nortavan.sharefood.OrderTest.star;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.activity.WriteReviewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Writing a review and the review lists of a dish and of a user. */
public class ReviewTest extends AppTestCase {

    @Test
    public void theBuyerWritesAReviewFromTheDishsReviewsAndItShowsThereAndOnTheDetail() throws Exception {
        String cook = newUser("Mei Cook"), buyer = newUser("Ola Buyer");
        long dish = newDish(cook, "Char Kway Teow", 5, 2.0);
        // The cook confirms the buyer's order through the server, with the cook's token, before
        // the buyer logs in.
        server("GET", "/secure/order/confirm/" + order(buyer, dish, 2), token(cook), null);
        FoodDetailActivity detail = openBought(login(buyer, "secret"));
        waitFor(() -> "(0)".equals(text(detail, R.id.reviewCountTV)));
        click(detail, R.id.seeMoreTV);
        ReviewsActivity reviews = next(detail, ReviewsActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.reviewsListView);
        // The review label becoming visible is the sign that the list's first load has finished.
        waitFor(() -> reviews.findViewById(R.id.reviewTV).getVisibility() == View.VISIBLE);
        assertEquals("Write Review", text(reviews, R.id.writeReviewTV));
        click(reviews, R.id.writeReviewLL);
        WriteReviewActivity write = next(reviews, WriteReviewActivity.class);
        assertEquals("Mei Cook", text(write, R.id.nameTextView));
        star(write, 4);
        type(write, R.id.reviewET, "Smoky and generous");
        // The counter shows the characters typed: "Smoky and generous" is 5 + 1 + 3 + 1 + 8 = 18.
        assertEquals("18", text(write, R.id.descriptionCount));
        click(write, R.id.submitRelativeLayout);
        waitFor(() -> "Your review is shared successfully".equals(toast()));
        // Robolectric does not return results by itself; this delivers the write screen's result
        // code to the reviews screen, which is what turns its label into "Review Done".
        shadowOf(reviews).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
        assertEquals("Review Done", text(reviews, R.id.writeReviewTV));
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ola Buyer", text(row, R.id.nameTV));
        assertEquals("Smoky and generous", text(row, R.id.descriptionTv));
        // the list's broadcast reloads the detail behind it
        waitFor(() -> "(1)".equals(text(detail, R.id.reviewCountTV)));
        TextView shown = (TextView) ((View) detail.findViewById(R.id.reviewsLL)).findViewById(R.id.descriptionTv);
        assertEquals("Smoky and generous", shown.getText().toString());
        // The four stars chosen above must reach the server as rating 4.
        assertEquals(4, server("GET", "/food/reviews/" + dish, null, null).get(0).get("rating").asInt());
    }

    @Test
    public void aReviewWithoutRatingOrMessageSaysWhatIsMissingAndTooLongATextIsFlagged() throws Exception {
        // The nanoTime suffix makes the title unique, so openDish picks this dish and no other
        // with a similar name.
        String cook = newUser("Mei Cook"), buyer = newUser("Ola Buyer"), title = "Otak" + System.nanoTime();
        long dish = newDish(cook, title, 5, 2.0);
        long orderId = order(buyer, dish, 1);
        server("GET", "/secure/order/confirm/" + orderId, token(cook), null);
        ViewOrdersActivity orders = orders(openDish(login(cook, "secret"), title));
        // The write-review icon on the cook's order row leads to the cook's review of that buyer.
        click(row(orders).findViewById(R.id.writeReviewImage));
        WriteReviewActivity write = next(orders, WriteReviewActivity.class);
        // With neither rating nor text, the rating is reported first; once a rating is set, the
        // missing text is reported next.
        click(write, R.id.submitRelativeLayout);
        assertEquals("Enter rating", dialogText(R.id.fieldTextView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLL));
        star(write, 3);
        click(write, R.id.submitRelativeLayout);
        assertEquals("Enter review", dialogText(R.id.fieldTextView));
        // Typing exactly 120 characters is expected to raise the limit toast, with the counter at
        // 120.
        char[] long120 = new char[120];
        Arrays.fill(long120, 'a');
        type(write, R.id.reviewET, new String(long120));
        assertEquals("Maximum character limit is 120.", toast());
        assertEquals("120", text(write, R.id.descriptionCount));
        // Nothing was submitted: the order stays unreviewed and the write screen stays open.
        assertFalse(orderOf(cook, dish, orderId).get("reviewed").asBoolean());
        assertFalse(write.isFinishing());
    }

    @Test
    public void aUsersReviewsOpenOnTheBuyerTabFromTheProfileAndTheOtherTabsShowTheirOwn() throws Exception {
        String user = newUser("Ann Cook"), buyer = newUser("Bo Buyer"), cook = newUser("Cy Cook");
        // The user's id is needed for the second review, which is written about the user rather
        // than about a dish's cook.
        long userId = server("GET", "/secure/user/profile", token(user), null).get("userId").asLong();
        review(buyer, newDish(user, "Rendang", 4, 5.0), null, "Lovely rendang");
        review(cook, newDish(cook, "Kaya Toast", 4, 1.0), userId, "Quick to collect");
        ReviewsActivity reviews = userReviews(login(user, "secret"));
        ListView list = (ListView) reviews.findViewById(R.id.reviewsListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Lovely rendang", message(list, 0));
        // The profile's reviews open on the Buyer tab, which is highlighted green and lists only
        // the review written by the buyer.
        assertEquals(reviews.getColor(R.color.green_color), ((TextView) reviews.findViewById(R.id.buyerTV)).getCurrentTextColor());
        click(reviews, R.id.sellerLL);
        waitFor(() -> "Quick to collect".equals(message(list, 0)));
        assertEquals(1, list.getAdapter().getCount());
        // All shows both reviews, with the most recent first.
        click(reviews, R.id.allLL);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Quick to collect", message(list, 0));
        assertEquals("Lovely rendang", message(list, 1));
    }

    @Test
    public void aUsersReviewsRefreshAndPageWithinTheOpenTab() throws Exception {
        String user = newUser("Ann Cook"), buyer = newUser("Bo Buyer");
        // Fifty reviews fill the first page exactly, shown newest first, so "Review 49" is at the
        // top.
        for (int i = 0; i < 50; i++) {
            review(buyer, newDish(user, "Dish " + i, 1, 1.0), null, "Review " + i);
        }
        ReviewsActivity reviews = userReviews(login(user, "secret"));
        ListView list = (ListView) reviews.findViewById(R.id.reviewsListView);
        waitFor(() -> list.getAdapter().getCount() == 50);
        assertEquals("Review 49", message(list, 0));
        review(buyer, newDish(user, "Dish 50", 1, 1.0), null, "Review 50");
        // the broadcast that a review's push sends (PushNotificationReceiver)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("REFRESH_REVIEWS"));
        waitFor(() -> "Review 50".equals(message(list, 0)));
        assertEquals(50, list.getAdapter().getCount());
        // A scroll to the end while offline must report the network message instead of loading a
        // page.
        scrollToEndOffline(list, "No network available");
        // Scrolling to the last row loads page two, which adds the single "Review 0".
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 51);
        assertEquals("Review 0", message(list, 50));
        // a refresh on page 2 starts again from page 1; the list, still at its end, pages on without repeats
        review(buyer, newDish(user, "Dish 51", 1, 1.0), null, "Review 51");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("REFRESH_REVIEWS"));
        // There are 52 reviews and 50 per page, so page one holds Review 51 to Review 2 and page
        // two holds Review 1 and Review 0. That gives 52 rows with no repeats.
        waitFor(() -> "Review 51".equals(message(list, 0)) && list.getAdapter().getCount() == 52);
        assertEquals("Review 0", message(list, 51));
        // a tap on the open tab keeps its pages, so the next scroll to the end adds none it has
        list.setSelection(0);
        click(reviews, R.id.buyerLL);
        list.setSelection(51);
        // A hidden latest dialog is taken as the end of any load the scroll started, so the row
        // count can be checked afterwards.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(52, list.getAdapter().getCount());
    }

    /** Me → the profile's reviews, once the profile has come. */
    private static ReviewsActivity userReviews(NewsFeedActivity news) {
        click(news, R.id.meFooterLL);
        MeActivity me = next(news, MeActivity.class);
        // Waits for the profile's review count to load before tapping, so the reviews row is
        // ready.
        waitFor(() -> text(me, R.id.reviewsTextView).matches("\\d+ reviews"));
        click(me, R.id.reviewsLL);
        return next(me, ReviewsActivity.class);
    }

    /** A review through the server: of the dish's cook, or with {@code userId} the cook's review of that buyer. */
    private static void review(String author, long dish, Long userId, String message) throws Exception {
        // The body is built by concatenation, so message must hold no double quote or backslash.
        // The userId field is added only when one is given.
        server("POST", "/secure/review", token(author), "{\"foodId\":" + dish + ",\"rating\":4,\"reviewMessage\":\""
                + message + "\"" + (userId == null ? "" : ",\"userId\":" + userId) + "}");
    }

    private static String message(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row view for that position.
        return text(list.getAdapter().getView(position, null, list), R.id.descriptionTv);
    }
}
