/*
 * End-to-end Robolectric tests drive the dish-listing screens the way a user would: open the share
 * form, fill in its fields and sub-screens, list the dish, then read the stored dish back through
 * a server request to check each field. The helpers at the bottom act as the user's hands. They
 * tap photo slots and answer the camera or gallery, pick dropdown rows once the server list has
 * arrived, confirm date and time pickers, and hand a finished sub-screen's result back to its
 * form. A sub-screen's value reaches the form only after done has delivered its result, so every
 * sub-screen step ends with done or an explicit receiveResult. Each test creates its own user and
 * dishes, so tests do not share server data; the Places list is reset after every test.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.nortavan.sharefood.activity.AddIngredientsActivity;
import in.nortavan.sharefood.activity.CategoryActivity;
import in.nortavan.sharefood.activity.EditProfileActiivty;
import in.nortavan.sharefood.activity.FoodDescriptionActivity;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.MapActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.SetLocationActivity;
import in.nortavan.sharefood.activity.SetPaymentActivity;
import in.nortavan.sharefood.activity.SetPriceActivity;
import in.nortavan.sharefood.activity.ShareActivity;
import in.nortavan.sharefood.activity.ShareFoodActivity;
import in.nortavan.sharefood.activity.ShareOrderAndCollectionActivity;
import in.nortavan.sharefood.activity.SharePaymentActivity;
import in.nortavan.sharefood.activity.SubCategoryItemActivity;
import in.nortavan.sharefood.bean.Category;
import in.nortavan.sharefood.bean.Cooked;
import in.nortavan.sharefood.bean.Item;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestCase {

    /**
     * Walks every sub-screen of the new share form, lists the dish, follows it through the share
     * intent to the detail screen, and checks that every entered value was stored.
     */
    @Test
    public void listADishWithEverySubScreenAndShareItOnFacebook() throws Exception {
        // Seeding a home address lets the location step accept Home without sending the user to
        // edit their profile.
        String mail = newUser("Cara Cook");
        server("POST", "/secure/profile/edit", token(mail), "{\"homeAddress\":\"290 Orchard Road\",\"homeLat\":1.3048,\"homeLng\":103.8318}");
        NewsFeedActivity feed = login(mail, "secret");
        click(feed, R.id.shareFooterLL);
        ShareFoodActivity share = next(feed, ShareFoodActivity.class);

        // Three slots are filled through both picking paths, and the third is deleted again, so
        // the stored dish must end with exactly two photos.
        photo(share, 0, false, "gallery photo");
        photo(share, 1, true, "camera photo");
        photo(share, 2, false, "dropped photo");
        click(slot(share, 2).findViewById(R.id.deleteImageView));
        type(share, R.id.dishTitleET, "Laksa");
        // Rows 1 and 4 are expected to store category ids 2 and 5, each one higher than the row
        // picked, as asserted below.
        choose(share, R.id.categoryTV, 1);
        choose(share, R.id.subCategoryTV, 4);
        type(share, R.id.noOfServingsET, "4");
        // Order by is tomorrow at 18:00 and collect by is tomorrow at 20:00, so collection falls
        // after ordering and passes the time check.
        pickDateTime(share, R.id.orderByTV, 18);
        pickDateTime(share, R.id.collectByTV, 20);

        click(share, R.id.ingredientsImage);
        AddIngredientsActivity ingredients = next(share, AddIngredientsActivity.class);
        type(ingredients, R.id.ingredient1ET, "noodles");
        type(ingredients, R.id.ingredient2ET, "prawns");
        type(ingredients, R.id.ingredient3ET, "coconut milk");
        // The three fixed ingredient fields plus the one added row give the four ingredients
        // asserted below.
        click(ingredients, R.id.addMoreLL);
        row(ingredients, 0).setText("chilli");
        done(share, ingredients);
        click(share, R.id.descriptionLL);
        FoodDescriptionActivity description = next(share, FoodDescriptionActivity.class);
        type(description, R.id.descriptionET, "Spicy noodle soup");
        done(share, description);
        click(share, R.id.setPriceLL);
        SetPriceActivity price = next(share, SetPriceActivity.class);
        // The price field is reached only after choosing the paid option on the price screen.
        click(price, R.id.setPriceLL);
        type(price, R.id.setPriceET, "3.50");
        done(share, price);
        click(share, R.id.paymentLL);
        SetPaymentActivity payment = next(share, SetPaymentActivity.class);
        click(payment, R.id.bankRL);
        type(payment, R.id.bankNameET, "City Bank");
        type(payment, R.id.accountNumberET, "123-456");
        done(share, payment);
        click(share, R.id.setLocationLL);
        SetLocationActivity location = next(share, SetLocationActivity.class);
        click(location, R.id.homeRL);
        done(share, location);
        // These summary labels are the form's only view of what the sub-screens returned, so they
        // prove every result was delivered.
        assertEquals("4 ingredient(s)", text(share, R.id.ingredientTV));
        assertEquals("View Description", text(share, R.id.descriptionTV));
        assertEquals("$3.50", text(share, R.id.priceTV));
        assertEquals("Bank Transfer", text(share, R.id.paymentTv));
        assertEquals("Home", text(share, R.id.locationTV));

        // Ticking this box is what makes listing start the share intent checked below.
        click(share, R.id.listItCB);
        click(share, R.id.listItLL);
        // Listing goes through the server, so the test waits for the success dialog instead of
        // expecting it at once.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gotItLLayout) != null);
        assertEquals("Dish Created!", ((TextView) dialog(R.id.titleTV)).getText().toString());
        click(dialog(R.id.gotItLLayout));
        // Dismissing the success dialog starts the share intent. Its OK result must be fed back
        // before the detail screen opens.
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.share.SHARE", facebook.getAction());
        shadowOf(share).receiveResult(facebook, Activity.RESULT_OK, null);
        FoodDetailActivity detail = next(share, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.foodNameTextView).equals("Laksa"));
        assertEquals("At: 290 Orchard Road", text(detail, R.id.collectionLocationTV));

        // ITEM_ID falls back to -1 when the extra is missing, and no dish has that id, so a
        // missing extra makes the lookup fail.
        JsonNode dish = server("GET", "/secure/food/details/" + detail.getIntent().getLongExtra("ITEM_ID", -1), token(mail), null).get("food");
        // Ingredients keep the order of the three fixed fields followed by the added row.
        assertEquals("[\"noodles\",\"prawns\",\"coconut milk\",\"chilli\"]", dish.get("ingredients").toString());
        assertEquals("Spicy noodle soup", dish.get("description").asText());
        assertEquals(2, dish.get("mainCategoryId").asInt());
        assertEquals(5, dish.get("secondCategoryId").asInt());
        assertEquals(4, dish.get("totalServings").asInt());
        assertEquals(3.5, dish.get("costPerServing").asDouble(), 0);
        assertEquals("City Bank 123-456", dish.get("bankAccountName").asText() + " " + dish.get("bankAccoutNo").asText());
        assertEquals(1.3048, dish.get("collectionLocationLat").asDouble(), 0);
        assertEquals(2, dish.get("photos").size());
        // The first remaining photo is the featured one, and its id is the one the share intent's
        // content URL points at.
        assertTrue(dish.get("photos").get(0).get("featuredPhoto").asBoolean());
        assertEquals(dish.get("photos").get(0).get("foodPhotoId").asLong(), dish.get("foodFeaturedPhotoId").asLong());
        assertTrue(facebook.getParcelableExtra("contentUrl").toString().endsWith("/media/file/" + dish.get("foodFeaturedPhotoId").asLong()));
    }

    /**
     * Checks both ways of setting a collection location: the device's current place, and a home
     * address that is first missing, then chosen on the map from the profile screen.
     */
    @Test
    public void collectionLocationFromTheCurrentPlaceOrFromAHomeAddressPickedOnTheMap() throws Exception {
        // The last known GPS fix is set before the app starts, so the location screen can name the
        // current place while it opens.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3050);
        here.setLongitude(103.8320);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        String mail = newUser("Eve Cook");
        NewsFeedActivity feed = login(mail, "secret");
        click(feed, R.id.shareFooterLL);
        ShareFoodActivity share = next(feed, ShareFoodActivity.class);
        click(share, R.id.setLocationLL);
        SetLocationActivity location = next(share, SetLocationActivity.class);
        // The place name is resolved asynchronously, so the test waits for it before choosing the
        // other location.
        waitFor(() -> text(location, R.id.otherLocationName).equals("290 Orchard Road, Singapore 238859"));
        click(location, R.id.otherRL);
        done(share, location);
        assertEquals("Current Location", text(share, R.id.locationTV));

        click(share, R.id.setLocationLL);
        SetLocationActivity again = next(share, SetLocationActivity.class);
        // This user has no home address yet, so choosing Home shows a prompt, and dismissing it
        // opens the profile editor.
        click(again, R.id.homeRL);
        assertEquals("Please add the home address in your edit profile", gotIt());
        EditProfileActiivty profile = next(again, EditProfileActiivty.class);
        waitFor(() -> text(profile, R.id.nameEdiText).equals("Eve Cook"));
        click(profile, R.id.homeAddressET);
        MapActivity map = next(profile, MapActivity.class);
        // The map fragment is added asynchronously, so the main looper is drained before the map
        // is reached.
        shadowOf(Looper.getMainLooper()).idle();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().click(new LatLng(1.2840, 103.8510));
        // The map's result goes back to the profile screen as if Android had returned from the
        // map.
        shadowOf(profile).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        waitFor(() -> text(profile, R.id.homeAddressET).equals("1 Raffles Place, Singapore 048616"));
        click(profile, R.id.saveProfileImageView);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okLL) != null);
        click(dialog(R.id.okLL));
        // Returning from the profile screen lets the location screen re-read the now saved home
        // address, so a second Home tap succeeds.
        shadowOf(again).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), null);
        click(again, R.id.homeRL);
        done(share, again);
        assertEquals("Home", text(share, R.id.locationTV));
        // The address chosen on the map must be stored on the server profile, not only shown in
        // the form.
        assertEquals("1 Raffles Place, Singapore 048616", server("GET", "/secure/user/profile", token(mail), null).get("homeAddress").asText());
    }

    /**
     * Opens the user's own live dish from the category grid, edits it, and checks that the same
     * dish id is updated and no new dish is counted.
     */
    @Test
    public void editAListingOpenedFromTheCategoryGridChangesTheSameDish() throws Exception {
        String mail = newUser("Finn Cook");
        long dish = newDish(mail, "Nasi Lemak", 5, 2.5);
        NewsFeedActivity feed = login(mail, "secret");
        FoodDetailActivity detail = openFromCategory(feed, "Main Course", dish);
        // The detail screen shows Edit Listing only after loading, and only for the owner's dish
        // that is still open.
        waitFor(() -> text(detail, R.id.cookAgainOrderTV).equals("Edit Listing"));
        click(detail, R.id.cookAgainAndOrderLL);
        ShareFoodActivity share = next(detail, ShareFoodActivity.class);
        assertEquals("Nasi Lemak", text(share, R.id.dishTitleET));
        assertEquals("$2.50", text(share, R.id.priceTV));
        assertEquals("3 ingredient(s)", text(share, R.id.ingredientTV));
        // Category names come from a server list, so the prefilled category is waited for.
        waitFor(() -> text(share, R.id.categoryTV).equals("Main Course"));

        type(share, R.id.dishTitleET, "Nasi Lemak Special");
        type(share, R.id.noOfServingsET, "8");
        Locale locale = Locale.getDefault();
        // Opening and closing the price screen under a comma-decimal locale must leave the stored
        // price readable. The default locale is restored right after so later steps and tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY); // a device that writes decimals with a comma
        click(share, R.id.setPriceLL);
        done(share, next(share, SetPriceActivity.class));
        Locale.setDefault(locale);
        click(share, R.id.setPriceLL);
        SetPriceActivity price = next(share, SetPriceActivity.class);
        // Choosing Free replaces the price. The price screen is then reopened and closed
        // untouched, to show that Free survives a round trip.
        click(price, R.id.shareFreeRl);
        done(share, price);
        click(share, R.id.setPriceLL);
        done(share, next(share, SetPriceActivity.class));
        assertEquals("Free", text(share, R.id.priceTV));
        click(share, R.id.listItLL);
        FoodDetailActivity edited = waitForNext(share, FoodDetailActivity.class);
        // The edited listing must keep the original dish id.
        assertEquals(dish, edited.getIntent().getLongExtra("ITEM_ID", -1));
        waitFor(() -> text(edited, R.id.foodNameTextView).equals("Nasi Lemak Special"));
        assertEquals("Free", text(edited, R.id.costTV));

        JsonNode food = server("GET", "/secure/food/details/" + dish, token(mail), null).get("food");
        assertEquals(8, food.get("totalServings").asInt());
        // A free dish may either leave out the cost field or store it as null.
        assertTrue(food.path("costPerServing").isMissingNode() || food.get("costPerServing").isNull());
        // The cooked count stays at 1, which shows editing changed the existing dish and created
        // no new one.
        assertEquals(1, server("GET", "/secure/user/profile/details", token(mail), null).get("cooked").asInt());
    }

    /**
     * Cook Again on a dish whose times have passed must list a separate new dish with fresh times,
     * leaving the old dish as it was.
     */
    @Test
    public void cookAgainAnEndedDishListsANewDishWithNewTimes() throws Exception {
        String mail = newUser("Gus Cook");
        long ended = newDish(mail, "Chicken Rice", 6, 4.0);
        // Both times are built from negative offsets before utc(0), so the dish has already closed
        // for orders and for collection.
        String collected = utc(-3);
        server("POST", "/secure/food/edit", token(mail), "{\"foodId\":" + ended + ",\"orderClosingTime\":\"" + utc(-5)
                + "\",\"collectByTime\":\"" + collected + "\"}");
        NewsFeedActivity feed = login(mail, "secret");
        MeActivity me = tapCooked(feed, ended);
        FoodDetailActivity detail = next(me, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.cookAgainOrderTV).equals("Cook Again"));
        click(detail, R.id.cookAgainAndOrderLL);
        ShareFoodActivity share = next(detail, ShareFoodActivity.class);
        assertEquals("Chicken Rice", text(share, R.id.dishTitleET));
        // Cooking again clears the old order-by time, so listing straight away has to fail on the
        // missing order time.
        assertEquals("", text(share, R.id.orderByTV));
        click(share, R.id.listItLL);
        assertEquals("Please select order time", gotIt());

        pickDateTime(share, R.id.orderByTV, 11);
        pickDateTime(share, R.id.collectByTV, 13);
        click(share, R.id.listItLL);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gotItLLayout) != null);
        // Closing the success dialog with its close button must also lead to the new dish's
        // detail.
        click(dialog(R.id.closeImageViewLL));
        FoodDetailActivity again = next(share, FoodDetailActivity.class);
        long dish = again.getIntent().getLongExtra("ITEM_ID", -1);
        waitFor(() -> text(again, R.id.foodNameTextView).equals("Chicken Rice"));

        JsonNode food = server("GET", "/secure/food/details/" + dish, token(mail), null).get("food");
        assertTrue(dish != ended);
        // The times are compared as strings. This works only because utc produces text that sorts
        // in time order.
        assertTrue(food.get("collectByTime").asText().compareTo(utc(0)) > 0);
        // The ended dish's collection time is unchanged, which shows Cook Again did not overwrite
        // it.
        assertEquals(collected, server("GET", "/secure/food/details/" + ended, token(mail), null).get("food").get("collectByTime").asText());
        assertEquals(2, server("GET", "/secure/user/profile/details", token(mail), null).get("cooked").asInt());
    }

    /**
     * Deletes the owner's dish from its detail screen and checks it is gone from both the cooked
     * count and the category listing.
     */
    @Test
    public void deleteADishFromItsDetail() throws Exception {
        String mail = newUser("Hal Cook");
        long dish = newDish(mail, "Mee Goreng", 4, 3.0);
        NewsFeedActivity feed = login(mail, "secret");
        MeActivity me = tapCooked(feed, dish);
        click(dialog(R.id.viewListingLL));
        FoodDetailActivity detail = next(me, FoodDetailActivity.class);
        // The delete control appears only after the detail has loaded, so the test waits for it to
        // become visible.
        waitFor(() -> detail.findViewById(R.id.deleteDishLL).getVisibility() == View.VISIBLE);
        click(detail, R.id.deleteDishLL);
        assertEquals("Delete Dish!", ((TextView) dialog(R.id.titleTV)).getText().toString());
        click(dialog(R.id.gotItLLayout));
        waitFor(detail::isFinishing);
        assertEquals("Your dish is deleted.", toast());
        assertEquals(0, server("GET", "/secure/user/profile/details", token(mail), null).get("cooked").asInt());
        // A page size of 500 is meant to return the whole category in one page, so a missing dish
        // is truly absent.
        for (JsonNode item : server("GET", "/food/items?categoryId=2&page=1&pageSize=500", null, null)) {
            assertTrue(item.get("foodId").asLong() != dish);
        }
    }

    /**
     * Starts cooking a listed dish, then cancels it, following the dish status the server reports
     * at each step.
     */
    @Test
    public void startCookingADishThenCancelIt() throws Exception {
        String mail = newUser("Ivy Cook");
        long dish = newDish(mail, "Roti Prata", 10, 1.5);
        NewsFeedActivity feed = login(mail, "secret");
        MeActivity me = tapCooked(feed, dish);
        click(dialog(R.id.startCookingLL));
        click(dialog(R.id.cookLL));
        // Status 2 is the value expected after start cooking, and -1 after cancelling, as the
        // assertions require.
        waitFor(() -> status(mail, dish) == 2);

        GridView grid = (GridView) me.findViewById(R.id.cookedBoughtGridView);
        // The grid reloads on its own schedule, so the test waits until its row for the dish also
        // reports status 2 before tapping it again.
        waitFor(() -> indexOf(grid, dish) >= 0 && ((Cooked) grid.getAdapter().getItem(indexOf(grid, dish))).getStatus() == 2);
        grid.performItemClick(null, indexOf(grid, dish), 0);
        // Once cooking has started, the dialog must no longer offer start cooking.
        assertEquals(View.GONE, dialog(R.id.startCookingLL).getVisibility());
        click(dialog(R.id.cancelDishLL));
        click(dialog(R.id.cancelConfirmationLL));
        waitFor(() -> "Dish cancelled successfully".equals(toast()));
        assertEquals(-1, status(mail, dish));
    }

    /**
     * Lists a dish through the three-step form (title and ingredients, then order and collection,
     * then payment) and checks the office location and times that were stored.
     */
    @Test
    public void theOlderThreeStepFormListsADishAtTheOffice() throws Exception {
        String mail = newUser("Jo Cook");
        server("POST", "/secure/profile/edit", token(mail), "{\"homeAddress\":\"290 Orchard Road\",\"homeLat\":1.3048,\"homeLng\":103.8318,"
                + "\"officeAddress\":\"1 Raffles Place\",\"officeLat\":1.2839,\"officeLng\":103.8515}");
        login(mail, "secret");
        // Listing from the office needs an office address, which the profile seeded above
        // provides.
        ShareOrderAndCollectionActivity order = olderFormStepTwo("Char Kway Teow");
        pickDate(order, R.id.dateEditText);
        setTime(order, R.id.fromTimeRL, 10);
        setTime(order, R.id.collectionFromRL, 12);
        // Picking the from time again replaces the earlier 10:00, as the next assertion checks.
        setTime(order, R.id.fromTimeRL, 11);
        assertEquals("11", text(order, R.id.fromTimeEditText));
        setTime(order, R.id.collectionToRL, 14);
        // Each tap on add is expected to add one serving, so two taps give the stored total of 2.
        click(order, R.id.addLL);
        click(order, R.id.addLL);
        type(order, R.id.costPerServingET, "4.50");
        click(order, R.id.officeCheckBox);
        click(order, R.id.nextLL);
        SharePaymentActivity payment = next(order, SharePaymentActivity.class);
        click(payment, R.id.cashRL);
        click(payment, R.id.listItLL);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gotItLLayout) != null);
        assertEquals("Dish Created!", ((TextView) dialog(R.id.titleTV)).getText().toString());
        click(dialog(R.id.gotItLLayout));
        FoodDetailActivity detail = next(payment, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.foodNameTextView).equals("Char Kway Teow"));
        // The collection time shown is the collection-to time picked above, 14:00.
        assertEquals("Time:14:00", text(detail, R.id.collectionTimeTV));

        JsonNode food = server("GET", "/secure/food/details/" + detail.getIntent().getLongExtra("ITEM_ID", -1), token(mail), null).get("food");
        // The fourth ingredient is the text edited into the added row, not the text typed into the
        // add dialog.
        assertEquals("[\"rice noodles\",\"cockles\",\"soy sauce\",\"bean sprouts\"]", food.get("ingredients").toString());
        assertEquals(2, food.get("totalServings").asInt());
        assertEquals(4.5, food.get("costPerServing").asDouble(), 0);
        assertEquals(2, food.get("paymentTransferType").asInt());
        assertEquals("1 Raffles Place", food.get("collectionLocation").asText());
        assertEquals(1.2839, food.get("collectionLocationLat").asDouble(), 0);
        assertEquals(1, food.get("photos").size());
        // Collection-to must come after collection-from. As ISO-style strings, their text order
        // matches their time order.
        assertTrue(food.get("colletionToTime").asText().compareTo(food.get("colletionFromTime").asText()) > 0);
    }

    /**
     * With no home address, ticking Home on the three-step form shows the profile prompt; a place
     * found by map search then fills the other-location field.
     */
    @Test
    public void theOlderFormAsksForAMissingHomeAddressAndNamesAPlacePickedOnTheMap() throws Exception {
        // Only this place is offered to the map's search. The After method clears it again.
        Places.setPlaces(new Place("raffles", "Raffles Place", new LatLng(1.2839, 103.8515)));
        login(newUser("Kim Cook"), "secret");
        ShareOrderAndCollectionActivity order = olderFormStepTwo("Popiah");
        click(order, R.id.homeCheckBox);
        assertEquals("Please add the home address in your edit profile", gotIt());
        // Dismissing the prompt opens the profile editor. The test only checks it was started,
        // then carries on in the same form.
        next(order, EditProfileActiivty.class);
        click(order, R.id.otherET);
        MapActivity map = next(order, MapActivity.class);
        AutoCompleteTextView search = (AutoCompleteTextView) map.findViewById(R.id.otherET);
        search.setText("Raff");
        // Suggestions are filled asynchronously, so the looper is drained before row 0 is
        // selected.
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        search.performCompletion();
        // Pressing Done on the search field is what finishes the map screen with the chosen place.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(map.isFinishing());
        shadowOf(order).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("Raffles Place", text(order, R.id.otherET));
    }

    /**
     * Taps List It again after each fix and checks that the validation names the next missing or
     * wrong field in a fixed order. It ends with nothing stored.
     */
    @Test
    public void listItNamesEachMissingFieldInTurn() throws Exception {
        String mail = newUser("Lee Cook");
        server("POST", "/secure/profile/edit", token(mail), "{\"homeAddress\":\"290 Orchard Road\",\"homeLat\":1.3048,\"homeLng\":103.8318}");
        NewsFeedActivity feed = login(mail, "secret");
        click(feed, R.id.shareFooterLL);
        ShareFoodActivity share = next(feed, ShareFoodActivity.class);
        click(share, R.id.listItLL);
        assertEquals("Please upload at least one photo", gotIt());
        photo(share, 0, false, "photo");
        click(share, R.id.listItLL);
        assertEquals("Please give a name for your dish", gotIt());
        type(share, R.id.dishTitleET, "Satay");
        click(share, R.id.listItLL);
        assertEquals("Please select category!", gotIt());
        choose(share, R.id.categoryTV, 1);
        choose(share, R.id.subCategoryTV, 1);
        // Choosing the same row for both categories is refused as soon as it is chosen, before
        // List It is tapped.
        assertEquals("Primary category and secondary category should not be same.", gotIt());
        click(share, R.id.listItLL);
        assertEquals("Please add ingredients", gotIt());
        click(share, R.id.ingredientsImage);
        AddIngredientsActivity ingredients = next(share, AddIngredientsActivity.class);
        type(ingredients, R.id.ingredient1ET, "chicken");
        click(ingredients, R.id.doneText);
        // The ingredients screen itself refuses to finish with fewer than three filled fields.
        assertEquals("Please fill in at least 3 ingredients.", gotIt());
        type(ingredients, R.id.ingredient2ET, "peanuts");
        type(ingredients, R.id.ingredient3ET, "skewers");
        done(share, ingredients);
        click(share, R.id.listItLL);
        // With the servings field still blank, validation reports the serving limit.
        assertEquals("The maximum number of servings is 20", gotIt());
        type(share, R.id.noOfServingsET, "0");
        click(share, R.id.listItLL);
        assertEquals("No of servings should not be zero.", gotIt());
        type(share, R.id.noOfServingsET, "25");
        // Collect by cannot be picked before order by has a date.
        click(share, R.id.collectByTV);
        assertEquals("Please select order by date first", gotIt());
        click(share, R.id.listItLL);
        assertEquals("Please select order time", gotIt());
        pickDateTime(share, R.id.orderByTV, 18);
        click(share, R.id.listItLL);
        assertEquals("Please select collection time", gotIt());
        pickDateTime(share, R.id.collectByTV, 17);
        // A collect-by hour of 17 is before the order-by hour of 18 and is refused when picked.
        // Hour 19 is then accepted.
        assertEquals("Collect by time must be greater than Order by time.", gotIt());
        pickDateTime(share, R.id.collectByTV, 19);
        click(share, R.id.listItLL);
        assertEquals("Please input your collection location", gotIt());
        click(share, R.id.setLocationLL);
        SetLocationActivity location = next(share, SetLocationActivity.class);
        // Done with no location chosen keeps the location screen open and shows a prompt.
        click(location, R.id.doneText);
        assertEquals("Please select location", gotIt());
        click(location, R.id.homeRL);
        done(share, location);
        click(share, R.id.listItLL);
        // Twenty-five servings pass every earlier check and are refused only at the last step, so
        // the cooked count stays at zero.
        assertEquals("maximum serving limit is 20", gotIt());
        assertEquals(0, server("GET", "/secure/user/profile/details", token(mail), null).get("cooked").asInt());
    }

    /**
     * Edits a dish that already has two ingredients and checks that prefilled, typed and added
     * rows all survive two trips through the ingredients screen, while empty rows are dropped.
     */
    @Test
    public void ingredientsKeepEveryPrefilledAndAddedRow() throws Exception {
        String mail = newUser("Max Cook");
        long dish = newDish(mail, "Kaya Toast", 3, 1.0);
        // Only two ingredients are stored, so the third fixed field opens empty on the ingredients
        // screen.
        server("POST", "/secure/food/edit", token(mail), "{\"foodId\":" + dish + ",\"ingredients\":[\"bread\",\"kaya\"]}");
        NewsFeedActivity feed = login(mail, "secret");
        FoodDetailActivity detail = openFromCategory(feed, "Main Course", dish);
        waitFor(() -> text(detail, R.id.cookAgainOrderTV).equals("Edit Listing"));
        click(detail, R.id.cookAgainAndOrderLL);
        ShareFoodActivity share = next(detail, ShareFoodActivity.class);

        click(share, R.id.ingredientsImage);
        AddIngredientsActivity ingredients = next(share, AddIngredientsActivity.class);
        assertEquals("kaya", text(ingredients, R.id.ingredient2ET));
        type(ingredients, R.id.ingredient3ET, "butter");
        click(ingredients, R.id.addMoreLL);
        row(ingredients, 0).setText("egg");
        // Three added rows but only two filled: bread, kaya and butter plus two rows make 5, so
        // the empty third row is not counted.
        click(ingredients, R.id.addMoreLL);
        click(ingredients, R.id.addMoreLL);
        row(ingredients, 1).setText("coffee");
        done(share, ingredients);
        assertEquals("5 ingredient(s)", text(share, R.id.ingredientTV));

        click(share, R.id.ingredientsImage);
        AddIngredientsActivity again = next(share, AddIngredientsActivity.class);
        assertEquals("egg", row(again, 0).getText().toString());
        // Reopening shows the added rows again. Changing one row must replace it, not add another,
        // so the count stays 5.
        row(again, 1).setText("kopi");
        done(share, again);
        assertEquals("5 ingredient(s)", text(share, R.id.ingredientTV));
        click(share, R.id.listItLL);
        waitForNext(share, FoodDetailActivity.class);
        assertEquals("[\"bread\",\"kaya\",\"butter\",\"egg\",\"kopi\"]",
                server("GET", "/secure/food/details/" + dish, token(mail), null).get("food").get("ingredients").toString());
    }

    // ------------------------------------------------------------------ the user's hands

    @After
    public void forgetPlaces() {
        // Clears the place list one test installs, so no later test sees it.
        Places.setPlaces();
    }

    private static String gotIt() {
        // The message is read before the dialog is dismissed, because dismissing it is what lets
        // the next step go on.
        String message = ((TextView) dialog(R.id.fieldTextView)).getText().toString();
        click(dialog(R.id.gotItLL));
        return message;
    }

    /** The row of the grid (header rows counted) showing the dish. */
    private static int indexOf(GridView grid, long dish) {
        // Returns -1 while the adapter is still null, so callers can poll with waitFor until the
        // grid has loaded.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object row = grid.getAdapter().getItem(i);
            // The grid can hold either Cooked or Item rows; && binds tighter than ||, so each type
            // is matched only on its own food id.
            if (row instanceof Cooked && ((Cooked) row).getFoodId() == dish || row instanceof Item && ((Item) row).getFoodId() == dish) {
                return i;
            }
        }
        return -1;
    }

    /** From the feed: Me, then the dish in the Cooked grid. */
    private static MeActivity tapCooked(NewsFeedActivity feed, long dish) {
        // Dishes are found by id, not by grid position, since the grid may also contain other
        // rows.
        click(feed, R.id.meFooterLL);
        MeActivity me = next(feed, MeActivity.class);
        GridView grid = (GridView) me.findViewById(R.id.cookedBoughtGridView);
        waitFor(() -> indexOf(grid, dish) >= 0);
        grid.performItemClick(null, indexOf(grid, dish), 0);
        // Draining the looper lets the tap's dialog or next screen appear before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    /** From the feed: Category, the category, then the dish's photo in its grid. */
    private static FoodDetailActivity openFromCategory(NewsFeedActivity feed, String category, long dish) {
        click(feed, R.id.categoryFooterLL);
        CategoryActivity categories = next(feed, CategoryActivity.class);
        GridView grid = (GridView) categories.findViewById(R.id.categoryGridView);
        // Waits for more than two categories, so the server list has arrived rather than only
        // placeholder rows.
        waitFor(() -> grid.getAdapter().getCount() > 2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Category) grid.getAdapter().getItem(i)).getCategoryTitle().equals(category)) {
                // There is no break, so every row whose title matches is tapped.
                grid.performItemClick(null, i, i);
            }
        }
        SubCategoryItemActivity items = next(categories, SubCategoryItemActivity.class);
        GridView dishes = (GridView) items.findViewById(R.id.subCategoryGridView);
        waitFor(() -> indexOf(dishes, dish) >= 0);
        // The tap target is the food image inside the row view built by the adapter, not the grid
        // row itself.
        click(dishes.getAdapter().getView(indexOf(dishes, dish), null, dishes).findViewById(R.id.foodImageView));
        return next(items, FoodDetailActivity.class);
    }

    /** The older form, started directly: title, four ingredients and a photo, then Next. */
    private static ShareOrderAndCollectionActivity olderFormStepTwo(String title) throws Exception {
        // The first step of the form is built directly instead of being reached from the feed;
        // setup takes it through its normal lifecycle up to resumed.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        type(share, R.id.foodTitleET, title);
        type(share, R.id.ingredient1ET, "rice noodles");
        type(share, R.id.ingredient2ET, "cockles");
        type(share, R.id.ingredient3ET, "soy sauce");
        click(share, R.id.addMoreIngredientsLL);
        ((EditText) dialog(R.id.ingredientET)).setText("sprouts");
        click(dialog(R.id.addLL));
        ((EditText) share.findViewById(R.id.ingredientsLL).findViewById(R.id.ingredientET)).setText("bean sprouts");
        click(share, R.id.nextLL);
        // Next with no photo shows the featured-image prompt first, so the photo is added only
        // after that prompt is checked.
        assertEquals("Please upload featured image", gotIt());
        photo(share, 0, false, "photo");
        click(share, R.id.nextLL);
        return next(share, ShareOrderAndCollectionActivity.class);
    }

    private static View slot(Activity form, int slot) {
        // Slots are the children of the horizontal photo strip, counted from 0 in the order shown.
        return ((LinearLayout) form.findViewById(R.id.horizontalScrollViewLL)).getChildAt(slot);
    }

    private static EditText row(Activity ingredients, int row) {
        // Row 0 is the first added row; the fixed ingredient fields are not children of this
        // layout.
        return (EditText) ((LinearLayout) ingredients.findViewById(R.id.addIngredientLL)).getChildAt(row)
                .findViewById(R.id.ingredientET);
    }

    /** Taps a photo slot and answers the gallery or the camera with a file holding {@code content}. */
    private static void photo(Activity form, int slot, boolean camera, String content) throws Exception {
        // The slot's image opens the source dialog, and the chosen source then starts the request
        // read below.
        click(slot(form, slot).findViewById(R.id.profileImage));
        click(dialog(camera ? R.id.cameraLL : R.id.galleryLL));
        // The started request must be taken before the result is delivered, because receiveResult
        // matches the result to it.
        Intent request = shadowOf(form).getNextStartedActivity();
        // For the camera, the file must be written at the output path the form passed in. For the
        // gallery, any file will do because its URI goes back in the result data.
        File file = camera ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), content.getBytes());
        // The camera answer carries no data; the form is expected to read the file it named
        // itself.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
    }

    /** Opens a dropdown (once the server's list has come) and picks the row at {@code position}. */
    private static void choose(Activity form, int field, int position) {
        AutoCompleteTextView view = (AutoCompleteTextView) form.findViewById(field);
        // Taps are repeated until the popup shows, because the list stays empty until the server's
        // rows arrive.
        waitFor(() -> {
            click(view);
            return view.isPopupShowing();
        });
        // Selecting the row and completing it fills the field the same way a user's choice does.
        view.setListSelection(position);
        view.performCompletion();
    }

    /** Picks tomorrow in the date picker the field opens, then {@code hour}:00 in the time picker. */
    private static void pickDateTime(FragmentActivity form, int field, int hour) {
        pickDate(form, field);
        // Confirming the date is expected to open the time picker, which is then taken as the
        // latest dialog.
        setTime((TimePickerDialog) ShadowDialog.getLatestDialog(), hour);
    }

    private static void pickDate(FragmentActivity form, int field) {
        click(form, field);
        // Tomorrow is used so that any hour picked lies in the future.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The date picker is found by its fragment tag. It must already be showing after the tap,
        // or the lookup returns null.
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("date picker")).getDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        // Only the positive button applies the picked date; updateDate alone would not reach the
        // form.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the field's time picker and picks {@code hour}:00. */
    private static void setTime(FragmentActivity form, int field, int hour) {
        click(form, field);
        // The time picker is found by the fragment tag "time picker". This overload suits fields
        // that open the time picker directly, without a date first.
        setTime((TimePickerDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("time picker")).getDialog(), hour);
    }

    private static void setTime(TimePickerDialog time, int hour) {
        // Minutes are always 0, so callers pass whole hours only.
        time.updateTime(hour, 0);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps Done on a sub-screen and hands its result back to the form, as Android does. */
    private static void done(Activity form, Activity sub) {
        click(sub, R.id.doneText);
        // The sub-screen must finish on Done. If validation keeps it open, the test fails here
        // instead of delivering a stale result.
        assertTrue(sub.isFinishing());
        // The sub-screen's own intent is passed back so that the result matches the request the
        // form started.
        shadowOf(form).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }
}
