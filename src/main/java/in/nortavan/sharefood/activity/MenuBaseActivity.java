/*
 * Base for screens whose header has back, menu and notifications icons: a subclass calls
 * initializeHeader after setting a layout that contains those views, and each icon click then
 * comes to onClick, where the back icon closes the screen.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.nortavan.sharefood.R;

public class MenuBaseActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backImageView;
    private ImageView notificationsImageView;
    public ImageView menuImageView;
    private TextView headerNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Must be called after setContentView, because it looks the views up by id and registers this
     * activity as their click listener.
     */
    public void initializeHeader() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        notificationsImageView = (ImageView) findViewById(R.id.notificationsImageView);
        menuImageView = (ImageView) findViewById(R.id.menuImageView);
        headerNameTV = (TextView) findViewById(R.id.headerNameTV);
        // Setting default visibility
        backImageView.setVisibility(View.VISIBLE);
        // Register listeners for click events.
        backImageView.setOnClickListener(this);
        menuImageView.setOnClickListener(this);
        notificationsImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity handles the click first; the back icon then also finishes this activity.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
        }
    }
}
