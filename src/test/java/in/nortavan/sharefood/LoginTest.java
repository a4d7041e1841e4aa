/*
 * Robolectric tests of logging in through the login screen against the server: a good login stores
 * a session whose token the server accepts, a blank mail or wrong password shows its message and
 * clears the stored password, and an unreachable server keeps the password for another try.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.utils.NortavanUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestCase {

    /**
     * Application context whose shared preferences hold the session values read below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logInWithMailAndPasswordOpensTheNewsFeedWithTheSessionStored() throws Exception {
        login(newUser("Ann Cook"), "secret");
        assertTrue(Utils.isLogedin(app));
        // The stored token must work on a secured call that returns this user's profile.
        String token = NortavanUtils.getInstance().getFromSharedPreference(app, "ACCESS_TOKEN");
        assertEquals("Ann Cook", server("GET", "/secure/user/profile", token, null).get("name").asText());
    }

    @Test
    public void anEmptyMailOrAWrongPasswordShowsItsMessageAndClearsTheCredentials() throws Exception {
        String mail = newUser("Ben Cook");
        LoginActivity login = openLogin();
        type(login, R.id.passwordEditText, "secret");
        click(login, R.id.loginLL);
        // The expected text includes its trailing space.
        assertEquals("Please fill in your mail id ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fieldTextView)).getText().toString());
        type(login, R.id.mailEditText, mail);
        type(login, R.id.passwordEditText, "wrong");
        click(login, R.id.loginLL);
        waitFor(() -> "Not a valid email/password".equals(toast()));
        assertFalse(Utils.isLogedin(app));
        // The stored password is emptied and no next screen is started.
        assertEquals("", NortavanUtils.getInstance().getFromSharedPreference(app, "PASSWORD"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginWhileTheServerCantBeReachedSaysTryAgainAndKeepsTheCredentials() throws Exception {
        String mail = newUser("Cid Cook");
        LoginActivity login = openLogin();
        NortavanRestTemplate.getInstance().init("127.0.0.1", 1); // nothing listens there; the next test's app starts afresh
        type(login, R.id.mailEditText, mail);
        type(login, R.id.passwordEditText, "secret");
        click(login, R.id.loginLL);
        waitFor(() -> "Please try again...".equals(toast()));
        // With the server unreachable the stored password is kept.
        assertEquals("secret", NortavanUtils.getInstance().getFromSharedPreference(app, "PASSWORD"));
    }
}
