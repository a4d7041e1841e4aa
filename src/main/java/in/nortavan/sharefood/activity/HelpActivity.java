/*
 * Uses BaseActivity's header with back only and sends each row's click to
 * TermsAndConditionActivity as a TYPE number.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.nortavan.sharefood.R;

/**
 * The help menu: each row opens TermsAndConditionActivity with the TYPE of its text
 * (1 Community Guide Line, 2 Privacy Policy, 4 FAQ).
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // setFooter is not called, so no footer listeners are attached on this screen.
        setHeader(true, false, "Help", false);
        findViewById(R.id.communityGuideLineLL).setOnClickListener(this);
        findViewById(R.id.privacyPolicyLL).setOnClickListener(this);
        findViewById(R.id.faqLL).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handles back, search and bell first; the row ids match none of its cases and
        // fall through to the switch below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.communityGuideLineLL:
                openText(1);
                break;
            case R.id.privacyPolicyLL:
                openText(2);
                break;
            case R.id.faqLL:
                openText(4);
                break;
        }
    }

    private void openText(int type) {
        Intent intent = new Intent(this, TermsAndConditionActivity.class);
        intent.putExtra("TYPE", type);
        startActivity(intent);
    }
}
