/*
 * Base for form-style screens whose header has back and "done" controls. initializeHeader binds
 * those two views, and the shared onClick first calls BaseActivity's handler and then acts on the
 * clicked id. Back finishes the screen, and done calls setAndValidate on whichever of the five
 * listed subclasses this instance is. The search and notification cases toggle header views or
 * open the notification screen.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.AutoCompleteTextView;

public class DetailDoneBaseActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener{
    private LinearLayout backLL,rightLL,searchLL,notificationLL,searchTextLL,backHLL;
    private RelativeLayout ingredientsHeader,header;
    private TextView doneText,titleText;
    private String titleTextString;
    private ImageView removeSearchImageView;
    private AutoCompleteTextView searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses findViewById, so it must be called after the subclass has set its content view. Only
     * the back and done controls are bound and given a listener here.
     */
    public void initializeHeader() {
        ingredientsHeader = (RelativeLayout) findViewById(R.id.ingredientsHeader);

        backLL = (LinearLayout) findViewById(R.id.backLL);
        doneText = (TextView) findViewById(R.id.doneText);

        doneText.setOnClickListener(this);
        backLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.backLL:
                finish();
                break;
            case R.id.doneText:
                // The first matching type wins; any other subclass gets no response to done.
                if (this instanceof AddIngredientsActivity) {
                    ((AddIngredientsActivity) this).setAndValidate();
                } else if (this instanceof SetPaymentActivity) {
                    ((SetPaymentActivity) this).setAndValidate();
                } else if (this instanceof SetPriceActivity) {
                    ((SetPriceActivity) this).setAndValidate();
                } else if (this instanceof FoodDescriptionActivity) {
                    ((FoodDescriptionActivity) this).setAndValidate();
                }
               else if (this instanceof SetLocationActivity) {
                    ((SetLocationActivity) this).setAndValidate();
                }
                break;
            case R.id.backHeaderLL:
                finish();
                break;
            case R.id.searchLL:
                // Opening search shows the search row and hides the title and the notification
                // icon.
                searchTextLL.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                notificationLL.setVisibility(View.GONE);
                break;
            case R.id.removeSearchImageView:
                searchEditText.setText("");
                searchTextLL.setVisibility(View.GONE);
                // The title comes back only when titleTextString is non-empty.
                if(!TextUtils.isEmpty(titleTextString)) {
                    titleText.setVisibility(View.VISIBLE);
                }
                else {
                    titleText.setVisibility(View.GONE);
                }
                notificationLL.setVisibility(View.VISIBLE);
                break;
            case R.id.notificationLL:
                Intent intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to default handling.
        return false;
    }
}
