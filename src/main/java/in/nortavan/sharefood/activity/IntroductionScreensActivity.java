/*
 * Shows four fixed drawables in a ViewPager through SlidingImage_Adapter, with a
 * CirclePageIndicator bound to the same pager. onEventListener reacts only to the skip id. Where
 * the user goes next depends on IS_FROM_SETTINGS, which is read once in onCreate.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.adapters.SlidingImage_Adapter;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: the four introduction pages. Skip, on the last page, goes on to the news feed
 * (logged in) or the login; when opened from Settings ("How to use") it only closes.
 */
public class IntroductionScreensActivity extends AppCompatActivity implements OnEventListener {
    /**
     * False by default, so a normal launch goes on to another screen instead of only closing.
     */
    private boolean isFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_screens);
        isFromSettings = getIntent().getBooleanExtra("IS_FROM_SETTINGS", false);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager.setAdapter(new SlidingImage_Adapter(this, new ArrayList<Integer>(Arrays.asList(R.drawable.image_1,
                R.drawable.image_2, R.drawable.image_3, R.drawable.image_4))));
        indicator.setViewPager(pager);
    }

    @Override
    public void onEventListener(int type) {
        if (type == R.id.skipTutorialTV) {
            if (!isFromSettings) {
                // Login state picks the target: a logged-in user goes to NewsFeedActivity, anyone
                // else to LoginActivity.
                Intent intent = new Intent(this, Utils.isLogedin(this) ? NewsFeedActivity.class : LoginActivity.class);
                startActivity(intent);
            }
            // Finishes in both cases, so Back never returns to the introduction. When opened from
            // Settings, this returns to the screen below.
            finish();
        }
    }

    /**
     * The two-argument event is not used by this screen.
     */
    @Override
    public void onEventListener(int type, Object data) {
    }
}
