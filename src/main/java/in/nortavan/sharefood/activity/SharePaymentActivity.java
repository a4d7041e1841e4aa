/*
 * Drives the final share step as a chain of callbacks. A tap on listItLL validates the form and
 * writes the payment into the Food. UploadFileAsyncTask answers with photo ids through
 * onResultListener(Object, int) under code 1015, and that handler starts ShareDishAsynctask or
 * EditDishAsynctask. Their answer comes back through onResultListener(Object) and ends in
 * goToFoodDetail. The food field is the shared state: read from the intent, filled in step by
 * step, and replaced by the server's copy after a create.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.EditDishAsynctask;
import in.nortavan.sharefood.asynctasks.ShareDishAsynctask;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of the three-step share ("FOOD", "EDIT" from ShareOrderAndCollectionActivity): choose
 * cash (type 2) or bank transfer (type 1, with bank name and account number), upload the photos
 * of the Food's pathList, post the dish (or edit it) and open it.
 */
public class SharePaymentActivity extends BaseActivity implements ResultCallBack {
    /**
     * Two image views drawn as radio buttons; setRadioButton leaves only one showing radio_f.
     */
    private ImageView bankRadioButton, cashRadioButton;
    private EditText bankNameET, accountNumberET;
    /** null until a payment method is picked. */
    private Boolean isBankTransfer;
    /**
     * Passed in as FOOD and dereferenced in onCreate without a null check, so the extra must be
     * present.
     */
    private Food food;
    /**
     * Decides between an edit and a create once the photos have been uploaded.
     */
    private boolean isForEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_payment);
        setHeader(true, false, "Payment", false);
        setFooter(true);
        highLightFooter();
        food = (Food) getIntent().getSerializableExtra("FOOD");
        isForEdit = getIntent().getBooleanExtra("EDIT", false);
        cashRadioButton = (ImageView) findViewById(R.id.cashRadioButton);
        bankRadioButton = (ImageView) findViewById(R.id.bankRadioButton);
        bankNameET = (EditText) findViewById(R.id.bankNameET);
        accountNumberET = (EditText) findViewById(R.id.accountNumberET);
        findViewById(R.id.cashRL).setOnClickListener(this);
        findViewById(R.id.bankRL).setOnClickListener(this);
        findViewById(R.id.listItLL).setOnClickListener(this);
        // An edited dish starts with its current payment.
        if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 1) {
            isBankTransfer = true;
            setRadioButton(R.id.bankRadioButton);
            // The bank fields are prefilled only for type 1; a cash dish leaves them empty.
            bankNameET.setText(food.getBankAccountName());
            accountNumberET.setText(food.getBankAccoutNo());
        } else if (food.getPaymentTransferType() != null && food.getPaymentTransferType() == 2) {
            isBankTransfer = false;
            setRadioButton(R.id.cashRadioButton);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every tap before the cases below.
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
            case R.id.listItLL:
                setAndValidate();
                break;
        }
    }

    /**
     * Resets both buttons to radio, then marks the chosen one. viewID must be the id of one of the
     * two buttons.
     */
    private void setRadioButton(int viewID) {
        cashRadioButton.setBackgroundResource(R.drawable.radio);
        bankRadioButton.setBackgroundResource(R.drawable.radio);
        ((ImageView) findViewById(viewID)).setBackgroundResource(R.drawable.radio_f);
    }

    /**
     * Checks run in a fixed order and only the first problem is shown: no method picked, then an
     * empty bank name, then an empty account number. Cash needs no text. E.g. bank with a name but
     * no number shows the account-number dialog and leaves food unchanged.
     */
    private void setAndValidate() {
        if (isBankTransfer == null) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please select any one payment method");
        } else if (isBankTransfer && TextUtils.isEmpty(bankNameET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill bank name");
        } else if (isBankTransfer && TextUtils.isEmpty(accountNumberET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill account number");
        } else {
            // Type 1 is bank and 2 is cash. For cash the bank fields are set to null, so an edit
            // from bank to cash drops the old details.
            food.setPaymentTransferType(isBankTransfer ? 1 : 2);
            food.setBankAccountName(isBankTransfer ? bankNameET.getText().toString() : null);
            food.setBankAccoutNo(isBankTransfer ? accountNumberET.getText().toString() : null);
            // The collection window ends at the dish's collect-by time, which the other screens read.
            food.setCollectByTime(food.getColletionToTime());
            // New local paths are uploaded; ids of photos already on the server pass through.
            if (Utils.isNetworkAvailable(this)) {
                // The code 1015 is matched again in onResultListener to pick out this answer.
                new UploadFileAsyncTask(this, this, food.getPathList(), 1015, true).execute();
            }
        }
    }

    /**
     * The uploaded ids become the dish's photos, the first one featured; then the dish is posted,
     * or edited when "EDIT" was set.
     */
    @Override
    public void onResultListener(Object object, int requestCode) {
        // Answers that are not a List, or that carry another code, are ignored.
        if (object instanceof List && requestCode == 1015) {
            List<Long> photoIds = (List<Long>) object;
            List<FoodPhoto> foodPhotos = new ArrayList<FoodPhoto>();
            // Makes one FoodPhoto per id in the returned order. E.g. ids [7, 9] give photo 7
            // featured and photo 9 not. An empty list leaves the dish with no photos and its
            // featured id unchanged.
            for (int i = 0; i < photoIds.size(); i++) {
                FoodPhoto foodPhoto = new FoodPhoto();
                if (i == 0) {
                    foodPhoto.setFeaturedPhoto(true);
                    food.setFoodFeaturedPhotoId(photoIds.get(i));
                }
                foodPhoto.setFoodPhotoId(photoIds.get(i));
                foodPhotos.add(foodPhoto);
            }
            food.setPhotos(foodPhotos);
            if (!Utils.isNetworkAvailable(this)) {
                return;
            }
            if (isForEdit) {
                new EditDishAsynctask(this, this, food).execute();
            } else {
                // A new dish is posted without an id, so any id the Food carried is not reused.
                // The returned Food supplies the new one.
                food.setFoodId(null);
                new ShareDishAsynctask(this, this, food).execute();
            }
        }
    }

    /**
     * A created dish (Food) is announced in a dialog whose buttons open it; an edit (code 2000)
     * opens it at once.
     */
    @Override
    public void onResultListener(Object object) {
        if (object instanceof Food) {
            // Replacing food with the returned dish is what lets goToFoodDetail open the new id.
            food = (Food) object;
            MyDialog.orderConfirmationDialog(this, this, "Dish Created!", "Your food has been successfully listed!");
        } else if (object instanceof CommonResponse && ((CommonResponse) object).getCode() == 2000) {
            // Only code 2000 leads on; any other code gets no action here.
            goToFoodDetail();
        }
    }

    @Override
    public void onEventListener(int viewId) {
        // Base handling comes first. After that, both dialog buttons lead to the detail screen.
        super.onEventListener(viewId);
        if (viewId == R.id.gotItLLayout || viewId == R.id.closeImageViewLL) {
            goToFoodDetail();
        }
    }

    /** The back stack is cleared, so Back does not return to the share form. */
    private void goToFoodDetail() {
        Intent intent = new Intent(this, FoodDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The id of the created or edited dish, taken from food.
        intent.putExtra("ITEM_ID", food.getFoodId());
        startActivity(intent);
    }

    @Override
    public void onErrorListener(Object message) {
        // A null message shows nothing.
        if (message != null) {
            MyDialog.makeToast(this, message.toString());
        }
    }
}
