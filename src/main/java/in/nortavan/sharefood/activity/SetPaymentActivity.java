/*
 * Lets the user choose bank transfer or cash for the Food passed in the "DATA" extra, and returns
 * the edited Food as the activity result. onCreate reads the stored type (1 for bank, 2 for cash)
 * to preselect one radio image and prefill the bank fields. Clicks on the two rows then flip
 * isBankTransfer and the images. setAndValidate checks the choice, writes it back into the Food
 * and finishes with RESULT_OK.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.interfaces.OnEventListener;

public class SetPaymentActivity extends DetailDoneBaseActivity implements View.OnClickListener, OnEventListener {



    private RelativeLayout ingredientsHeader, bankRL, cashRL;
    private LinearLayout backLL;
    private TextView doneText;
    private ImageView bankRadioButton, cashRadioButton;
    private EditText bankNameET, accountNumberET;

    /**
     * Boxed so that null means no choice yet. It stays null when the Food has no payment type or a
     * value other than 1 or 2, and setAndValidate reports that as a missing selection.
     */
    private Boolean isBankTransfer;

    private Food food;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_payment);
        initializeHeader();
        setFooter(true);

        // The Food must be supplied under "DATA", because onCreate dereferences it straight away.
        food = (Food) getIntent().getSerializableExtra("DATA");


        cashRL = (RelativeLayout) findViewById(R.id.cashRL);
        cashRadioButton = (ImageView) findViewById(R.id.cashRadioButton);

        bankRL = (RelativeLayout) findViewById(R.id.bankRL);
        bankRadioButton = (ImageView) findViewById(R.id.bankRadioButton);

        bankNameET = (EditText) findViewById(R.id.bankNameET);
        accountNumberET = (EditText) findViewById(R.id.accountNumberET);

        cashRL.setOnClickListener(this);
        bankRL.setOnClickListener(this);

        // Bank details are prefilled only for type 1; with type 2 the fields keep their layout
        // contents.
        if (food.getPaymentTransferType() != null && food.getPaymentTransferType()==1) {
            isBankTransfer=true;
            setRadioButton(R.id.bankRadioButton);
            if(!TextUtils.isEmpty(food.getBankAccountName())){
                bankNameET.setText(food.getBankAccountName());
            }

            if(!TextUtils.isEmpty(food.getBankAccoutNo())){
                accountNumberET.setText(food.getBankAccoutNo());
            }
        }
        else if(food.getPaymentTransferType() != null && food.getPaymentTransferType()==2){
            isBankTransfer=false;
            setRadioButton(R.id.cashRadioButton);

        }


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
        // The base class sees every click first; only the two row ids change the selection here.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.cashRL:
                isBankTransfer = false;
                setRadioButton(R.id.cashRadioButton);
                break;

            case R.id.bankRL:
                isBankTransfer = true;
                setRadioButton(R.id.bankRadioButton);
                break;

            default:
                break;
        }
    }

    /**
     * Both images are reset to the unselected drawable before the chosen one is marked, so exactly
     * one shows as selected. viewID must be one of the two radio image ids, because the found view
     * is cast to ImageView.
     */
    private void setRadioButton(int viewID) {
        cashRadioButton.setBackgroundResource(R.drawable.radio);
        bankRadioButton.setBackgroundResource(R.drawable.radio);
        ((ImageView) findViewById(viewID)).setBackgroundResource(R.drawable.radio_f);
    }

    @Override
    public void onEventListener(int viewId) {

    }

    @Override
    public void onEventListener(int viewId, Object object) {

    }

    /**
     * The checks run in order and the first failure shows a dialog and leaves the Food untouched.
     * Example: bank chosen with a name but an empty account number stops at the third check. Cash
     * skips both field checks.
     */
    public void setAndValidate() {

        if (isBankTransfer ==null){
            MyDialog.validateTextAvailabilityDialog(this,this,"Please select any one payment method");
        }
        else if(isBankTransfer && TextUtils.isEmpty(bankNameET.getText().toString())){
            MyDialog.validateTextAvailabilityDialog(this,this,"Please fill bank name");
        }
        else if(isBankTransfer && TextUtils.isEmpty(accountNumberET.getText().toString())){
            MyDialog.validateTextAvailabilityDialog(this,this,"Please fill account number");
        }
        else{
            if(isBankTransfer) {
                food.setPaymentTransferType(1);
                food.setBankAccountName(bankNameET.getText().toString());
                food.setBankAccoutNo(accountNumberET.getText().toString());
            }
            else {
                food.setPaymentTransferType(2);
                // Choosing cash clears any earlier bank details, so the returned Food never
                // carries stale account data.
                food.setBankAccountName(null);
                food.setBankAccoutNo(null);
            }

            // The caller receives the updated Food under the same "DATA" key it sent.
            Intent intent=new Intent();
            intent.putExtra("DATA", food);
            setResult(RESULT_OK,intent);

            finish();
        }
    }
}
