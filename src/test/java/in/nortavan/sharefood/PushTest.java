/*
 * Drives the app's push handling under Robolectric by feeding intents straight to
 * GCMIntentService. A login starts a registration intent, and the test hands it to the service so
 * the stub server records the device. push() builds a RECEIVE intent from name/value pairs, runs
 * the service on it and then idles the main looper so its broadcasts and notification land. The
 * tests then read the posted notification, the REFRESH_ broadcasts and the screen its content
 * intent targets. tap() fires that intent and builds the activity it starts.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.NotificationActivity;
import in.nortavan.sharefood.activity.ReviewsActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.activity.WriteReviewActivity;
import in.nortavan.sharefood.bean.PromotionBean;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gcm.GCMRegistrar;
import com.selrinix.sharefood.GCMIntentService;
import com.selrinix.sharefood.GCMRegistration;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {

    /**
     * JUnit makes a new instance for every test method, so this field always holds the application
     * of the test being run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** GCMRegistration keeps the application it was first given; each test has a new one. */
    @Before
    public void forgetTheRegistrationOfEarlierTests() throws Exception {
        // Reflection depends on the private static field keeping this exact name; a rename makes
        // every test fail with NoSuchFieldException.
        Field instance = GCMRegistration.class.getDeclaredField("gcmRegistration");
        instance.setAccessible(true);
        // The receiver is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void loggingInRegistersThisDeviceWithTheServer() throws Exception {
        // Set before login so the registration that login triggers reports this id; the device
        // record checked below must carry the same value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        String ann = newUser("Ann Cook");
        login(ann, "secret");
        // Takes the first service start recorded since the application was created, which must be
        // the registration request the login issued.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        // Robolectric does not run started services itself; building the service and calling
        // handleIntent processes the intent synchronously on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        // The device reaches the server asynchronously, so the test polls; reading devices right
        // away could find an empty list and fail on get(0).
        waitFor(() -> devices(ann).size() == 1);
        JsonNode device = devices(ann).get(0);
        // The expected id is whatever GCMRegistrar stored while the service handled the
        // registration intent.
        assertEquals(GCMRegistrar.getRegistrationId(app), device.get("registrationId").asText());
        assertEquals("356938035643809", device.get("deviceId").asText());
        assertEquals("ShareFood", device.get("appName").asText());
        assertEquals("android", device.get("deviceType").asText());
    }

    @Test
    public void aPushRefreshesTheOpenScreenAndItsNotificationOpensTheTypesScreen() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Ben Buyer");
        long dish = newDish(cook, "Laksa", 4, 5);
        // The order is placed before the cook logs in, so the orders screen opened from the
        // notification already has one row.
        order(buyer, dish, 1);
        login(cook, "secret");
        push("msg", "Ben Buyer ordered 1 serving(s) of Laksa.", "type", "3", "target", String.valueOf(dish), "title", "New order",
                "foodTitle", "Laksa", "totalServings", "4");
        Notification notification = notification();
        assertEquals("New order", shadowOf(notification).getContentTitle());
        assertEquals("Ben Buyer ordered 1 serving(s) of Laksa.", shadowOf(notification).getContentText());
        ViewOrdersActivity orders = tap(notification, ViewOrdersActivity.class);
        waitForRows(orders, R.id.viewOrdersListView, 1);

        // The orders screen stays open; the second push's refresh broadcast must make it reload to
        // two rows without being opened again.
        order(buyer, dish, 2);
        push("msg", "Ben Buyer ordered 2 serving(s) of Laksa.", "type", "3", "target", String.valueOf(dish), "title", "New order",
                "foodTitle", "Laksa", "totalServings", "4");
        waitForRows(orders, R.id.viewOrdersListView, 2);
    }

    @Test
    public void eachPushTypeRefreshesItsScreensAndItsNotificationOpensItsScreen() throws Exception {
        login(newUser("Ann Cook"), "secret");
        // A promotion (no title: the app's name) opens on the Promotions tab.
        push("msg", "A week of free delivery", "type", "12");
        // The push carries no "title" extra, so the notification falls back to the app's name.
        assertEquals("ShareFood", shadowOf(notification()).getContentTitle());
        waitForRows(tap(notification(), NotificationActivity.class), R.id.promotionListView, 3);

        // Each row is pushed with target "41". The test expects the REFRESH_ actions joined
        // together to equal column two exactly, and the content intent to name column three's
        // class with the given extra. For example, type "9" must broadcast REFRESH_ORDERS once and
        // open FoodDetailActivity with ITEM_ID 41L.
        Object[][] types = {
                // type, refresh broadcast, screen, extra the screen reads, its value
                {"8", "REFRESH_MESSAGE", NotificationActivity.class, "IS_FOR_ALERTS", true},
                {"9", "REFRESH_ORDERS", FoodDetailActivity.class, "ITEM_ID", 41L},
                {"14", "REFRESH_ORDERS", ViewOrdersActivity.class, "ITEM_ID", 41L},
                {"1", "REFRESH_REVIEWS", ReviewsActivity.class, "ITEM_ID", 41L},
                {"4", "REFRESH_ORDERS", NotificationActivity.class, "IS_FOR_ALERTS", true},
                {"2", "REFRESH_FOLLOW", NotificationActivity.class, "IS_FOR_ALERTS", true},
                {"7", null, NotificationActivity.class, "IS_FOR_ALERTS", true}};
        for (Object[] type : types) {
            // Without clearing, earlier pushes' REFRESH_ actions would be joined into this row's
            // check.
            shadowOf(app).clearBroadcastIntents();
            push("msg", "Something happened", "type", (String) type[0], "target", "41");
            // Actions are joined with no separator, so a refresh sent twice gives
            // "REFRESH_ORDERSREFRESH_ORDERS" and fails. Type "7" must send none, which gives "".
            // The type serves as the failure message to identify the row.
            assertEquals((String) type[0], type[1] == null ? "" : type[1], shadowOf(app).getBroadcastIntents().stream()
                    .map(Intent::getAction).filter(action -> action.startsWith("REFRESH_")).collect(Collectors.joining()));
            // getSavedIntent reads the wrapped intent without sending it, so no activity is
            // started inside the loop.
            Intent screen = shadowOf(notification().contentIntent).getSavedIntent();
            assertEquals(((Class<?>) type[2]).getName(), screen.getComponent().getClassName());
            // The comparison is on boxed values, so ITEM_ID must arrive as a Long; an Integer 41
            // would not equal 41L.
            assertEquals(type[4], screen.getExtras().get((String) type[3]));
        }

        // The cook fields arrive as strings; the saved PromotionBean is expected to hold them as
        // Longs.
        push("msg", "How was Laksa?", "type", "11", "target", "41", "cookName", "Cara Cook", "cookProfilePicId", "7", "cookUserId", "8");
        PromotionBean review = (PromotionBean) shadowOf(notification().contentIntent).getSavedIntent().getSerializableExtra("PROMOTION_BEAN");
        assertEquals(Long.valueOf(7), review.getCookProfilePicId());
        assertEquals(Long.valueOf(8), review.getCookUserId());
        assertEquals("Cara Cook", text(tap(notification(), WriteReviewActivity.class), R.id.nameTextView));
    }

    @Test
    public void withNoSessionAPushShowsNothing() {
        launch();
        // launch() opens the app without logging in, so no session exists when the push arrives.
        push("msg", "Ben Buyer ordered 1 serving(s) of Laksa.", "type", "3", "target", "41");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Both effects must be absent: no notification and no REFRESH_ broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(intent -> intent.getAction().startsWith("REFRESH_")));
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonNode> devices(String email) {
        return stubServer().devices(email);
    }

    /** Delivers a push with these extras (name, value, ...) to the app's GCM service, as the push host does. */
    private static void push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras go in name/value pairs; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        // Runs whatever the service posted to the main thread, such as broadcast delivery, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Looks up the notification posted with id 0 and no tag; the tests rely on every push
        // reusing that id, so this returns the latest one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Taps the notification and starts the screen it opens. */
    private <T extends Activity> T tap(Notification notification, Class<T> expected) throws Exception {
        // Robolectric records the start instead of creating the activity, so it is taken from the
        // started-activity queue and built here with setup(), which runs create, start and resume.
        notification.contentIntent.send();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
