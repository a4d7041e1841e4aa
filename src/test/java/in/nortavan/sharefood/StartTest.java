/*
 * Tests what the user sees first after launch. The introduction shows a four-page pager. With no
 * login, its skip opens the login screen and the introduction finishes. After a user has logged
 * in, skip opens the news feed instead.
 */
package in.nortavan.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import in.nortavan.sharefood.activity.IntroductionScreensActivity;
import in.nortavan.sharefood.activity.LoginActivity;
import in.nortavan.sharefood.activity.NewsFeedActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsTheIntroductionAndSkipOpensLogin() {
        IntroductionScreensActivity intro = launch();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        skip(intro);
        next(intro, LoginActivity.class);
        // Skipping must also close the introduction, rather than only open the login screen on top
        // of it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipOpensTheNewsFeedWhenASessionIsStored() throws Exception {
        login(newUser("Sue Cook"), "secret");
        IntroductionScreensActivity intro = launch();
        skip(intro);
        next(intro, NewsFeedActivity.class);
    }
}
