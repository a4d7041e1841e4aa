/*
 * Runs the account flows end to end under Robolectric. Each test launches the app through
 * AppTestCase's helpers and taps through the login, registration, settings and logout screens. It
 * then checks three things: the toasts and dialogs shown, the values the app saved in shared
 * preferences (read through pref), and what StubServer answers when called directly. Social logins
 * are scripted in advance with LoginManager.setNextLogin and GoogleSignInApi.setNextAccount, and
 * answer delivers the sign-in screen's result. Mail addresses and social ids carry
 * System.nanoTime, so sign-ups against the one server that lives for the whole JVM never reuse an
 * account.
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
import android.view.View;
import android.widget.ToggleButton;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.ForgotPasswordActivity;
import in.nortavan.sharefood.activity.HelpActivity;
import in.nortavan.sharefood.activity.IntroductionScreensActivity;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.activity.MeActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;
import in.nortavan.sharefood.activity.NotificationActivity;
import in.nortavan.sharefood.activity.RegistrationActivity;
import in.nortavan.sharefood.activity.SettingsActivity;
import in.nortavan.sharefood.activity.TermsAndConditionActivity;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, the social logins, Later, forgot password, settings, logout and session loss. */
public class AccountTest extends AppTestCase {

    /**
     * The Robolectric application, used for every preference read and every Utils.isLogedin check.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void forgetSocialLogins() {
        // Runs after every test, so a login scripted by one test can never answer a social tap in
        // the next.
        LoginManager.setNextLogin(null, null, null);
        GoogleSignInApi.setNextAccount(null);
    }

    @Test
    public void signUpWithMailStoresTheSessionAndOpensTheNewsFeed() throws Exception {
        String mail = "sam.cook." + System.nanoTime() + "@mail.example";
        LoginActivity login = openLogin();
        click(login, R.id.signInLL);
        RegistrationActivity signUp = next(login, RegistrationActivity.class);
        type(signUp, R.id.nameEditText, "Sam Cook");
        type(signUp, R.id.mailEditText, mail);
        type(signUp, R.id.passwordEditText, "secret");
        // The confirmation differs on purpose. The first tap must stop at the mismatch dialog and
        // stay on registration; the corrected value then lets the second tap go through.
        type(signUp, R.id.confirmPasswordEditText, "secrets");
        click(signUp, R.id.signUpLL);
        assertEquals("Password and confirm password mismatch", dialogText(R.id.fieldTextView));
        type(signUp, R.id.confirmPasswordEditText, "secret");
        click(signUp, R.id.signUpLL);
        // The sign-up reaches the server asynchronously, so the news feed is only requested after
        // waitFor has idled the looper for a while. Plain next would find no started screen.
        waitForNext(signUp, NewsFeedActivity.class);
        assertTrue(Utils.isLogedin(app));
        assertNotNull(pref("LOGIN_DATA"));
        assertNotNull(pref("PROFILE"));
        // Two cross-checks. The saved ACCESS_TOKEN must resolve to the saved USER_ID, and a fresh
        // login for the same mail must show the typed name, which proves the server stored it.
        assertEquals(server("GET", "/secure/user/profile", pref("ACCESS_TOKEN"), null).get("userId").asText(), pref("USER_ID"));
        assertEquals("Sam Cook", server("GET", "/secure/user/profile", token(mail), null).get("name").asText());
    }

    @Test
    public void facebookLoginOfANewUserSignsUpOnThePrefilledRegistration() throws Exception {
        String fbId = "fb" + System.nanoTime();
        // Scripts a Facebook result with an id the server has never seen. The app then opens
        // registration prefilled from the JSON's name and email instead of logging in.
        LoginManager.setNextLogin(fbId, "fb-token", new JSONObject().put("id", fbId).put("name", "Fay Cook")
                .put("email", fbId + "@mail.example"));
        LoginActivity login = openLogin();
        click(login, R.id.fb);
        answer(login, Activity.RESULT_OK);
        RegistrationActivity signUp = waitForNext(login, RegistrationActivity.class);
        assertEquals("Fay Cook", text(signUp, R.id.nameEditText));
        assertEquals(fbId + "@mail.example", text(signUp, R.id.mailEditText));
        // For a social sign-up the password fields are disabled, so signUpLL must succeed with
        // them left empty.
        assertFalse(signUp.findViewById(R.id.passwordEditText).isEnabled());
        assertFalse(signUp.findViewById(R.id.confirmPasswordEditText).isEnabled());
        click(signUp, R.id.signUpLL);
        waitForNext(signUp, NewsFeedActivity.class);
        // For a Facebook account USER_NAME holds the Facebook id, not the mail.
        assertEquals(fbId, pref("USER_NAME"));
        assertEquals("Fay Cook", server("GET", "/secure/user/profile", pref("ACCESS_TOKEN"), null).get("name").asText());
    }

    @Test
    public void facebookLoginOfAKnownUserFromRegistrationLogsInWithoutPasswordSettings() throws Exception {
        String fbId = "fb" + System.nanoTime();
        // Registers the account directly on the server with socialProvider facebook and the id as
        // both username and password. This makes the later Facebook login find a known user.
        server("POST", "/user/registration", null, "{\"username\":\"" + fbId + "\",\"password\":\"" + fbId
                + "\",\"name\":\"Fred Cook\",\"email\":\"" + fbId + "@mail.example\",\"socialProvider\":\"facebook\"}");
        // The script carries no email here. The known id must go straight to the feed, even though
        // it was started from registration rather than login.
        LoginManager.setNextLogin(fbId, "fb-token", new JSONObject().put("id", fbId).put("name", "Fred Cook"));
        LoginActivity login = openLogin();
        click(login, R.id.signInLL);
        RegistrationActivity signUp = next(login, RegistrationActivity.class);
        click(signUp, R.id.fb);
        answer(signUp, Activity.RESULT_OK);
        NewsFeedActivity feed = waitForNext(signUp, NewsFeedActivity.class);
        assertEquals("fb-token", pref("SOCIAL_ACCESS_TOKEN"));
        assertEquals("Fred Cook", server("GET", "/secure/user/profile", pref("ACCESS_TOKEN"), null).get("name").asText());
        // Settings hides the password change for accounts that came in through a social login.
        assertEquals(View.GONE, openSettings(feed).findViewById(R.id.changePasswordLL).getVisibility());
    }

    @Test
    public void aCancelledFacebookLoginShowsItsMessageOnLoginAndRegistrationThenTheFormSignsUpByMail() {
        LoginActivity login = openLogin();
        click(login, R.id.fb);
        // A cancelled result produces the failure toast and no new screen.
        answer(login, Activity.RESULT_CANCELED);
        assertEquals("facebook login failed", toast());
        click(login, R.id.signInLL);
        RegistrationActivity signUp = next(login, RegistrationActivity.class);
        // Clears the first toast, so the next assertion proves that registration shows its own
        // message.
        ShadowToast.reset();
        click(signUp, R.id.fb);
        answer(signUp, Activity.RESULT_CANCELED);
        assertEquals("facebook login failed", toast());
        // The failed social attempts left no session, and the same registration form must still
        // work by mail afterwards.
        assertFalse(Utils.isLogedin(app));

        String mail = "tom.cook." + System.nanoTime() + "@mail.example";
        type(signUp, R.id.nameEditText, "Tom Cook");
        type(signUp, R.id.mailEditText, mail);
        type(signUp, R.id.passwordEditText, "secret");
        type(signUp, R.id.confirmPasswordEditText, "secret");
        click(signUp, R.id.signUpLL);
        waitForNext(signUp, NewsFeedActivity.class);
        assertEquals(mail, pref("USER_NAME"));
    }

    @Test
    public void socialLoginsWhileTheServerCantBeReachedSayTheyFailed() throws Exception {
        // Both providers are scripted before the server address is broken, so only the server step
        // can fail.
        LoginManager.setNextLogin("fb1", "fb-token", new JSONObject().put("id", "fb1").put("name", "Fay Cook"));
        GoogleSignInApi.setNextAccount(new GoogleSignInAccount("g1", "g-token", "g1@mail.example", "Gus Cook"));
        LoginActivity login = openLogin();
        NortavanRestTemplate.getInstance().init("127.0.0.1", 1); // nothing listens there; the next test's app starts afresh
        click(login, R.id.fb);
        answer(login, Activity.RESULT_OK);
        // The failure appears only after the refused request, hence waitFor. The two providers
        // report it with different texts.
        waitFor(() -> "facebook login failed".equals(toast()));
        click(login, R.id.googlePlus);
        answer(login, Activity.RESULT_OK);
        waitFor(() -> "Please try again...".equals(toast()));
        // Neither failure may open another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleLoginSignsUpANewUserThenLogsTheKnownUserIn() throws Exception {
        String googleId = "g" + System.nanoTime();
        GoogleSignInApi.setNextAccount(new GoogleSignInAccount(googleId, "g-token", googleId + "@mail.example", "Gus Cook"));
        LoginActivity login = openLogin();
        click(login, R.id.googlePlus);
        answer(login, Activity.RESULT_OK);
        RegistrationActivity signUp = waitForNext(login, RegistrationActivity.class);
        assertEquals("Gus Cook", text(signUp, R.id.nameEditText));
        assertFalse(signUp.findViewById(R.id.passwordEditText).isEnabled());
        click(signUp, R.id.signUpLL);
        SettingsActivity settings = openSettings(waitForNext(signUp, NewsFeedActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.changePasswordLL).getVisibility());
        click(settings, R.id.logOutTV);
        // The logout confirmation's OK button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okLL));
        login = waitForNext(settings, LoginActivity.class);

        // Same id with a new token. A known Google id must now skip registration and land on the
        // feed.
        GoogleSignInApi.setNextAccount(new GoogleSignInAccount(googleId, "g-token2", googleId + "@mail.example", "Gus Cook"));
        click(login, R.id.googlePlus);
        answer(login, Activity.RESULT_OK);
        waitForNext(login, NewsFeedActivity.class);
        assertEquals(googleId, pref("USER_NAME"));
        assertEquals("Gus Cook", server("GET", "/secure/user/profile", pref("ACCESS_TOKEN"), null).get("name").asText());
    }

    @Test
    public void laterBrowsesWithoutASessionAndTheLoginPopupOpensLogin() {
        LoginActivity login = openLogin();
        // Later enters the feed without a session. Opening notifications then shows a login popup
        // instead of loading data.
        click(login, R.id.laterTV);
        NewsFeedActivity feed = next(login, NewsFeedActivity.class);
        click(feed, R.id.notificationLL);
        NotificationActivity alerts = next(feed, NotificationActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.signInLL));
        next(alerts, LoginActivity.class);
        // Following the popup to login still creates no session.
        assertFalse(Utils.isLogedin(app));
    }

    @Test
    public void forgotPasswordSendsTheMailAndShowsTheServersAnswer() throws Exception {
        String mail = newUser("Flo Cook");
        LoginActivity login = openLogin();
        click(login, R.id.forgotPasswordTV);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.mailEditText, mail);
        click(forgot, R.id.submitLL);
        // The screen finishes only after the server has answered, so waiting for isFinishing
        // covers the request.
        waitFor(forgot::isFinishing);
        assertEquals("Password reset instructions are sent to " + mail, toast());
    }

    @Test
    public void settingsSavesTheNotificationsSwitch() throws Exception {
        String mail = newUser("Nia Cook");
        SettingsActivity settings = openSettings(login(mail, "secret"));
        ToggleButton notifications = (ToggleButton) settings.findViewById(R.id.notificationsToggleButton);
        // New users start with notifications on; one click turns the switch off.
        assertTrue(notifications.isChecked());
        click(notifications);
        click(settings, R.id.saveProfileImageView);
        waitFor(settings::isFinishing);
        assertEquals("Your preferences saved successfully.", toast());
        // The preference stores the flag as the text "false".
        assertEquals("false", pref("NOTIFICATION"));
        // The login reply carries the notification flag, which confirms that the server saved it
        // too.
        assertFalse(server("GET", "/secure/user/login", basic(mail, "secret"), null).get("notification").asBoolean());
    }

    @Test
    public void settingsChangesThePasswordOnlyWithTheRightOldOne() throws Exception {
        String mail = newUser("Pat Cook");
        SettingsActivity settings = openSettings(login(mail, "secret"));
        // The old password is left empty first. The old-password check fires before the
        // confirmation check, even though new and confirm already match.
        type(settings, R.id.newPasswordET, "fresh1");
        type(settings, R.id.confirmPasswordET, "fresh1");
        click(settings, R.id.saveProfileImageView);
        assertEquals("Please enter valid old password.", dialogText(R.id.fieldTextView));
        type(settings, R.id.oldPasswordET, "wrong");
        click(settings, R.id.saveProfileImageView);
        assertEquals("Please enter valid old password.", dialogText(R.id.fieldTextView));
        type(settings, R.id.oldPasswordET, "secret");
        // With a valid old password, emptying the confirmation reaches the mismatch check.
        type(settings, R.id.confirmPasswordET, "");
        click(settings, R.id.saveProfileImageView);
        assertEquals("Password and confirm password mismatch", dialogText(R.id.fieldTextView));
        // A rejected save keeps settings open.
        assertFalse(settings.isFinishing());
        type(settings, R.id.confirmPasswordET, "fresh1");
        click(settings, R.id.saveProfileImageView);
        waitFor(settings::isFinishing);
        // The app's saved password follows the change.
        assertEquals("fresh1", pref("PASSWORD"));
        assertEquals("Pat Cook", server("GET", "/secure/user/login", basic(mail, "fresh1"), null).get("name").asText());
        // The server now rejects the old password with 401.
        assertEquals(401, status("/secure/user/login", basic(mail, "secret")));
    }

    @Test
    public void settingsOpensTheTermsAboutHowToUseAndHelpTexts() throws Exception {
        MeActivity me = openMe(login(newUser("Tia Cook"), "secret"));
        menu(me, R.id.settingsLL);
        SettingsActivity settings = next(me, SettingsActivity.class);
        opensText(settings, R.id.termsRL, "Terms of Service", "TERMS OF SERVICE");
        opensText(settings, R.id.aboutUsRl, "About Us", "We bring neighbours together");
        click(settings, R.id.howToUseRl);
        IntroductionScreensActivity intro = next(settings, IntroductionScreensActivity.class);
        skip(intro);
        // An introduction opened from settings just finishes on skip; unlike at launch, it starts
        // no login screen.
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // menu reopens the popup on the same Me screen, which stays underneath settings.
        menu(me, R.id.helpLL);
        HelpActivity help = next(me, HelpActivity.class);
        opensText(help, R.id.communityGuideLineLL, "Community Guide Line", "Community Guideline");
        opensText(help, R.id.privacyPolicyLL, "Privacy Policy", "This Privacy Policy");
        opensText(help, R.id.faqLL, "FAQ", "Q: How does the App work?");
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        SettingsActivity settings = openSettings(login(newUser("Leo Cook"), "secret"));
        String token = pref("ACCESS_TOKEN");
        click(settings, R.id.logOutTV);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okLL));
        waitForNext(settings, LoginActivity.class);
        assertFalse(Utils.isLogedin(app));
        assertNull(pref("LOGIN_DATA"));
        // The token saved before logout is now refused, which shows that logout reached the
        // server.
        assertEquals(401, status("/secure/user/profile", "Bearer " + token));
    }

    @Test
    public void aSessionTheServerForgotEndsInTheLoginScreen() throws Exception {
        NewsFeedActivity feed = login(newUser("Kim Cook"), "secret");
        // Ends the session on the server behind the app's back. The app still holds a token the
        // server no longer accepts.
        server("GET", "/secure/user/logout?deviceId=", pref("ACCESS_TOKEN"), null);
        click(feed, R.id.notificationLL);
        NotificationActivity alerts = next(feed, NotificationActivity.class);
        // The notifications request fails, and the app clears its session and goes back to login
        // with the user_deleted_text toast.
        waitForNext(alerts, LoginActivity.class);
        assertEquals(app.getString(R.string.user_deleted_text), toast());
        assertFalse(Utils.isLogedin(app));
    }

    /** Taps {@code control} and checks the text screen it opens. */
    private static void opensText(Activity from, int control, String title, String part) {
        // The title and a fragment of the body identify which text was opened.
        click(from, control);
        TermsAndConditionActivity terms = next(from, TermsAndConditionActivity.class);
        assertEquals(title, text(terms, R.id.titleText));
        assertTrue(text(terms, R.id.termsTV).contains(part));
    }

    private String pref(String key) {
        // Returns whatever NortavanUtils keeps under key; the tests read a cleared entry as null.
        return NortavanUtils.getInstance().getFromSharedPreference(app, key);
    }

    /** Answers the screen the activity started for a result (the social sign-in) with {@code resultCode}. */
    private static void answer(Activity activity, int resultCode) {
        // Robolectric records a start-for-result in both its result queue and its plain start
        // queue. This pops the plain entry too, so a later next sees the screen started after the
        // result rather than the sign-in screen.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // The request intent is sent back as the result data.
        shadowOf(activity).receiveResult(asked, resultCode, asked);
    }

    private static MeActivity openMe(NewsFeedActivity feed) {
        click(feed, R.id.meFooterLL);
        MeActivity me = next(feed, MeActivity.class);
        me.onWindowFocusChanged(true); // as Android does when the window gets focus; the menu is placed from there
        return me;
    }

    /** Opens Me's menu and taps its row {@code id}. */
    private static void menu(MeActivity me, int id) {
        click(me, R.id.menuImageView);
        // The menu is a PopupWindow, so its rows are found through the application's latest popup
        // rather than the activity.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    private static SettingsActivity openSettings(NewsFeedActivity feed) {
        MeActivity me = openMe(feed);
        menu(me, R.id.settingsLL);
        return next(me, SettingsActivity.class);
    }

    private static String basic(String user, String password) {
        // Standard Basic credentials: base64 of "user:password" in the default charset.
        return "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
    }

    private static int status(String path, String authorization) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + System.getProperty("sharefood.server").split(":")[1] + "/sharefood/api" + path))
                .header("Authorization", authorization).build();
        // Discards the body and returns any status, unlike server, which fails on anything but
        // 200. This lets tests assert 401.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
    }
}
