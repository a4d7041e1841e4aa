/*
 * Drives the order screens in a Robolectric JVM through the AppTestCase helpers, checking both
 * what the screens show and what the server stored afterwards. Each test sets up its own cook,
 * buyers and dish through direct server calls, then steps through the activities with click, next
 * and waitFor. Most titles carry a nanoTime suffix so openDish lands on this run's dish. The order
 * statuses the server returns are checked as numbers: 1 once placed, 3 once the cook confirms, -1
 * after the cook cancels and -2 after the buyer cancels. The static helpers at the end open the
 * cook's orders, read the first order row and reach a bought dish from Me.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.nortavan.sharefood.activity.DetailChatActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.OrderFoodActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.activity.WriteReviewActivity;
import in.nortavan.sharefood.utils.DateTime;

import com.fasterxml.jackson.databind.JsonNode;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ordering a dish, the cook's orders with confirm and cancel, and the buyer's cancel. */
public class OrderTest extends AppTestCase {

    @Test
    public void orderingADishShowsTheThankYouAndTheDetailThenHasFewerServingsLeftAndNoneToOrderOnceSoldOut() throws Exception {
        String cook = newUser("Mei Cook"), title = "Laksa" + System.nanoTime();
        // Five servings at 3.5 each; the servings, cost and total assertions below all derive from
        // these two numbers.
        long dish = newDish(cook, title, 5, 3.5);
        FoodDetailActivity detail = openDish(login(newUser("Raj Buyer"), "secret"), title);
        assertEquals("5", text(detail, R.id.servingsLeftTV));
        click(detail, R.id.cookAgainAndOrderLL);
        OrderFoodActivity order = next(detail, OrderFoodActivity.class);
        // The unit cost of 3.5 is shown with a space after the sign, while the totals below have
        // none.
        assertEquals("$ 3.50", text(order, R.id.costTV));
        assertEquals("/5", text(order, R.id.totalNoOfServingsTV));
        assertEquals("Payment by Cash on Delivery", text(order, R.id.paymentTypeTV));
        assertEquals(View.GONE, order.findViewById(R.id.bankTransferRL).getVisibility());
        // Two adds and one minus leave the field at 2, and 2 × 3.50 gives the $7.00 checked next.
        click(order, R.id.addLL);
        click(order, R.id.addLL);
        click(order, R.id.minusLL);
        assertEquals("2", text(order, R.id.noOfServingsET));
        assertEquals("$7.00", text(order, R.id.totalCostTV));
        // Typing a count recalculates the total as well: 3 × 3.50 = $10.50.
        type(order, R.id.noOfServingsET, "3");
        assertEquals("$10.50", text(order, R.id.totalCostTV));
        click(order, R.id.submitLL);
        // The thank-you dialog only appears after the server has answered, so the test polls until
        // the dialog has a body view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bodyText) != null);
        assertEquals("Thank You!", dialogText(R.id.titleTV));
        assertEquals(order.getString(R.string.order_cod), dialogText(R.id.bodyText));
        // Dismissing the thank-you dialog finishes the order screen with RESULT_OK, which is what
        // tells the detail screen to reload.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLLayout));
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        // With 3 of 5 already taken, a second buyer's 2 servings leaves 5 - 3 - 2 = 0.
        order(newUser("Ola Buyer"), dish, 2); // meanwhile another buyer takes the other two
        // Handing the order screen's result to the detail screen triggers its reload, which then
        // shows the 0 left.
        shadowOf(detail).receiveResult(order.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "0".equals(text(detail, R.id.servingsLeftTV)));
        // With nothing left, the order button shows a field dialog instead of opening the order
        // screen.
        click(detail, R.id.cookAgainAndOrderLL);
        assertEquals("No servings left to order", dialogText(R.id.fieldTextView));
        // The only order the first buyer placed is the first entry in the cook's order list for
        // this dish.
        JsonNode stored = server("GET", "/secure/food/orders/" + dish, token(cook), null).get(0);
        assertEquals(3, stored.get("noOfServings").asInt());
        assertEquals(1, stored.get("status").asInt());
        assertEquals(10.5, stored.get("totalCost").asDouble(), 0);
        // This dish has no bank details, and its order is stored with payment type 2; the next
        // test sets type 1 and gets the bank transfer label.
        assertEquals(2, stored.get("paymentTransferType").asInt());
    }

    @Test
    public void emptyZeroOrTooManyServingsEachSayWhyMinusStopsAtZeroAndALateOrderIsRefusedByTheServer() throws Exception {
        String cook = newUser("Mei Cook"), title = "Rendang" + System.nanoTime();
        long dish = newDish(cook, title, 5, 4.0);
        // Switches the dish to payment type 1 with account details, so the order screen shows the
        // bank transfer block.
        server("POST", "/secure/food/edit", token(cook), "{\"foodId\":" + dish + ",\"paymentTransferType\":1,"
                + "\"bankAccountName\":\"Mei Tan\",\"bankAccoutNo\":\"012-345-678\"}");
        FoodDetailActivity detail = openDish(login(newUser("Raj Buyer"), "secret"), title);
        click(detail, R.id.cookAgainAndOrderLL);
        OrderFoodActivity order = next(detail, OrderFoodActivity.class);
        assertEquals("Payment by Bank Transfer", text(order, R.id.paymentTypeTV));
        assertEquals(View.VISIBLE, order.findViewById(R.id.bankTransferRL).getVisibility());
        assertEquals("Mei Tan", text(order, R.id.name));
        assertEquals("012-345-678", text(order, R.id.accountNumberTV));
        // Each pair is the typed input and the message expected in reply; "6" fails because only 5
        // servings are left.
        String[][] mistakes = {{"", "Please fill in your servings"}, {"0", "Servings ordering must not be zero"},
                {"6", "Servings ordering must be less than or equal to servings left"}};
        for (String[] mistake : mistakes) {
            type(order, R.id.noOfServingsET, mistake[0]);
            click(order, R.id.submitLL);
            assertEquals(mistake[1], dialogText(R.id.fieldTextView));
            // Field dialogs close through gotItLL, while the thank-you and confirm dialogs use
            // gotItLLayout.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLL));
        }
        // Pressing minus on 0 keeps the field at 0 rather than going negative.
        type(order, R.id.noOfServingsET, "0");
        click(order, R.id.minusLL);
        assertEquals("0", text(order, R.id.noOfServingsET));
        // the cook moves the order-by time to a minute ago while the buyer is still on this screen
        server("POST", "/secure/food/edit", token(cook), "{\"foodId\":" + dish + ",\"orderClosingTime\":\""
                + DateTime.getFromMillisInUTC(System.currentTimeMillis() - 60000) + "\"}");
        // After the order-by time has passed, a valid count is refused by the server instead of by
        // the screen's own checks.
        type(order, R.id.noOfServingsET, "2");
        click(order, R.id.submitLL);
        // The toast text starts with a space, so the comparison includes it.
        waitFor(() -> " Order not acceptable".equals(toast()));
        assertFalse(order.isFinishing());
        // No stored orders also shows that none of the rejected inputs above ever reached the
        // server.
        assertEquals(0, server("GET", "/secure/food/orders/" + dish, token(cook), null).size());
    }

    @Test
    public void theCookConfirmsAnOrderThenCancelsItAfterAskingAndTheListReloads() throws Exception {
        String cook = newUser("Mei Cook"), buyer = newUser("Ola Buyer"), title = "Satay" + System.nanoTime();
        // 55 servings cover the 2 + 50 servings ordered below, leaving 3.
        long dish = newDish(cook, title, 55, 2.0);
        long orderId = order(buyer, dish, 2);
        String other = newUser("Al Buyer");
        // Fifty one-serving orders push the list past one page, so 51 rows only appear once the
        // second page has loaded.
        for (int i = 0; i < 50; i++) {
            order(other, dish, 1);
        }
        ViewOrdersActivity orders = orders(openDish(login(cook, "secret"), title));
        ListView list = (ListView) orders.findViewById(R.id.viewOrdersListView);
        // Scrolling to the end, then selecting row 49, makes the list load its second page, which
        // raises the count to 51.
        scrollToEndOffline(list, "No network available");
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 51);
        // Row 0 is the two-serving order placed first, as the name and order count assertions
        // show.
        View row = row(orders);
        assertEquals("Ola Buyer", text(row, R.id.nameTV));
        assertEquals("No reviews", text(row, R.id.reviewsTV));
        assertEquals("2", text(row, R.id.orderTV));
        assertEquals("/55", text(row, R.id.totalTv));
        assertEquals("Confirm", text(row, R.id.confirmCancelTV));
        // The review icon stays hidden while the order is unconfirmed; the last test confirms
        // first and then taps it.
        assertEquals(View.GONE, row.findViewById(R.id.writeReviewImage).getVisibility());
        // after the second page the reload starts again from the first
        click(row.findViewById(R.id.confirmLL));
        // The count must still be 51 once the confirm toast has shown, meaning the reload brought
        // back both pages rather than only the first.
        waitFor(() -> "Order confirmed".equals(toast()) && "Cancel".equals(text(row(orders), R.id.confirmCancelTV))
                && list.getAdapter().getCount() == 51);
        assertEquals(3, orderOf(cook, dish, orderId).get("status").asInt());
        // The same button now reads Cancel, and a second tap asks for confirmation before anything
        // is sent.
        click(row(orders).findViewById(R.id.confirmLL));
        assertEquals(" Cancel Order!", dialogText(R.id.titleTV));
        assertEquals("Are you sure you really want to cancel this order?", dialogText(R.id.bodyText));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLLayout));
        waitFor(() -> "Order cancelled".equals(toast()) && "Cancelled".equals(text(row(orders), R.id.confirmCancelTV)));
        // A cancel by the cook is stored as -1, unlike the buyer's -2 in the next test.
        assertEquals(-1, orderOf(cook, dish, orderId).get("status").asInt());
        // The cancelled 2 servings go back: 55 - 52 + 2 = 5.
        assertEquals(5, server("GET", "/food/details/" + dish, null, null).get("food").get("servingsLeft").asInt());
    }

    @Test
    public void theBuyerCancelsAnOrderFromBoughtAndItsServingsReturnToTheDish() throws Exception {
        String cook = newUser("Mei Cook"), buyer = newUser("Ola Buyer");
        long dish = newDish(cook, "Nasi Lemak", 5, 2.0);
        // Two of the five servings are taken, leaving 3 until the cancel below.
        long orderId = order(buyer, dish, 2);
        FoodDetailActivity detail = openBought(login(buyer, "secret"));
        // Opened from Bought, the order button reads Cancel Order instead of opening the order
        // screen.
        waitFor(() -> "Cancel Order".equals(text(detail, R.id.cookAgainOrderTV)));
        click(detail, R.id.cookAgainAndOrderLL);
        waitFor(() -> "Your Order cancelled.".equals(toast()));
        // A successful cancel finishes the detail screen with RESULT_OK.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // A cancel by the buyer is stored as -2, and the 2 servings return, bringing servingsLeft
        // back to 5.
        assertEquals(-2, orderOf(cook, dish, orderId).get("status").asInt());
        assertEquals(5, server("GET", "/food/details/" + dish, null, null).get("food").get("servingsLeft").asInt());
    }

    @Test
    public void fromAnOrderRowTheCookReviewsTheBuyerAndOpensTheirReviewsProfileAndChat() throws Exception {
        String cook = newUser("Mei Cook"), buyer = newUser("Ola Buyer"), title = "Popiah" + System.nanoTime();
        long dish = newDish(cook, title, 5, 2.0);
        long orderId = order(buyer, dish, 2);
        // The order is confirmed on the server first, because the row only offers the review icon
        // for a confirmed order.
        server("GET", "/secure/order/confirm/" + orderId, token(cook), null);
        ViewOrdersActivity orders = orders(openDish(login(cook, "secret"), title));
        click(row(orders).findViewById(R.id.writeReviewImage));
        WriteReviewActivity write = next(orders, WriteReviewActivity.class);
        assertEquals("Ola Buyer", text(write, R.id.nameTextView));
        star(write, 5);
        type(write, R.id.reviewET, "Paid and collected on time");
        click(write, R.id.submitRelativeLayout);
        waitFor(() -> "Your review is shared successfully".equals(toast()));
        // Passing the review screen's own result code to the orders screen makes it reload the row
        // with the new review count.
        shadowOf(orders).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
        waitFor(() -> "1 reviews".equals(text(row(orders), R.id.reviewsTV)));
        // Once the buyer has been reviewed, the row hides the review icon.
        assertEquals(View.GONE, row(orders).findViewById(R.id.writeReviewImage).getVisibility());
        // The buyer's id is read from the stored order; it is needed for the reviews query and the
        // chat group id.
        long buyerId = orderOf(cook, dish, orderId).get("orderedUserId").asLong();
        assertEquals("Paid and collected on time", server("GET", "/user/reviews/" + buyerId + "?flag=2", null, null)
                .get(0).get("reviewMessage").asText());

        click(row(orders).findViewById(R.id.reviewsTV));
        ReviewsActivity reviews = next(orders, ReviewsActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.reviewsListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Paid and collected on time", text(list.getAdapter().getView(0, null, list), R.id.descriptionTv));
        // Each next call reads the latest activity that the orders screen started, so the same
        // screen can open several in a row.
        click(row(orders).findViewById(R.id.profileImageView));
        MeActivity profile = next(orders, MeActivity.class);
        waitFor(() -> "Ola Buyer".equals(text(profile, R.id.headerNameTV)));
        click(row(orders).findViewById(R.id.viewChatLL));
        DetailChatActivity chat = next(orders, DetailChatActivity.class);
        // The chat group id joins the dish id and the buyer's id with a colon.
        assertEquals(dish + ":" + buyerId, chat.getIntent().getStringExtra("GROUP_ID"));
        assertEquals(title, text(chat, R.id.headerNameTV));
    }

    /**
     * Scans the cook's order list for the given id and fails with an AssertionError naming the id
     * when it is absent, instead of returning null.
     */
    static JsonNode orderOf(String cook, long dish, long orderId) throws Exception {
        for (JsonNode row : server("GET", "/secure/food/orders/" + dish, token(cook), null)) {
            if (row.get("orderId").asLong() == orderId) {
                return row;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** The cook's "View Orders" on the dish's detail, once the orders have come. */
    static ViewOrdersActivity orders(FoodDetailActivity detail) {
        // The View Orders link must already be visible on the dish detail before it is tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewOrderTV).getVisibility());
        click(detail, R.id.viewOrderTV);
        ViewOrdersActivity orders = next(detail, ViewOrdersActivity.class);
        // Waits for at least one order row, so that row() called straight after has something at
        // position 0.
        waitFor(() -> ((ListView) orders.findViewById(R.id.viewOrdersListView)).getAdapter().getCount() > 0);
        return orders;
    }

    /** The first order row as the list shows it now. */
    static View row(ViewOrdersActivity orders) {
        ListView list = (ListView) orders.findViewById(R.id.viewOrdersListView);
        // Builds a new view from the adapter on every call, so it always reflects the current data
        // rather than a view read earlier.
        return list.getAdapter().getView(0, null, list);
    }

    /** Me → Bought → the one dish bought. */
    static FoodDetailActivity openBought(NewsFeedActivity news) {
        click(news, R.id.meFooterLL);
        MeActivity me = next(news, MeActivity.class);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) me.findViewById(R.id.cookedBoughtGridView);
        // The grid's adapter has to exist before the Bought tab is tapped.
        waitFor(() -> grid.getOriginalAdapter() != null);
        click(me, R.id.boughtLL);
        // Waits until the Bought tab holds exactly the one dish, not the Cooked list shown first.
        waitFor(() -> grid.getOriginalAdapter().getCount() == 1);
        // the header takes the grid's first row of two columns
        grid.performItemClick(grid.getOriginalAdapter().getView(0, null, grid), 2, 0);
        return next(me, FoodDetailActivity.class);
    }

    /** Taps the n-th of the five stars. */
    static void star(WriteReviewActivity write, int n) {
        // Stars count from 1 while child indexes count from 0, so star 5 taps child 4 of the
        // rating row.
        click(((ViewGroup) write.findViewById(R.id.ratingLL)).getChildAt(n - 1).findViewById(R.id.ratingImageView));
    }
}
