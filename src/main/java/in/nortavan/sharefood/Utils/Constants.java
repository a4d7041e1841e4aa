/*
 * Holds mutable static values: server codes and statuses that responses are compared against, and
 * three footer-tab flags that BaseActivity reads and writes to decide whether a tab's activity is
 * brought to the front or started anew.
 */
package in.nortavan.sharefood.Utils;

/**
 * Codes shared with the server, and the footer's per-tab flags.
 */
public class Constants {

    /** Marks a 401 (session lost, user deleted); also used as a request code. */
    public static int RESPONSE_CODE = 401;

    /** Logout of this device; {deviceId} takes the IMEI. */
    public static String DO_LOGOUT_URL = "https://203.0.113.10/sharefood/api/secure/user/logout?deviceId={deviceId}";

    /** Server error code: the dish takes no (more) orders. */
    public static int ORDER_NOT_ACCEPTABLE_CODE = 5022;

    /** Dish and order status: cancelled (by the cook); also the request type of cancel results. */
    public static Integer CANCELLED = -1;

    /** Order status: cancelled by the buyer. */
    public static Integer ORDER_CANCELLED = -2;

    /** Order status: confirmed by the cook. */
    public static int DISH_ORDER_CONFIRMED = 3;

    /** Order status: completed. */
    public static int DISH_COMPLETED = 2;

    /** Safety certificate status of a certified cook. */
    public static Integer CERTIFIED = 1;

    /** Flag of /secure/like/{foodId}. */
    public static Integer LIKE = 1;
    /**
     * Sent to unlike a dish; FoodNearMeActivity picks it when the item is already liked.
     */
    public static Integer UNLIKE = 0;

    /** Food.price of a priced dish; 1 is free. */
    public static Integer PRICE = 2;

    /**
     * COVER_PHOTO and PROFILE_PHOTO only need to differ from each other, so the two photo kinds
     * can be told apart.
     */
    public static int COVER_PHOTO = 1;
    public static int PROFILE_PHOTO = 2;

    /** A follow toggled from a followers/following row rather than the profile header. */
    public static int LIST_FOLLOW = 1;

    /** 1 while the footer tab's activity is open; 0 makes the footer start it afresh. */
    public static int profile_tab, share_tab, chat_tab;
}
