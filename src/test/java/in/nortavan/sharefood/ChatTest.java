/*
 * Robolectric tests of the chat list screen and the single-conversation screen, run against the
 * server the app talks to. Each test makes fresh users and dishes and seeds messages with post, a
 * direct server call that skips the UI. It then logs in through the screens, taps views and checks
 * list rows, the Chat items behind them and what the server stored. Both screens keep their list
 * under the same chatListView id, so rows, item and row serve either one. push hands a chat push
 * to GCMIntentService so open screens reload, and since lists fill only after the tap that asked
 * for them, checks wait on conditions.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.ChatActivity;
import in.nortavan.sharefood.activity.DetailChatActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.HelpActivity;
import in.nortavan.sharefood.activity.ImageViewActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.bean.Chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.selrinix.sharefood.GCMIntentService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends AppTestCase {

    @Test
    public void myChatsShowInTheirTabsWithDishPersonLastMessageTimeAndUnreadAndPageByFifty() throws Exception {
        String me = newUser("Mia Cook"), other = newUser("Carl Cook");
        // The nanoTime suffix keeps each title unique, so a title assertion cannot match a dish
        // made by an earlier run against the same server.
        String mine = "Rendang " + System.nanoTime(), theirs = "Satay " + System.nanoTime();
        long myDish = newDish(me, mine, 60, 4), theirDish = newDish(other, theirs, 4, 2);
        // Opened before any message exists, so the list must start with zero rows and the
        // empty-state text.
        ChatActivity chats = openChats(login(me, "secret"));
        assertEquals(0, rows(chats));
        assertEquals("No chats to show.", text(chats, R.id.showHideDataTV));

        // Fifty-one buyers write about my dish, one more than the 50 rows the shared tab shows
        // first, so exactly one row is left for a second page.
        for (int i = 0; i < 51; i++) {
            String buyer = newUser("Buyer " + i);
            // A chat's group id is the dish id and the buyer's user id joined by a colon; here
            // each buyer names their own side.
            post(buyer, myDish + ":" + id(buyer), "Still available?");
        }
        post(other, theirDish + ":" + id(me), "Fresh today");
        // These chats were created after the screen loaded, so the tab tap is what fetches them.
        click(chats, R.id.sharedLL);
        waitFor(() -> rows(chats) == 50);
        // A page load tried with the network off must leave the list able to fetch page two on the
        // next real scroll, as the following lines check.
        scrollToEndOffline((ListView) chats.findViewById(R.id.chatListView), "No network available");
        scrollToEnd(chats);
        waitFor(() -> rows(chats) == 51);
        // Index 50 is the 51st row, the only one on page two; every shared chat is about my dish,
        // so its title is mine.
        assertEquals(mine, text(row(chats, 50), R.id.foodNameTV));
        // a tap on the open tab keeps its pages, so the next scroll to the end adds none it has
        ((ListView) chats.findViewById(R.id.chatListView)).setSelection(0);
        click(chats, R.id.sharedLL);
        scrollToEnd(chats);
        // Waits for the latest dialog to close so the count below is taken after any load the
        // scroll started, not before it lands.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(51, rows(chats));

        // The bought tab holds only the chat on the other cook's dish.
        click(chats, R.id.boughtLL);
        waitFor(() -> rows(chats) == 1);
        View row = row(chats, 0);
        // The expected date and time come from the server's own createdTime for that chat,
        // rendered by local in the row's two patterns.
        String sent = server("GET", "/secure/chats?flag=3", token(me), null).get(0).get("createdTime").asText();
        // Comparing all six fields as one list shows every mismatch at once; the unread count is 1
        // because the chat's single message has not been opened.
        assertEquals(Arrays.asList(theirs, "Carl Cook", "Fresh today", local(sent, "dd/MM/yy"), local(sent, "HH:mm"), "1"),
                Arrays.asList(text(row, R.id.foodNameTV), text(row, R.id.nameTV), text(row, R.id.messageTV),
                        text(row, R.id.dateTV), text(row, R.id.timeTV), text(row, R.id.upcomingItemsCount)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.upcomingFoodItemsRL).getVisibility());
        // The row's featured photo id must equal the first photo the public dish details report
        // for that dish.
        assertEquals(server("GET", "/food/details/" + theirDish, null, null).get("food").get("photos").get(0).get("foodPhotoId")
                .asLong(), (long) item(chats, 0).getFeaturedPhotoId());

        // The all tab shows both kinds, again paged at 50; the other cook's chat comes first
        // because its message was posted after all 51 buyer messages.
        click(chats, R.id.allLL);
        waitFor(() -> rows(chats) == 50 && theirs.equals(item(chats, 0).getFoodTitle()));
    }

    @Test
    public void aDishsChatsPageAndReloadWithThatDishsRequest() throws Exception {
        String cook = newUser("Kim Cook");
        String title = "Nasi Lemak " + System.nanoTime();
        // The second dish gets a newer chat below, so any list not limited to the first dish would
        // show that chat first and fail assertOnlyChatsOf.
        long food = newDish(cook, title, 60, 3), otherFood = newDish(cook, "Roti " + System.nanoTime(), 4, 1);
        for (int i = 0; i < 51; i++) {
            String buyer = newUser("Buyer " + i);
            post(buyer, food + ":" + id(buyer), "Is it halal?");
        }
        String late = newUser("Late Buyer");
        post(late, otherFood + ":" + id(late), "Any left?");

        FoodDetailActivity dish = openDish(login(cook, "secret"), title);
        // The dish's owner sees View Chat on the detail screen; its tap opens the chat list for
        // that dish alone, with the tab header hidden.
        assertEquals("View Chat", text(dish, R.id.viewChatTV));
        click(dish, R.id.viewChatLL);
        ChatActivity chats = next(dish, ChatActivity.class);
        assertEquals(View.GONE, chats.findViewById(R.id.chatHeaderLL).getVisibility());
        waitFor(() -> rows(chats) == 50);
        scrollToEnd(chats);
        // Waiting for more than 50 and then asserting exactly 51 makes an extra row fail instead
        // of leaving the wait to time out.
        waitFor(() -> rows(chats) > 50);
        assertEquals(51, rows(chats));
        assertOnlyChatsOf(chats, food);

        ((ListView) chats.findViewById(R.id.chatListView)).setSelection(0);
        click(row(chats, 0).findViewById(R.id.rightLinearL));
        // Peeked, not taken, so the start intent stays queued for next; it is kept to pair the
        // returning result with its request.
        Intent opened = shadowOf(chats).peekNextStartedActivity();
        DetailChatActivity detail = next(chats, DetailChatActivity.class);
        click(detail, R.id.backHeaderLL);
        // Robolectric does not pass a finished activity's result back by itself, so the
        // conversation's result is handed to the list by hand.
        shadowOf(chats).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Coming back reloads from the first page: the count drops from 51 to 50, still for the
        // same dish only.
        waitFor(() -> rows(chats) == 50);
        assertOnlyChatsOf(chats, food);
        // so does a chat push after the second page
        scrollToEnd(chats);
        waitFor(() -> rows(chats) == 51);
        ((ListView) chats.findViewById(R.id.chatListView)).setSelection(0);
        // The push names the other dish's group, yet the dish-only list still drops back to its
        // first 50 rows.
        push(otherFood + ":" + id(late), "Any left?");
        waitFor(() -> rows(chats) == 50);
    }

    @Test
    public void theConversationShowsBothSidesInOrderWithNamesAndDates() throws Exception {
        String cook = newUser("Ann Cook"), buyer = newUser("Bob Buyer");
        String title = "Laksa " + System.nanoTime();
        String group = newDish(cook, title, 4, 3.5) + ":" + id(buyer);
        post(buyer, group, "Is it spicy?");
        post(cook, group, "Only a little");
        post(buyer, group, "Perfect");

        // Reached through the dish's detail screen, so the header shows the dish title.
        DetailChatActivity chat = openChat(login(buyer, "secret"), title);
        assertEquals(title, text(chat, R.id.headerNameTV));
        waitFor(() -> rows(chat) == 3);
        View first = row(chat, 0), second = row(chat, 1), third = row(chat, 2);
        // The date is checked against the first message's createdTime as the server returns it.
        String sent = server("GET", "/secure/chat/" + group, token(buyer), null).get(0).get("createdTime").asText();
        assertEquals(local(sent, "dd/MM/yy HH:mm"), text(first, R.id.dateTV));
        assertEquals("Is it spicy?", text(first, R.id.senderText));
        // The reader's own messages use the sender part of the row with the recipient part hidden;
        // the other side's use the recipient part, with the writer's name.
        assertEquals(View.GONE, first.findViewById(R.id.recipientLL).getVisibility());
        assertEquals("Only a little", text(second, R.id.recipientMsgTV));
        assertEquals("Ann Cook", text(second, R.id.recipientName));
        assertEquals(View.GONE, second.findViewById(R.id.senderLL).getVisibility());
        assertEquals("Perfect", text(third, R.id.senderText));
    }

    @Test
    public void aSentTextShowsAtOnceIsStoredAndReachesTheCookAsUnread() throws Exception {
        String cook = newUser("Cara Cook"), buyer = newUser("Dan Buyer");
        String title = "Laksa " + System.nanoTime();
        long food = newDish(cook, title, 4, 3.5);
        DetailChatActivity chat = openChat(login(buyer, "secret"), title);
        type(chat, R.id.sendEditText, "Two portions please");
        click(chat, R.id.sendLL);
        // The field clears and the row appears right after the tap, before any server reply is
        // awaited.
        assertEquals("", text(chat, R.id.sendEditText));
        assertEquals("Two portions please", text(row(chat, 0), R.id.senderText));
        // The switch to the cook waits until the item carries a message id.
        waitFor(() -> item(chat, 0).getMessageId() != null);

        // loginAgain ends the buyer's session first, so the list is the cook's.
        ChatActivity chats = openChats(loginAgain(cook));
        View row = row(chats, 0);
        assertEquals(Arrays.asList(title, "Dan Buyer", "Two portions please", "1"), Arrays.asList(text(row, R.id.foodNameTV),
                text(row, R.id.nameTV), text(row, R.id.messageTV), text(row, R.id.upcomingItemsCount)));
        click(row.findViewById(R.id.rightLinearL));
        DetailChatActivity seen = next(chats, DetailChatActivity.class);
        waitFor(() -> rows(seen) == 1);
        assertEquals("Two portions please", text(row(seen, 0), R.id.recipientMsgTV));
        assertEquals("Dan Buyer", text(row(seen, 0), R.id.recipientName));
        // Read with the cook's token, so the stored message is reachable from the cook's side of
        // the group too.
        JsonNode stored = server("GET", "/secure/chat/" + food + ":" + id(buyer), token(cook), null);
        assertEquals("Two portions please", stored.get(0).get("message").asText());
    }

    @Test
    public void anEmptyMessageIsNeitherShownNorSent() throws Exception {
        String cook = newUser("Eve Cook"), buyer = newUser("Fay Buyer");
        String title = "Laksa " + System.nanoTime();
        long food = newDish(cook, title, 4, 3.5);
        DetailChatActivity chat = openChat(login(buyer, "secret"), title);
        // Only spaces: the send is ignored, no row appears, the text stays in the field and the
        // server holds no message for the group.
        type(chat, R.id.sendEditText, "   ");
        click(chat, R.id.sendLL);
        assertEquals(0, rows(chat));
        assertEquals("   ", text(chat, R.id.sendEditText));
        assertEquals(0, server("GET", "/secure/chat/" + food + ":" + id(buyer), token(buyer), null).size());
    }

    @Test
    public void aPhotoFromTheGalleryIsSentAsAnImageThatOpensLargeAndATextSentMeanwhileGoesOnItsOwn() throws Exception {
        String cook = newUser("Gus Cook"), buyer = newUser("Hal Buyer");
        String title = "Laksa " + System.nanoTime();
        long food = newDish(cook, title, 4, 3.5);
        DetailChatActivity chat = openChat(login(buyer, "secret"), title);
        click(chat, R.id.photoLL);
        // The photo choice opens a dialog; its gallery entry must start a GET_CONTENT request.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryLL));
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A tiny temp file with a .png name and the first bytes of a PNG header is the picked
        // picture.
        File picture = File.createTempFile("dish", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Returning the file as the gallery's result shows the image row at once.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.senderMsgImage).getVisibility());
        // A text sent while the image row is already shown must become its own message, not a
        // caption.
        type(chat, R.id.sendEditText, "Is this one?");
        click(chat, R.id.sendLL);

        // Once both are stored the list follows the server's order, text first and image second,
        // and the image item carries its id.
        waitFor(() -> rows(chat) == 2 && item(chat, 1).getImageId() != null);
        JsonNode stored = server("GET", "/secure/chat/" + food + ":" + id(buyer), token(buyer), null);
        assertEquals("Is this one?", stored.get(0).get("message").asText());
        // The image message has no text, so the typed text was not attached to it.
        assertFalse(stored.get(1).hasNonNull("message"));
        long image = stored.get(1).get("imageId").asLong();
        assertEquals(image, (long) item(chat, 1).getImageId());
        click(row(chat, 1).findViewById(R.id.senderMsgImage));
        ImageViewActivity large = next(chat, ImageViewActivity.class);
        // The full-size viewer receives the image id inside a one-element list under DATA.
        assertEquals(Arrays.asList(image), large.getIntent().getSerializableExtra("DATA"));
    }

    @Test
    public void reportBlockAndDeleteFromTheConversationsMenu() throws Exception {
        String cook = newUser("Ida Cook"), buyer = newUser("Jon Buyer");
        String title = "Laksa " + System.nanoTime();
        String group = newDish(cook, title, 4, 3.5) + ":" + id(buyer);
        post(buyer, group, "Hi");
        ChatActivity chats = openChats(login(cook, "secret"));
        click(row(chats, 0).findViewById(R.id.rightLinearL));
        // Kept so the conversation's result can be returned to the list below.
        Intent opened = shadowOf(chats).peekNextStartedActivity();
        DetailChatActivity chat = next(chats, DetailChatActivity.class);
        waitFor(() -> rows(chat) == 1);

        menu(chat, R.id.reportUserTv);
        // The report dialog takes a reason; after sending, a new dialog titled Report User! is
        // polled for.
        type(ShadowDialog.getLatestDialog(), R.id.reportET, "Rude");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reportLL));
        waitFor(() -> "Report User!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV)).getText().toString()));
        // Blocking and deleting each ask for a yes and then show a toast.
        menu(chat, R.id.blockUserTV);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yesLL));
        waitFor(() -> "User blocked".equals(toast()));
        menu(chat, R.id.deleteChatTV);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yesLL));
        waitFor(() -> "Chat Deleted".equals(toast()) && rows(chat) == 0);
        click(chat, R.id.backHeaderLL);
        // Back on the list with the result delivered, the only chat is gone and the empty-state
        // text shows.
        shadowOf(chats).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        waitFor(() -> chats.findViewById(R.id.showHideDataTV).getVisibility() == View.VISIBLE);

        // As the blocked buyer, sending is refused with a toast and the server still holds only
        // the first message.
        DetailChatActivity blocked = openChat(loginAgain(buyer), title);
        type(blocked, R.id.sendEditText, "Hello?");
        click(blocked, R.id.sendLL);
        waitFor(() -> "Sorry! User Blocked".equals(toast()));
        assertEquals(1, server("GET", "/secure/chat/" + group, token(buyer), null).size());
    }

    @Test
    public void helpFromTheMenuAndTheOtherPersonsProfileFromTheRow() throws Exception {
        String cook = newUser("Kai Cook"), buyer = newUser("Lea Buyer");
        post(buyer, newDish(cook, "Laksa " + System.nanoTime(), 4, 3.5) + ":" + id(buyer), "Hi");
        ChatActivity chats = openChats(login(cook, "secret"));
        // The left part of a row opens the other person's profile, passing their id and the flag
        // for someone else's profile.
        click(row(chats, 0).findViewById(R.id.leftLL));
        MeActivity profile = next(chats, MeActivity.class);
        // A default of 0 makes a missing extra fail.
        assertEquals(id(buyer), profile.getIntent().getLongExtra("USER_ID", 0));
        assertTrue(profile.getIntent().getBooleanExtra("IS_FOR_OTHER_USERS", false));
        waitFor(() -> "Lea Buyer".equals(text(profile, R.id.nameTV)));

        // The right part opens the conversation, whose menu leads to the help screen.
        click(row(chats, 0).findViewById(R.id.rightLinearL));
        DetailChatActivity chat = next(chats, DetailChatActivity.class);
        menu(chat, R.id.helpLL);
        assertEquals("Help", text(next(chat, HelpActivity.class), R.id.titleText));
    }

    @Test
    public void aChatPushReloadsTheOpenTabAndTheOpenConversationAlsoAfterAFailedUpload() throws Exception {
        String me = newUser("Max Cook"), buyer = newUser("Ned Buyer"), other = newUser("Ola Cook");
        // A chat on my own dish that the bought tab must leave out, so the count stays 1 below.
        post(buyer, newDish(me, "Laksa " + System.nanoTime(), 4, 3.5) + ":" + id(buyer), "Hi");
        String group = newDish(other, "Satay " + System.nanoTime(), 4, 2) + ":" + id(me);
        post(other, group, "Hello");
        ChatActivity chats = openChats(login(me, "secret"));
        click(chats, R.id.boughtLL);
        waitFor(() -> rows(chats) == 1);

        post(other, group, "Ready at six");
        // The message is stored before the push, since the tab must find it on the server when it
        // reloads.
        push(group, "Ready at six");
        waitFor(() -> "Ready at six".equals(item(chats, 0).getMessage()));
        // Still one row: the reload replaced the list instead of adding to it.
        assertEquals(1, rows(chats));

        click(row(chats, 0).findViewById(R.id.rightLinearL));
        DetailChatActivity chat = next(chats, DetailChatActivity.class);
        waitFor(() -> rows(chat) == 2);
        // the camera leaves its file empty, the server refuses it, and later pushes still reload
        click(chat, R.id.photoLL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cameraLL));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> "File upload failed. Please try again.".equals(toast()));
        post(other, group, "See you");
        push(group, "See you");
        // The newest message is last in a conversation, the third row after the two earlier ones.
        waitFor(() -> "See you".equals(item(chat, 2).getMessage()));
        assertEquals(3, rows(chat));
        assertEquals("See you", text(row(chat, 2), R.id.recipientMsgTV));
    }

    /** The GCM host's delivery of a chat push (type 8) to the app's GCM service. */
    private static void push(String group, String message) {
        // Every extra is a string, matching how a GCM payload arrives; target carries the group
        // id.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", message).putExtra("type", "8")
                .putExtra("target", group).putExtra("title", "New message").putExtra("foodTitle", "Satay");
        // handleIntent runs the service's work on the test thread, so the push is handled before
        // this returns.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    /** The user's message to the group, through the server's own call. */
    private static void post(String email, String group, String message) throws Exception {
        // The body nests the text under message, and the sender's id and the group id under
        // recipient.
        server("POST", "/secure/chat", token(email), "{\"message\":{\"message\":\"" + message + "\"},"
                + "\"recipient\":{\"from\":" + id(email) + ",\"groupId\":\"" + group + "\"}}");
    }

    /** Ends the session as the app's logout does, then logs in from the launcher as another user. */
    private static NewsFeedActivity loginAgain(String email) {
        Utils.logOut(RuntimeEnvironment.getApplication());
        // Takes the activity intent left by logOut off the queue, so later lookups of started
        // activities do not find it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return login(email, "secret");
    }

    /** Opens the dish and taps its Chat. */
    private static DetailChatActivity openChat(Activity from, String title) {
        FoodDetailActivity dish = openDish(from, title);
        click(dish, R.id.viewChatLL);
        return next(dish, DetailChatActivity.class);
    }

    /** Taps the footer's Chat and waits for the list. */
    private static ChatActivity openChats(Activity from) {
        click(from, R.id.chatFooterLL);
        ChatActivity chats = next(from, ChatActivity.class);
        // Done once there are rows or the empty-state text shows, so it serves users with and
        // without chats.
        waitFor(() -> rows(chats) > 0 || chats.findViewById(R.id.showHideDataTV).getVisibility() == View.VISIBLE);
        return chats;
    }

    /** Opens the conversation's menu and taps one of its entries. */
    private static void menu(DetailChatActivity chat, int id) {
        // the window has the focus once shown, which the host's setup does not report
        chat.onWindowFocusChanged(true);
        click(chat, R.id.menuImageView);
        // The menu is a popup window; its entries are looked up in that window's content view.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    private static void scrollToEnd(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        // Selecting the last position moves the list to its end, as a user's scroll to the bottom
        // would.
        list.setSelection(list.getCount() - 1);
    }

    private static void assertOnlyChatsOf(Activity chats, long food) {
        // rows is read again on each pass, so the loop covers the list as it stands.
        for (int i = 0; i < rows(chats); i++) {
            assertEquals(food, (long) item(chats, i).getFoodId());
        }
    }

    private static int rows(Activity activity) {
        // Counts the adapter's items, not the views on screen, so rows beyond the visible ones
        // count.
        return ((ListView) activity.findViewById(R.id.chatListView)).getAdapter().getCount();
    }

    private static Chat item(Activity activity, int position) {
        // Both screens' adapters are read as Chat items, so one cast serves both.
        return (Chat) ((ListView) activity.findViewById(R.id.chatListView)).getAdapter().getItem(position);
    }

    private static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.chatListView);
        // getView with no view to reuse builds a fresh row for any position, even one far off
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Dialog form of type, for fields inside a dialog.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
