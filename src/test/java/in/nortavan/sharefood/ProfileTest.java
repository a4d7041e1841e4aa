/*
 * Drives the profile screen (MeActivity) and the screens reached from it, with the same steps each
 * time: set up users, dishes, follows and photos through direct server calls, check the rendered
 * header, tabs and rows, then read the server's data back. The header is the first adapter item of
 * whichever view is showing, the follow list or the dish grid, so header() picks the visible one
 * and renders position 0; shown, counts and tab read through it. In the grid the header spans a
 * whole row of two columns, so dish cells start at position 2, and cells() counts the wrapped
 * adapter to leave the header out. Images are checked by matching the view's bitmap against the
 * image loader's memory cache.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.Utils.AutoCompleteTextView;
import in.nortavan.sharefood.activity.CategoryActivity;
import in.nortavan.sharefood.activity.EditProfileActiivty;
import in.nortavan.sharefood.activity.FavouriteHomeCooksActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.HelpActivity;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.activity.MapActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.SettingsActivity;
import in.nortavan.sharefood.activity.SubCategoryItemActivity;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Item;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {

    /**
     * Base URL of the server's media files; cache keys for loaded images start with it plus the
     * file id, and the shared link is built from it too.
     */
    private static final String FILE = "http://203.0.113.10/sharefood/api/media/file/";
    /**
     * Image bytes the gallery and camera tests write to disk, for the app to read and upload.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    @Test
    public void meShowsTheOwnProfileWithItsCountsAndOpensOnTheCookedTab() throws Exception {
        String ann = newUser("Ann Cook"), ben = newUser("Ben Cook");
        newDish(ann, "Chicken rice", 4, 3.5);
        // The first cooked dish's featured photo is reused below as cover, profile picture and
        // certificate, so those images need no upload of their own.
        long photo = cooked(ann).get(0).get("featuredPhotoId").asLong();
        // Ann ordering Ben's dish gives her one bought dish, the fourth of her counts.
        order(ann, newDish(ben, "Laksa", 4, 4), 2);
        // Following each other gives one follower and one following, so together with one cooked
        // and one bought dish the counts read "1 1 1 1".
        follow(ben, ann);
        follow(ann, ben);
        server("POST", "/secure/profile/edit", token(ann), "{\"homeAddress\":\"1 Raffles Place\",\"profileWriteUp\":\"Peranakan dishes\","
                + "\"certificateId\":" + photo + ",\"coverPhotoId\":" + photo + ",\"profilePicId\":" + photo + "}");

        MeActivity me = me(login(ann, "secret"));
        assertEquals("Ann Cook", shown(me, R.id.nameTV));
        assertEquals("Ann Cook", text(me, R.id.headerNameTV));
        assertEquals("No reviews", shown(me, R.id.reviewsTextView));
        assertEquals("1 Raffles Place", shown(me, R.id.addressTV));
        assertEquals("Peranakan dishes", shown(me, R.id.descriptionTV));
        // Setting certificateId makes the safety-certified badge show.
        assertEquals(View.VISIBLE, header(me).findViewById(R.id.safetyCertifiedLL).getVisibility());
        assertEquals(5, ((ViewGroup) header(me).findViewById(R.id.ratingLL)).getChildCount());
        assertEquals("1 1 1 1", counts(me));
        assertEquals("Edit Profile", shown(me, R.id.editOrFollowTV));
        // Opened from the footer, the user's own profile has no back arrow; another user's profile
        // shows one.
        assertEquals(View.GONE, me.findViewById(R.id.backImageView).getVisibility());
        // Images arrive asynchronously through the image loader, so both are polled.
        waitFor(() -> shows(me, R.id.coverImageView, photo) && shows(me, R.id.profileImageView, photo));
        View cell = cell(me, 0);
        assertEquals("Chicken rice", ((TextView) cell.findViewById(R.id.foodTitleTV)).getText().toString());
        // The new dish has no orders yet, so the cell shows 0.
        assertEquals("No of orders:0", ((TextView) cell.findViewById(R.id.ordersTV)).getText().toString());
        assertTrue(status(cell).matches("[12] hrs left")); // order by in two hours, less the seconds gone by
    }

    @Test
    public void aFollowersRowOpensThatUsersProfileWithFollowAndTheirTabs() throws Exception {
        String ann = newUser("Ann Cook"), ben = newUser("Ben Cook");
        newDish(ben, "Laksa", 4, 4);
        follow(ben, ann);
        MeActivity me = me(login(ann, "secret"));
        // Ann has one follower, so the followers tab has one row below the header.
        ListView list = tab(me, R.id.followersLL, 1);
        click(row(list, "Ben Cook").findViewById(R.id.profileImageView));
        MeActivity other = next(me, MeActivity.class);
        // Another user's profile also opens on its dish grid, here with Ben's one dish.
        waitFor(() -> other.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE && cells(other) == 1);
        assertEquals("Ben Cook", shown(other, R.id.nameTV));
        assertEquals("Follow", shown(other, R.id.editOrFollowTV));
        // Ben has no followers, follows Ann, has cooked one dish and bought none.
        assertEquals("0 1 1 0", counts(other));
        assertEquals(View.VISIBLE, other.findViewById(R.id.backImageView).getVisibility());
        // Someone else's profile shows both the back arrow and the notifications icon.
        assertEquals(View.VISIBLE, other.findViewById(R.id.notificationsImageView).getVisibility());
        assertEquals("Laksa", ((TextView) cell(other, 0).findViewById(R.id.foodTitleTV)).getText().toString());
        click(header(other).findViewById(R.id.followersLL));
        // Nobody follows Ben, so his followers tab shows its empty text.
        waitFor(() -> "No followers to show".equals(shown(other, R.id.dataTextView)));
    }

    @Test
    public void followersAndFollowingTabsPageAt50ShowTheirEmptyTextsAndARowFollowsBack() throws Exception {
        String ann = newUser("Ann Cook");
        long annId = id(ann);
        // Each fan follows Ann with its own token, giving her 51 followers, one more than fits on
        // the first page.
        for (int i = 0; i < 51; i++) {
            server("GET", "/secure/user/follow/" + annId + "?flag=1", token(newUser("Fan " + i)), null);
        }
        MeActivity me = me(login(ann, "secret"));
        click(header(me).findViewById(R.id.followingLL));
        // Ann follows nobody yet, so the following tab shows its empty text.
        waitFor(() -> "You are not following anyone".equals(shown(me, R.id.dataTextView)));
        // The first page brings 50 followers.
        ListView list = tab(me, R.id.followersLL, 50);
        scrollToEndOffline(list, "No network available");
        list.setSelection(50);
        // 52 items are the header plus all 51 followers, once the second page is in.
        waitFor(() -> list.getAdapter().getCount() == 52);
        // row() searches every loaded row, so it finds this fan wherever the paging placed them.
        View fan = row(list, "Fan 0");
        assertEquals("Follow", ((TextView) fan.findViewById(R.id.followTV)).getText().toString());
        // Following back from the row raises Ann's following count to 1 and shows up in the
        // server's following list.
        click(fan.findViewById(R.id.followUnFollowLL));
        waitFor(() -> "1".equals(shown(me, R.id.followingCountTv)));
        assertEquals("Following", ((TextView) row(list, "Fan 0").findViewById(R.id.followTV)).getText().toString());
        assertEquals("Fan 0", server("GET", "/profile/following/" + annId, null, null).get(0).get("name").asText());
    }

    @Test
    public void followAndUnfollowFromTheHeaderAfterARowToggleChangeLabelCountsAndTheServersListsAndKeepTheOpenTab() throws Exception {
        String ann = newUser("Ann Cook"), ben = newUser("Ben Cook"), cy = newUser("Cy Cook");
        // Ann follows Ben and Cy, and Cy follows Ben, so Ben's followers are Ann and Cy.
        follow(ann, ben);
        follow(ann, cy);
        follow(cy, ben);
        MeActivity me = me(login(ann, "secret"));
        click(row(tab(me, R.id.followingLL, 2), "Ben Cook").findViewById(R.id.profileImageView));
        MeActivity other = next(me, MeActivity.class);
        waitFor(() -> other.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE);
        // Ann already follows Ben, so his header offers UnFollow.
        assertEquals("UnFollow", shown(other, R.id.editOrFollowTV));
        ListView followers = tab(other, R.id.followersLL, 2);
        // This row's button acts on Ann's follow of Cy, so the server's list for Ann is left with
        // only Ben.
        click(row(followers, "Cy Cook").findViewById(R.id.followUnFollowLL));
        waitFor(() -> "Follow".equals(((TextView) row(followers, "Cy Cook").findViewById(R.id.followTV)).getText().toString()));
        assertEquals("[" + id(ben) + "]", following(ann));

        // The header button toggles Ann's follow of Ben itself: the count goes from 2 to 1, and
        // back to 2 on the second tap.
        click(header(other).findViewById(R.id.editProfileLL));
        waitFor(() -> "Follow".equals(shown(other, R.id.editOrFollowTV)));
        assertEquals("You un followed this user", toast());
        assertEquals("1", shown(other, R.id.followersCountTV));
        assertEquals("[]", following(ann));
        click(header(other).findViewById(R.id.editProfileLL));
        waitFor(() -> "UnFollow".equals(shown(other, R.id.editOrFollowTV)));
        assertEquals("You followed this user", toast());
        assertEquals("2", shown(other, R.id.followersCountTV));
        assertEquals("[" + id(ben) + "]", following(ann));

        // Toggling with the Cooked tab open must leave the grid showing, so the toggle keeps
        // whichever tab was open.
        click(header(other).findViewById(R.id.cookedLL));
        waitFor(() -> other.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE);
        click(header(other).findViewById(R.id.editProfileLL));
        waitFor(() -> "Follow".equals(shown(other, R.id.editOrFollowTV)));
        click(header(other).findViewById(R.id.editProfileLL));
        waitFor(() -> "UnFollow".equals(shown(other, R.id.editOrFollowTV)));
        assertEquals(View.VISIBLE, other.findViewById(R.id.cookedBoughtGridView).getVisibility());
    }

    @Test
    public void favouriteHomeCooksListsTheFollowedCooksTheirDishesAndTheUsersSearchFindsByName() throws Exception {
        // A short per-run suffix keeps the user search from matching users created by earlier
        // runs.
        String word = "Rojak" + System.nanoTime() % 100000;
        String ann = newUser("Ann Cook"), ben = newUser(word + " Ben");
        newUser(word + " Cy");
        newDish(ben, "Laksa", 4, 4);
        // Fifty more dishes give Ben 51, the count on his card and more than one page of the dish
        // grid.
        for (int i = 0; i < 50; i++) {
            newDish(ben, "Mee " + i, 4, 4);
        }
        newDish(ann, "Roti", 4, 4);
        follow(ann, ben);
        NewsFeedActivity feed = login(ann, "secret");
        click(feed, R.id.categoryFooterLL);
        CategoryActivity category = next(feed, CategoryActivity.class);
        GridView tiles = (GridView) category.findViewById(R.id.categoryGridView);
        waitFor(() -> tiles.getAdapter().getCount() > 2);
        // Looks the tile up by title rather than position, then taps it.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((Category) tiles.getAdapter().getItem(i)).getCategoryTitle().startsWith("Favourite")) {
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
            }
        }
        FavouriteHomeCooksActivity favourites = next(category, FavouriteHomeCooksActivity.class);
        ListView cooks = (ListView) favourites.findViewById(R.id.cooksListView);
        // Ann follows only Ben, so exactly one cook card appears.
        waitFor(() -> cooks.getAdapter().getCount() == 1);
        View card = cooks.getAdapter().getView(0, null, cooks);
        assertEquals(word + " Ben", ((TextView) card.findViewById(R.id.cookNameTV)).getText().toString());
        assertEquals("51", ((TextView) card.findViewById(R.id.upcomingItemsCount)).getText().toString());
        cooks.performItemClick(card, 0, 0);
        SubCategoryItemActivity dishes = next(favourites, SubCategoryItemActivity.class);
        GridView grid = (GridView) dishes.findViewById(R.id.subCategoryGridView);
        // The first page holds 50 of the 51 dishes; the second page brings the last one.
        waitFor(() -> grid.getAdapter().getCount() == 50);
        scrollToEndOffline(grid, "No network available");
        grid.setSelection(49);
        waitFor(() -> grid.getAdapter().getCount() == 51);
        // Laksa, created before the fifty Mee dishes, is at the last position, index 50.
        assertEquals("Laksa", ((Item) grid.getAdapter().getItem(50)).getFoodTitle());
        // after the second page a like there, and a dish detail's like (its REFRESH_LIKES), reload the cook's dishes from the first
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.likeImageView));
        // Liking the first dish reloads the grid, and all 51 items have to be back afterwards.
        waitFor(() -> ((Item) grid.getAdapter().getItem(0)).isLiked() && grid.getAdapter().getCount() == 51);
        // Changes the like on the server outside the grid, so only the REFRESH_LIKES broadcast
        // below can bring the grid up to date.
        server("GET", "/secure/like/" + ((Item) grid.getAdapter().getItem(0)).getFoodId() + "?flag=2", token(ann), null);
        dishes.sendBroadcast(new Intent("REFRESH_LIKES"));
        waitFor(() -> !((Item) grid.getAdapter().getItem(0)).isLiked() && grid.getAdapter().getCount() == 51);
        // After the reloads every item is still one of this cook's dishes.
        for (int i = 0; i < 51; i++) {
            assertTrue(((Item) grid.getAdapter().getItem(i)).getFoodTitle().matches("Mee \\d+|Laksa"));
        }

        // Both Ben and Cy carry the search word in their names, so the search finds two users.
        FavouriteHomeCooksActivity users = searchUsers(favourites, word);
        assertEquals("Users", text(users, R.id.titleText));
        ListView found = (ListView) users.findViewById(R.id.cooksListView);
        waitFor(() -> found.getAdapter().getCount() == 2);
        // The second result is Cy, as the name check on the opened profile confirms.
        click(found.getAdapter().getView(1, null, found).findViewById(R.id.favLL));
        MeActivity profile = next(users, MeActivity.class);
        waitFor(() -> profile.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE);
        assertEquals(word + " Cy", shown(profile, R.id.nameTV));
        assertEquals("Follow", shown(profile, R.id.editOrFollowTV));
    }

    @Test
    public void loggedOutAUserFoundBySearchShowsTheProfileAndFollowAsksToLogInOnce() throws Exception {
        String word = "Satay" + System.nanoTime() % 100000;
        newUser(word + " Ben");
        // Tapping later on the login screen continues to the feed without a session.
        LoginActivity login = openLogin();
        click(login, R.id.laterTV);
        FavouriteHomeCooksActivity users = searchUsers(next(login, NewsFeedActivity.class), word);
        ListView found = (ListView) users.findViewById(R.id.cooksListView);
        waitFor(() -> found.getAdapter().getCount() == 1);
        click(found.getAdapter().getView(0, null, found).findViewById(R.id.favLL));
        MeActivity profile = next(users, MeActivity.class);
        waitFor(() -> profile.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE);
        assertEquals(word + " Ben", shown(profile, R.id.nameTV));
        // Following while logged out shows a sign-in dialog instead of sending a follow.
        click(header(profile).findViewById(R.id.editProfileLL));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.signInLL));
        next(profile, LoginActivity.class);
        // Only the one login screen was started, so the dialog asked once.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void cookedAndBoughtTabsShowTheDishesAndOpenTheCooksDialogOrTheDetail() throws Exception {
        String ann = newUser("Ann Cook"), ben = newUser("Ben Cook");
        // Of Ann's three dishes, one is cancelled, one has started cooking and one is left
        // untouched, giving the three statuses checked below.
        long cancelled = newDish(ann, "Fish curry", 4, 3), cooking = newDish(ann, "Nasi lemak", 4, 3);
        newDish(ann, "Chicken rice", 4, 3.5);
        server("GET", "/secure/dish/cancel/" + cancelled, token(ann), null);
        server("GET", "/secure/dish/start-cooking/" + cooking, token(ann), null);
        long laksa = newDish(ben, "Laksa", 4, 4);
        order(ann, laksa, 2);
        MeActivity me = me(login(ann, "secret"));
        assertTrue(status(cell(me, 0)).matches("[12] hrs left"));
        assertEquals("Cooking", status(cell(me, 1)));
        // The cancelled dish, the oldest of the three, is at cell 2 and shows Completed.
        assertEquals("Completed", status(cell(me, 2)));
        AbsListView grid = (AbsListView) me.findViewById(R.id.cookedBoughtGridView);
        // Position 2 is cell 0, because the header fills positions 0 and 1.
        grid.performItemClick(cell(me, 0), 2, 2);
        // Tapping a cooked dish opens a dialog about the dish rather than a new screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Chicken rice", ((TextView) dialog.findViewById(R.id.foodTitle)).getText().toString());
        click(dialog.findViewById(R.id.closeImageViewLL));

        click(header(me).findViewById(R.id.boughtLL));
        waitFor(() -> cells(me) == 1 && "Laksa".equals(((TextView) cell(me, 0).findViewById(R.id.foodTitleTV)).getText().toString()));
        assertEquals("No of servings:2", ((TextView) cell(me, 0).findViewById(R.id.ordersTV)).getText().toString());
        // Tapping a bought dish opens the dish detail, passing the dish id and the bought flag as
        // extras.
        grid.performItemClick(cell(me, 0), 2, 2);
        FoodDetailActivity detail = next(me, FoodDetailActivity.class);
        assertEquals(laksa, detail.getIntent().getLongExtra("ITEM_ID", 0));
        assertTrue(detail.getIntent().getBooleanExtra("IS_FROM_BOUGHT", false));
    }

    @Test
    public void aNewCoverFromTheGalleryAndProfilePhotoFromTheCameraAreUploadedSavedAndShown() throws Exception {
        String ann = newUser("Ann Cook");
        MeActivity me = me(login(ann, "secret"));
        click(header(me).findViewById(R.id.coverImageView));
        assertEquals("Cover Photo", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryLL));
        Intent pick = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image is a real file in the app's cache dir, whose file URI comes back as the
        // result's data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Polls the server until the upload has saved a cover id.
        waitFor(() -> profile(ann).hasNonNull("coverPhotoId"));
        long cover = profile(ann).get("coverPhotoId").asLong();
        waitFor(() -> shows(me, R.id.coverImageView, cover));

        click(header(me).findViewById(R.id.profileImageView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cameraLL));
        Intent camera = shadowOf(me).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output URI comes from the app's own intent, so the test writes the image to
        // that path and returns no data.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> profile(ann).hasNonNull("profilePicId"));
        long picture = profile(ann).get("profilePicId").asLong();
        // Saving a new profile picture leaves the cover unchanged.
        assertEquals(cover, profile(ann).get("coverPhotoId").asLong());

        // A fresh profile screen opened from this one's footer has to load both images back from
        // the server.
        MeActivity reloaded = me(me);
        waitFor(() -> shows(reloaded, R.id.coverImageView, cover) && shows(reloaded, R.id.profileImageView, picture));
    }

    @Test
    public void editProfileSavesNameWriteUpHomeFromTheMapAndCertificateAndTheProfileShowsThem() throws Exception {
        String ann = newUser("Ann Cook");
        MeActivity me = me(login(ann, "secret"));
        EditProfileActiivty edit = editProfile(me);
        type(edit, R.id.nameEdiText, "Ann Tan");
        type(edit, R.id.descriptionET, "Nyonya kueh every Sunday");

        click(edit, R.id.homeAddressET);
        MapActivity map = next(edit, MapActivity.class);
        // Runs the main looper so the map fragment is ready before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().click(new LatLng(1.2840, 103.8510));
        // A single map click picks the location and finishes the map screen at once.
        assertTrue(map.isFinishing());
        // Hands the map screen's result intent to the edit screen, which fills the address from
        // it.
        shadowOf(edit).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        waitFor(() -> "1 Raffles Place, Singapore 048616".equals(text(edit, R.id.homeAddressET)));

        click(edit, R.id.safetyCertificateImageView);
        assertEquals("Safety Certificate", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryLL));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "certificate.png");
        Files.write(picked.toPath(), PNG);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        click(edit, R.id.saveProfileImageView);
        // The confirmation dialog only appears once the save has returned, so the test waits for
        // its OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okLL) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okLL));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        JsonNode saved = profile(ann);
        assertEquals("Ann Tan", saved.get("name").asText());
        assertEquals("Nyonya kueh every Sunday", saved.get("profileWriteUp").asText());
        assertEquals("1 Raffles Place, Singapore 048616", saved.get("homeAddress").asText());
        // The postal code saved is the one at the end of the chosen address.
        assertEquals("048616", saved.get("postalCode").asText());
        assertEquals(1.2840, saved.get("homeLat").asDouble(), 1e-9);
        assertTrue(saved.hasNonNull("certificateId"));

        // Passing RESULT_OK to the profile makes it reload and show the saved fields.
        shadowOf(me).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "Ann Tan".equals(shown(me, R.id.nameTV)) && header(me).findViewById(R.id.safetyCertifiedLL).getVisibility() == View.VISIBLE);
        assertEquals("1 Raffles Place, Singapore 048616", shown(me, R.id.addressTV));
        assertEquals("Nyonya kueh every Sunday", shown(me, R.id.descriptionTV));
        assertEquals(View.VISIBLE, header(me).findViewById(R.id.descriptionTV).getVisibility());
    }

    @Test
    public void editProfileAsksForTheNameThenTheHomeAddressAndSavesNothing() throws Exception {
        String ann = newUser("Ann Cook");
        EditProfileActiivty edit = editProfile(me(login(ann, "secret")));
        // Emptying the name makes it the first failing check; the address check only shows once a
        // name is present.
        type(edit, R.id.nameEdiText, "");
        click(edit, R.id.saveProfileImageView);
        assertEquals("Please fill in your name", text(ShadowDialog.getLatestDialog(), R.id.fieldTextView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLL));
        type(edit, R.id.nameEdiText, "Ann Tan");
        click(edit, R.id.saveProfileImageView);
        assertEquals("Please fill in your home address", text(ShadowDialog.getLatestDialog(), R.id.fieldTextView));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gotItLL));
        assertTrue(!edit.isFinishing());
        // Nothing was saved, so the server still has the original name.
        assertEquals("Ann Cook", profile(ann).get("name").asText());
    }

    @Test
    public void mesMenuOpensSettingsAndHelpAndSharesTheCoverThroughFacebook() throws Exception {
        String ann = newUser("Ann Cook");
        newDish(ann, "Chicken rice", 4, 3.5);
        long photo = cooked(ann).get(0).get("featuredPhotoId").asLong();
        // Sets a cover, since the share item shares the cover's file URL.
        server("POST", "/secure/profile/edit", token(ann), "{\"coverPhotoId\":" + photo + "}");
        MeActivity me = me(login(ann, "secret"));
        // menu() reopens the popup each time, since each choice starts a screen and the popup does
        // not stay open.
        click(menu(me).findViewById(R.id.settingsLL));
        next(me, SettingsActivity.class);
        click(menu(me).findViewById(R.id.helpLL));
        next(me, HelpActivity.class);
        click(menu(me).findViewById(R.id.shareLLayout));
        Intent share = shadowOf(me).getNextStartedActivity();
        // Sharing starts an intent with the share action and the cover's media URL as contentUrl.
        assertEquals("com.facebook.share.SHARE", share.getAction());
        assertEquals(Uri.parse(FILE + photo), share.getParcelableExtra("contentUrl"));
        // The share item starts only that one intent.
        assertNull(shadowOf(me).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** The ids the user follows, as the server lists them. */
    private static String following(String email) throws Exception {
        // Collects userId values in the server's order; the list's string form is "[]" when empty
        // or "[id]" for one.
        List<Long> ids = new ArrayList<>();
        server("GET", "/profile/following/" + id(email), null, null).forEach(f -> ids.add(f.get("userId").asLong()));
        return ids.toString();
    }

    /** Types into the header's search box and taps the suggestions' footer row: users by that name. */
    private static FavouriteHomeCooksActivity searchUsers(Activity from, String word) {
        // Opens the search box, types the word and waits for suggestions; the footer row at the
        // last position leads to the user results.
        click(from, R.id.searchLL);
        AutoCompleteTextView search = (AutoCompleteTextView) from.findViewById(R.id.searchEditText);
        search.setText(word);
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        click(search.getAdapter().getView(search.getAdapter().getCount() - 1, null, null).findViewById(R.id.footerLL));
        return next(from, FavouriteHomeCooksActivity.class);
    }

    /**
     * Wraps the checked exception in an AssertionError so the call can also be used inside waitFor
     * conditions.
     */
    static JsonNode profile(String email) {
        try {
            return server("GET", "/secure/user/profile", token(email), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void follow(String who, String whom) throws Exception {
        // Follows as the user "who", using that user's token, with flag=1.
        server("GET", "/secure/user/follow/" + id(whom) + "?flag=1", token(who), null);
    }

    private static JsonNode cooked(String email) throws Exception {
        // Fetched without a token, as the profile's public cooked list.
        return server("GET", "/profile/cooked/items/" + id(email), null, null);
    }

    /** The footer's Me tab: the own profile, once it has loaded and opened its Cooked tab. */
    static MeActivity me(Activity from) {
        // Waits until the dish grid is visible, meaning the profile has loaded and switched to its
        // Cooked tab.
        click(from, R.id.meFooterLL);
        MeActivity me = next(from, MeActivity.class);
        waitFor(() -> me.findViewById(R.id.cookedBoughtGridView).getVisibility() == View.VISIBLE);
        return me;
    }

    /** The profile header the user sees: the one above the list or above the grid, whichever shows. */
    static View header(MeActivity me) {
        // The follow list and the dish grid each carry the header as item 0, so the visible one is
        // used.
        AbsListView list = (AbsListView) me.findViewById(R.id.followAndFollowingListView);
        if (list.getVisibility() != View.VISIBLE) {
            list = (AbsListView) me.findViewById(R.id.cookedBoughtGridView);
        }
        // Renders a new header view from the adapter each time, so it always has current values.
        return list.getAdapter().getView(0, null, list);
    }

    static String shown(MeActivity me, int id) {
        return ((TextView) header(me).findViewById(id)).getText().toString();
    }

    /** Followers, following, cooked and bought as the header counts them. */
    static String counts(MeActivity me) {
        // The order is followers, following, cooked, bought, separated by single spaces, for
        // example "0 1 1 0".
        return shown(me, R.id.followersCountTV) + " " + shown(me, R.id.followingCountTv) + " "
                + shown(me, R.id.cookedCountTV) + " " + shown(me, R.id.boughtCountTv);
    }

    /** Taps a follow tab and waits for its rows. */
    static ListView tab(MeActivity me, int tab, int rows) {
        click(header(me).findViewById(tab));
        ListView list = (ListView) me.findViewById(R.id.followAndFollowingListView);
        // The adapter count includes the header, so the expected count is rows + 1.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows + 1);
        return list;
    }

    static View row(ListView list, String name) {
        // Starts after the list's header views, so the header is never matched by name.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.nameTV)).getText().toString())) {
                return row;
            }
        }
        // An absent name fails the test with an AssertionError instead of returning null.
        throw new AssertionError("no row " + name);
    }

    /** A dish cell of the grid; the header takes the first row of two columns. */
    private static View cell(MeActivity me, int index) {
        AbsListView grid = (AbsListView) me.findViewById(R.id.cookedBoughtGridView);
        // Offset by 2 because the header occupies the first two positions of the two-column grid.
        return grid.getAdapter().getView(index + 2, null, grid);
    }

    private static int cells(MeActivity me) {
        // Counts the wrapped adapter, which holds only the dishes, without the header.
        return ((WrapperListAdapter) ((AbsListView) me.findViewById(R.id.cookedBoughtGridView)).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String status(View cell) {
        return ((TextView) cell.findViewById(R.id.statusTV)).getText().toString();
    }

    /** The header's image shows the server's file, as the image loader decoded it. */
    private static boolean shows(MeActivity me, int id, long fileId) {
        // Until the loader has set an image the drawable is not a BitmapDrawable, which counts as
        // not yet shown.
        Drawable drawable = ((ImageView) header(me).findViewById(id)).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            // The bitmap must be the very object cached under a key for this file id, so another
            // image of the same size does not match.
            if (key.startsWith(FILE + fileId + "_") && ImageLoader.getInstance().getMemoryCache().get(key) == ((BitmapDrawable) drawable).getBitmap()) {
                return true;
            }
        }
        return false;
    }

    private static EditProfileActiivty editProfile(MeActivity me) {
        click(header(me).findViewById(R.id.editProfileLL));
        EditProfileActiivty edit = next(me, EditProfileActiivty.class);
        // Waits until the form shows the loaded name, so later typing works on filled fields.
        waitFor(() -> !text(edit, R.id.nameEdiText).isEmpty());
        return edit;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the header's menu icon and returns the menu popup's content. */
    private static View menu(MeActivity me) {
        // a shown window has the focus, which places the menu at its icon
        me.onWindowFocusChanged(true);
        // Opening the menu via the icon shows a popup window, which the shadow application
        // records.
        click(me, R.id.menuImageView);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be showing, otherwise its content would not be the menu the user sees.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

}
