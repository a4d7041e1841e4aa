/*
 * Builds and checks the first step of sharing a food: a title, up to five image slots and a
 * growing list of ingredients, then hands a filled Food to ShareOrderAndCollectionActivity.
 * onCreate either loads an existing FoodDetail for editing or starts a new Food, then pads
 * pathList to five slots and draws them. pathList and index are shared state: a slot click stores
 * its index, and a picked image comes back through onActivityResult, which hands the saved path
 * and intent to NortavanImage with this activity as listener. onEvent then writes the object it
 * gets into that slot. Extra ingredients come back from a dialog through onEventListener and
 * become numbered rows.
 */
package in.nortavan.sharefood.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.bean.FoodDetail;
import in.nortavan.sharefood.bean.FoodPhoto;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements NortavanImageListener, ResultCallBack, OnEventListener {

    private EditText foodTitleET, ingredient1ET, ingredient2ET, ingredient3ET;
    private LinearLayout addMoreIngredientsLL, nextLL, horizontalScrollViewLL, ingredientsLL;
    private LayoutInflater inflater;
    private List<String> ingredientsList = new ArrayList<String>();
    /**
     * Starts at 3 because the three fixed ingredient fields take numbers 1 to 3. It only ever
     * grows, so extra rows keep counting on.
     */
    private int ingredientCount = 3;
    private List<EditText> extraIngredientETs = new ArrayList<>();
    /**
     * One entry per image slot: a Long file id from an edited food, an object returned by the
     * image picker, or "" for an empty slot. Positions match the views drawn by setImages.
     */
    private ArrayList<Object> pathList = new ArrayList<>();
    private Food food;
    private String galleryImagePath;
    private String cameraImagePath;
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstListener;
    /**
     * Slot picked by the last image or delete click. It must be set before the upload dialog
     * opens, because onEvent writes the picked image to this position.
     */
    private int index;
    private FoodDetail foodDetail;
    /**
     * True only when a FoodDetail with a Food arrived in the intent. It is passed on as "EDIT".
     */
    private boolean isForEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setHeader(true, false, "", false);
        setFooter(true);
        highLightFooter();

        inflater = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        options = NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.slide_2, null, null);
        animateFirstListener = new AnimateFirstDisplayListener();

        foodTitleET = (EditText) findViewById(R.id.foodTitleET);
        ingredient1ET = (EditText) findViewById(R.id.ingredient1ET);
        ingredient2ET = (EditText) findViewById(R.id.ingredient2ET);
        ingredient3ET = (EditText) findViewById(R.id.ingredient3ET);
        addMoreIngredientsLL = (LinearLayout) findViewById(R.id.addMoreIngredientsLL);
        ingredientsLL = (LinearLayout) findViewById(R.id.ingredientsLL);
        nextLL = (LinearLayout) findViewById(R.id.nextLL);
        horizontalScrollViewLL = (LinearLayout) findViewById(R.id.horizontalScrollViewLL);

        nextLL.setOnClickListener(this);
        addMoreIngredientsLL.setOnClickListener(this);

        // With no "FOOD_DETAIL" extra, or one without a Food, a blank Food is used and every slot
        // starts empty.
        foodDetail = (FoodDetail) getIntent().getSerializableExtra("FOOD_DETAIL");
        if (foodDetail != null && foodDetail.getFood() != null) {
            food = foodDetail.getFood();
            isForEdit = true;
            setFoodDetail(food);

            List<FoodPhoto> foodPhotoList = food.getPhotos();
            if (foodPhotoList.size() > 0) {
                for (FoodPhoto foodPhoto : foodPhotoList) {
                    pathList.add(foodPhoto.getFoodPhotoId());
                }
            }
        } else {
            food = new Food();
        }
        editAndSetFileIds(pathList);
        setImages();
    }

    // Adds empty entries for image slots that hold no uploaded file id
    private void editAndSetFileIds(List<Object> pathList) {
        // For example, an edited food with two Long ids skips i = 0 and 1, then appends "" for i =
        // 2, 3 and 4, giving five slots. A new food gets five empty slots.
        for (int i = 0; i < 5; i++) {
            if (pathList.size() > i) {
                Object object = pathList.get(i);
                if (object != null && object instanceof Long) {

                } else {
                    pathList.add("");
                }
            } else {
                pathList.add("");
            }
        }
    }

    private void setImages() {
        // The strip is rebuilt from scratch on each call, so every change to pathList must be
        // followed by a call here to show up.
        horizontalScrollViewLL.removeAllViews();
        for (int i = 0; i < pathList.size(); i++) {
            View view = inflater.inflate(R.layout.add_image_layout, null);
            ImageView profileImage = (ImageView) view.findViewById(R.id.profileImage);
            ImageView deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);

            Object object = pathList.get(i);
            // Empty slots keep the layout's default image and delete icon state. Only filled slots
            // get their delete icon made visible and their image loaded.
            if (!TextUtils.isEmpty(object.toString())) {
                // The entry, an id or a picker result, goes through getImageFullPath with the
                // media base. That result goes through it again with no base before loading.
                String pathString = NortavanUtils.getInstance().getImageFullPath(object, "http://203.0.113.10/sharefood/api/media/file/");
                deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(NortavanUtils.getInstance().getImageFullPath(pathString, null), profileImage, NortavanImage.getInstance().getDisplayImageOption(this, R.drawable.placeholder_item, null, null));
            }
            // Both views carry their slot position, so the shared listeners know which pathList
            // entry to change.
            profileImage.setTag(i);
            deleteImageView.setTag(i);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = (int) v.getTag();
                    MyDialog.uploadImageDialog(ShareActivity.this, ShareActivity.this);
                }
            });
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = (int) v.getTag();
                    // The slot is emptied in place rather than removed, so the list stays at five
                    // and later slots keep their positions. For example, deleting slot 1 of [id,
                    // path, "", "", ""] gives [id, "", "", "", ""].
                    pathList.remove(index);
                    pathList.add(index, "");
                    setImages();
                }
            });
            horizontalScrollViewLL.addView(view);
        }
    }

    /**
     * Fixed fields are filled only when the food has at least three ingredients. With two, all
     * three stay blank and no extra rows are added.
     */
    private void setFoodDetail(Food food) {
        foodTitleET.setText(!TextUtils.isEmpty(food.getFoodTitle()) ? food.getFoodTitle() : "");
        if (food.getIngredients() != null && food.getIngredients().size() > 0) {
            List<String> stringList = food.getIngredients();
            if (stringList.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    if (i == 0) {
                        ingredient1ET.setText(stringList.get(i));
                    } else if (i == 1) {
                        ingredient2ET.setText(stringList.get(i));
                    } else if (i == 2) {
                        ingredient3ET.setText(stringList.get(i));
                    }
                }
            }
            if (stringList.size() > 3) {
                // With five ingredients, entries 3 and 4 become rows numbered "4." and "5.".
                for (int i = 3; i < stringList.size(); i++) {
                    setIngredients(stringList.get(i));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click before the switch below handles this screen's views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.nextLL:
                setAndValidate();
                break;
            case R.id.addMoreIngredientsLL:
                // Extra rows can be added only after the three fixed fields hold text. The added
                // text returns through onEventListener with addLL.
                if (!TextUtils.isEmpty(ingredient1ET.getText().toString()) &&
                        !TextUtils.isEmpty(ingredient2ET.getText().toString()) &&
                        !TextUtils.isEmpty(ingredient3ET.getText().toString())) {
                    MyDialog.addIngredientDialog(this, this);
                } else {
                    MyDialog.validateTextAvailabilityDialog(this, this, "Please first fill three ingredients");
                }
                break;
            case R.id.imageView:
                MyDialog.uploadImageDialog(this, this);
                break;
        }
    }

    private void setIngredients(String ingredientText) {
        // Numbers the row before it is shown. For example, with ingredientCount at 3 the first
        // extra row reads "4.".
        ingredientCount++;
        View view = inflater.inflate(R.layout.ingredient_layout, null);
        TextView ingredientNumberTV = (TextView) view.findViewById(R.id.ingredientNumberTV);
        EditText ingredientET = (EditText) view.findViewById(R.id.ingredientET);
        ingredientNumberTV.setText(ingredientCount + ".");
        ingredientET.setText(ingredientText);
        // Extra rows are kept in the order they were added. setAndValidate appends their current
        // text after the three fixed ones.
        extraIngredientETs.add(ingredientET);
        ingredientsLL.addView(view);
    }

    private void setAndValidate() {
        // Keeps filled slots in slot order and drops the gaps. For example, [id, "", path, "", ""]
        // becomes [id, path].
        List<Object> finalPathList = new ArrayList<>();
        if (pathList.size() > 0) {
            for (Object object : pathList) {
                if (!TextUtils.isEmpty(object.toString())) {
                    finalPathList.add(object);
                }
            }
        }
        // Checks run in a fixed order (title, then at least one image, then three ingredients),
        // and only the first failure is shown.
        if (TextUtils.isEmpty(foodTitleET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill food title");
        } else if (finalPathList.size() == 0) {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please upload featured image");
        } else if (!TextUtils.isEmpty(ingredient1ET.getText().toString()) &&
                !TextUtils.isEmpty(ingredient2ET.getText().toString()) &&
                !TextUtils.isEmpty(ingredient3ET.getText().toString())) {
            // The list is a field reused on each tap, so it is cleared first to keep a second tap
            // from doubling the entries.
            ingredientsList.clear();
            if (!TextUtils.isEmpty(ingredient1ET.getText().toString())) {
                ingredientsList.add(ingredient1ET.getText().toString());
            }
            if (!TextUtils.isEmpty(ingredient2ET.getText().toString())) {
                ingredientsList.add(ingredient2ET.getText().toString());
            }
            if (!TextUtils.isEmpty(ingredient3ET.getText().toString())) {
                ingredientsList.add(ingredient3ET.getText().toString());
            }

            // Extra rows left blank are skipped, so they add no empty ingredient.
            for (EditText ingredient : extraIngredientETs) {
                if (!TextUtils.isEmpty(ingredient.getText().toString())) {
                    ingredientsList.add(ingredient.getText().toString());
                }
            }
            food.setIngredients(ingredientsList);
            food.setFoodTitle(foodTitleET.getText().toString());
            food.setPathList(finalPathList);
            // The filled Food travels as the "FOOD" extra. Nothing is saved from this screen.
            Intent intent = new Intent(this, ShareOrderAndCollectionActivity.class);
            intent.putExtra("FOOD", food);
            intent.putExtra("EDIT", isForEdit);
            startActivity(intent);

        } else {
            MyDialog.validateTextAvailabilityDialog(this, this, "Please fill minimum 3 ingredients.");
        }
    }


    @Override
    public void onResultListener(Object object) {

    }

    @Override
    public void onResultListener(Object object, int requestType) {

    }

    @Override
    public void onErrorListener(Object object) {
        // Errors with no payload are dropped silently.
        if (object != null) {
            MyDialog.makeToast(ShareActivity.this, object.toString());
        }
    }

    @Override
    public void onEventListener(int id) {
        // The upload dialog reports which source was chosen. The returned path is kept in a field
        // because it is needed again when the result arrives in onActivityResult.
        if (id == R.id.galleryLL) {
            galleryImagePath = NortavanImage.getInstance().captureImageFromSdCard(this);
        } else if (id == R.id.cameraLL) {
            cameraImagePath = NortavanImage.getInstance().captureImageFromCamera(this);
        }
    }

    @Override
    public void onEventListener(int type, Object object) {
        if (type == R.id.addLL) {
            if (object instanceof String) {
                String ingredient = (String) object;
                setIngredients(ingredient);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, so the chosen slot keeps its earlier content.
        if (resultCode == RESULT_OK) {
            if (requestCode == NortavanImage.SELECT_FILE) {
                NortavanImage.getInstance().saveOnActivityResult(this, this, galleryImagePath, NortavanImage.SELECT_FILE, data);
            } else if (requestCode == NortavanImage.TAKE_PICTURE) {
                NortavanImage.getInstance().saveOnActivityResult(this, this, cameraImagePath, NortavanImage.TAKE_PICTURE, data);
            }
        }
    }

    @Override
    public void onEvent(int requestType, Object object) {
        if (requestType == NortavanImage.SELECT_FILE) {
            if (object != null) {
                // Replacing in place keeps five slots. A null result leaves the slot unchanged.
                pathList.remove(index);
                pathList.add(index, object);
                setImages();
            }
        } else if (requestType == NortavanImage.TAKE_PICTURE) {
            if (object != null) {
                pathList.remove(index);
                pathList.add(index, object);
                setImages();
            }
        }
    }

    @Override
    public void onEvent(int requestType) {

    }

}
