/*
 * Lets the user mark a Food as free or give it a cost per serving, and returns the edited Food
 * under "DATA". onCreate works out the starting selection from the Food's price marker and stored
 * cost. Clicks on the two rows update isPriceRequired, the radio images and the price marker
 * together. setAndValidate then checks the typed cost, stores or clears it, hides the keyboard and
 * finishes with RESULT_OK. A price value of 1 is the free marker set by the free row, and
 * Constants.PRICE is the marker set by the priced row.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.Locale;

public class SetPriceActivity extends DetailDoneBaseActivity implements View.OnClickListener, OnEventListener {


    private RelativeLayout ingredientsHeader, shareFreeRl;
    private LinearLayout setPriceLL, backLL;
    private TextView doneText;
    private ImageView freeRadioButton, priceRadioButton;
    private EditText setPriceET;

    /**
     * Null means neither row has been clicked or set from the Food; setAndValidate treats null
     * differently from false.
     */
    private Boolean isPriceRequired;

    private Food food;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_price);
        initializeHeader();
        setFooter(true);
        highLightFooter();

        food = (Food) getIntent().getSerializableExtra("DATA");

        shareFreeRl = (RelativeLayout) findViewById(R.id.shareFreeRl);
        freeRadioButton = (ImageView) findViewById(R.id.freeRadioButton);

        priceRadioButton = (ImageView) findViewById(R.id.priceRadioButton);
        setPriceLL = (LinearLayout) findViewById(R.id.setPriceLL);
        setPriceET = (EditText) findViewById(R.id.setPriceET);

        shareFreeRl.setOnClickListener(this);
        setPriceLL.setOnClickListener(this);

        // The branch order decides conflicts: the free marker wins over a stored cost. Example:
        // price 1 with a cost of 5.0 still opens as free.
        if (food.getPrice() != null && food.getPrice() == 1) {
            isPriceRequired = false;
            setRadioButton(R.id.freeRadioButton);
        } else if ((food.getPrice() != null && food.getPrice().equals(Constants.PRICE)) ||
                food.getCostPerServing() != null) {
            setRadioButton(R.id.priceRadioButton);

            if (food.getCostPerServing() != null) {
                // The cost is formatted with two decimals in the US locale, e.g. 4.5 becomes
                // "4.50", so the decimal separator is a dot that Double.valueOf can read back.
                setPriceET.setText(String.format(Locale.US, "%.2f", food.getCostPerServing()));
            }

        }
        else if (food.getCostPerServing() == null) {
            isPriceRequired = false;

            setRadioButton(R.id.freeRadioButton);
        } else if(food.getCostPerServing() != null){
            isPriceRequired = true;

            setRadioButton(R.id.priceRadioButton);

            if (food.getCostPerServing() != null) {
                setPriceET.setText(String.format(Locale.US, "%.2f",food.getCostPerServing()));
            }
        }

        // Opens the soft keyboard on entry so the price can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setIngredientHeader() {
        ingredientsHeader = (RelativeLayout) findViewById(R.id.ingredientsHeader);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        doneText = (TextView) findViewById(R.id.doneText);

        doneText.setOnClickListener(this);
        backLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {


            // The price marker on this activity's Food changes at click time, while the cost
            // itself is written only in setAndValidate.
            case R.id.setPriceLL:
                isPriceRequired = true;
                setRadioButton(R.id.priceRadioButton);
                food.setPrice(Constants.PRICE);
                break;

            case R.id.shareFreeRl:
                isPriceRequired = false;
                setRadioButton(R.id.freeRadioButton);
                food.setPrice(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onEventListener(int viewId) {

    }

    @Override
    public void onEventListener(int viewId, Object object) {

    }

    /**
     * Resets both images before marking the chosen one; viewID must be the id of one of the two
     * radio ImageViews.
     */
    private void setRadioButton(int viewID) {
        freeRadioButton.setBackgroundResource(R.drawable.radio);
        priceRadioButton.setBackgroundResource(R.drawable.radio);
        ((ImageView) findViewById(viewID)).setBackgroundResource(R.drawable.radio_f);
    }

    /**
     * A null flag with text in the field passes both checks and the text is stored as the cost,
     * while false always clears the cost whatever the field holds. Example: the priced row with
     * "0" hits the zero check and returns without finishing, and "12.5" stores 12.5.
     */
    public void setAndValidate() {

        if (isPriceRequired == null && TextUtils.isEmpty(setPriceET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select price or share it for free");
        } else if (isPriceRequired != null && isPriceRequired && TextUtils.isEmpty(setPriceET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill cost per serving");
        } else {

            if (Boolean.FALSE.equals(isPriceRequired)) {
                food.setCostPerServing(null);
            } else if(!TextUtils.isEmpty(setPriceET.getText().toString())){

                // Text that is not a number makes Double.valueOf throw NumberFormatException.
                Double price=Double.valueOf(setPriceET.getText().toString());

                if(price != null && price == 0.0D){
                    MyDialog.validateTextAvailabilityDialog(this,this,"Price must not be zero,if you want you can share it for free");
                    return;
                }
                food.setCostPerServing(Double.parseDouble(setPriceET.getText().toString()));
            }

            // Hides the keyboard before finishing, since onCreate asked for it to be visible.
            NortavanUtils.getInstance().hideKeyboard(this, setPriceET);

            Intent intent = new Intent();
            intent.putExtra("DATA", food);
            setResult(RESULT_OK, intent);

            finish();
        }
    }
}
