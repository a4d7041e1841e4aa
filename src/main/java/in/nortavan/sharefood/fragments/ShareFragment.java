/*
 * Collects a dish's title, ingredients and up to five photos, then hands them on as a Food to
 * ShareOrderAndCollectionActivity. onCreateView wires the views. When the arguments carry a
 * FoodDetail with a Food, it switches to edit mode and prefills the form, including photos loaded
 * from the server. Clicking an image slot opens a picker dialog: onEventListener launches the
 * gallery or camera, onActivityResult passes the result to NortavanImage, and onEvent shows the
 * image in the slot saved in viewForImage and records it in pathList. The featured first slot must
 * be filled before the other four. The next button validates the form, assembles the Food and
 * starts the next screen.
 */
package in.nortavan.sharefood.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.activity.ShareOrderAndCollectionActivity;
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

public class ShareFragment extends Fragment implements View.OnClickListener,ResultCallBack,OnEventListener,NortavanImageListener
{
    private EditText foodTitleET;
    private EditText ingredient1ET,ingredient2ET,ingredient3ET;
    private LinearLayout addMoreIngredientsLL;
    private LinearLayout ingredientsLL;
    private List<String> ingredientsList=new ArrayList<>();
    /**
     * Number shown on the last ingredient row. It starts at 3 because of the three fixed fields,
     * so the first extra row is labelled 4.
     */
    private int lastIngredientNumber=3;
    private LayoutInflater inflater;
    private HorizontalScrollView imagesLL;
    /**
     * viewForImage is the slot that the next picked image fills. It is set on each slot click,
     * before the picker dialog opens.
     */
    private ImageView viewForImage,firstImageView,secondImageView,thirdImageView,fourthImageView,fifthImageView;
    private LinearLayout nextLL;
    /**
     * Rows of the ingredients beyond the first three, in the order they were added. Their text is
     * appended after the three fixed fields when the Food is assembled.
     */
    private List<EditText> extraIngredientETs=new ArrayList<>();
    /**
     * Read from the FOOD_DETAIL argument. When it carries a Food, that Food is updated in place
     * and isForEdit is set; otherwise a new Food is used.
     */
    private FoodDetail foodDetail;
    private Food food;
    private boolean isForEdit;
    /**
     * Paths returned when the gallery or camera is launched. They are kept until onActivityResult
     * passes them back to NortavanImage.
     */
    private String cameraImagePath;
    private String galleryImagePath;
    private AnimateFirstDisplayListener animateFirstListener;
    /**
     * Picked image results in the order they arrived, the featured slot's first. A slot picked
     * again drops its earlier pick (kept as the slot's tag).
     */
    private ArrayList<Object> pathList=new ArrayList<>();
    /**
     * Set once the featured first slot holds an image, either picked here or a featured photo
     * loaded in edit mode. setFoodImage refuses slots two to five until then.
     */
    private boolean isFeaturedImageAdded;
    /**
     * Flags sent along with the Food. setAndValidate adds a single true for a new food that has at
     * least one picked image.
     */
    private List<Boolean> isFeaturedImage=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_share,container,false);
        // Stored before setFoodDetail runs, because addIngredient inflates the extra rows with it.
        this.inflater=inflater;
        animateFirstListener=new AnimateFirstDisplayListener();
        foodTitleET=(EditText)view.findViewById(R.id.foodTitleET);
        ingredient1ET=(EditText)view.findViewById(R.id.ingredient1ET);
        ingredient2ET=(EditText)view.findViewById(R.id.ingredient2ET);
        ingredient3ET=(EditText)view.findViewById(R.id.ingredient3ET);
        addMoreIngredientsLL=(LinearLayout)view.findViewById(R.id.addMoreIngredientsLL);
        ingredientsLL=(LinearLayout)view.findViewById(R.id.ingredientsLL);
        nextLL=(LinearLayout)view.findViewById(R.id.nextLL);
        firstImageView=(ImageView)view.findViewById(R.id.firstImageView);
        secondImageView=(ImageView)view.findViewById(R.id.secondImageView);
        thirdImageView=(ImageView)view.findViewById(R.id.thirdImageView);
        fourthImageView=(ImageView)view.findViewById(R.id.fourthImageView);
        fifthImageView=(ImageView)view.findViewById(R.id.fifthImageView);

        nextLL.setOnClickListener(this);
        addMoreIngredientsLL.setOnClickListener(this);
        firstImageView.setOnClickListener(this);
        secondImageView.setOnClickListener(this);
        thirdImageView.setOnClickListener(this);
        fourthImageView.setOnClickListener(this);
        fifthImageView.setOnClickListener(this);

        Bundle bundle=getArguments();
        if(bundle!=null)
        {
            foodDetail=(FoodDetail) bundle.getSerializable("FOOD_DETAIL");
        }

        // The views must already be found at this point, because setFoodDetail writes into them.
        if(foodDetail!=null && foodDetail.getFood()!=null)
        {
            food=foodDetail.getFood();
            isForEdit=true;
            setFoodDetail(food);
        }else
        {
            food=new Food();
        }

        return view;
    }

    private void setImages()
    {
        imagesLL.removeAllViews();
        View view=inflater.inflate(R.layout.add_image_layout,null);
        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);
        TextView textView=(TextView)view.findViewById(R.id.textView);
        for(int i=0;i<5;i++)
        {
            if(i==0)
            {
                textView.setVisibility(View.VISIBLE);
            }else
            {
                textView.setVisibility(View.INVISIBLE);
            }
            imagesLL.addView(view);
        }
        imageView.setTag(lastIngredientNumber);
        imageView.setOnClickListener(this);
    }

    private void setFoodDetail(Food food)
    {
        foodTitleET.setText(!TextUtils.isEmpty(food.getFoodTitle())?food.getFoodTitle().toString():"");

        if(food.getIngredients()!=null && food.getIngredients().size()>0)
        {
            List<String> stringList=food.getIngredients();
            // The three fixed fields are filled only when there are at least three ingredients. A
            // list of one or two leaves them all empty.
            if(stringList.size()>=3)
            {
                for(int i=0;i<3;i++)
                {
                    if(i==0)
                    {
                        ingredient1ET.setText(stringList.get(i));
                    }else if(i==1)
                    {
                        ingredient2ET.setText(stringList.get(i));
                    }else if(i==2)
                    {
                        ingredient3ET.setText(stringList.get(i));
                    }
                }
            }
            if(stringList.size()>3)
            {
                // Entries from the fourth on each get their own row through addIngredient,
                // numbered 4, 5 and so on.
                for (int i=3;i<stringList.size();i++)
                {
                    addIngredient(stringList.get(i));
                }
            }
        }

        if(food.getPhotos()!=null && food.getPhotos().size()>0)
        {
            List<FoodPhoto> foodPhotos=food.getPhotos();
            setFoodPhotos(foodPhotos);
        }

    }

    private void setFoodPhotos(List<FoodPhoto> foodPhotos)
    {
        if(foodPhotos.size()>0)
        {
            String path;
            // Only a featured first photo fills the first slot and marks the featured image as
            // present. Otherwise index 0 is not shown, and slots two to five stay locked for new
            // picks.
            if(foodPhotos.get(0).isFeaturedPhoto())
            {
                path="http://203.0.113.10/sharefood/api/media/file/"+foodPhotos.get(0).getFoodPhotoId();
                setPhotoImageView(firstImageView,path);
                isFeaturedImageAdded=true;
            }
            // Photos at indices 1 to 4 go to slots two to five, and any beyond the fifth are not
            // shown. These server photos are only displayed; they are not added to pathList and
            // not set as slot tags.
            for(int i=1;i<foodPhotos.size();i++)
            {
                path="http://203.0.113.10/sharefood/api/media/file/"+foodPhotos.get(i).getFoodPhotoId();
                if(i==1)
                {
                    setPhotoImageView(secondImageView,path);
                }else if(i==2)
                {
                    setPhotoImageView(thirdImageView,path);
                }else if(i==3)
                {
                    setPhotoImageView(fourthImageView,path);
                }else if(i==4)
                {
                    setPhotoImageView(fifthImageView,path);
                }
            }
        }
    }

    private void setPhotoImageView(ImageView imageView,String path)
    {
        // Loads through the shared ImageLoader, with display options built around
        // R.drawable.banner and the fade-in listener created in onCreateView.
        ImageLoader.getInstance().displayImage(path, imageView,NortavanImage.getInstance().getDisplayImageOption(getActivity(), R.drawable.banner, "", ""), animateFirstListener);
    }

    @Override
    public void onClick(View v)
    {
        v.getTag();
        switch (v.getId())
        {
            case R.id.nextLL:
                setAndValidate();
                break;

            case R.id.addMoreIngredientsLL:
                // More rows may be added only after all three fixed fields hold text.
                // onEventListener(int, Object) adds the row when it receives an addLL event
                // carrying a String.
                if(!TextUtils.isEmpty(ingredient1ET.getText().toString()) && !TextUtils.isEmpty(ingredient2ET.getText().toString()) && !TextUtils.isEmpty(ingredient3ET.getText().toString()))
                {
                    MyDialog.addIngredientDialog(getActivity(),this);
                }else
                {
                    MyDialog.validateTextAvailabilityDialog(getActivity(),this,"Please first fill three ingredients");
                }
                break;

            case R.id.firstImageView:
                // The featured slot skips the featured-image check, so it can be picked first or
                // replaced at any time.
                viewForImage=firstImageView;
                MyDialog.uploadImageDialog(getActivity(),this);
                break;

            case R.id.secondImageView:
                setFoodImage(R.id.secondImageView);
                break;

            case R.id.thirdImageView:
                setFoodImage(R.id.thirdImageView);
                break;

            case R.id.fourthImageView:
                setFoodImage(R.id.fourthImageView);
                break;

            case R.id.fifthImageView:
                setFoodImage(R.id.fifthImageView);
                break;

            case R.id.imageView:
                MyDialog.uploadImageDialog(getActivity(),this);
                break;

            default:
                break;
        }
    }

    private void setFoodImage(int id)
    {
        // Slots two to five are blocked until the featured image exists, which keeps the featured
        // pick at index 0 of pathList.
        if(!isFeaturedImageAdded)
        {
            MyDialog.validateTextAvailabilityDialog(getActivity(),this,"please first upload featured image");
        }else
        {
            if(id==R.id.secondImageView)
            {
                viewForImage=secondImageView;
            }else if(id==R.id.thirdImageView)
            {
                viewForImage=thirdImageView;
            }else if(id==R.id.fourthImageView)
            {
                viewForImage=fourthImageView;
            }else if(id==R.id.fifthImageView)
            {
                viewForImage=fifthImageView;
            }
            MyDialog.uploadImageDialog(getActivity(),this);
        }
    }

    private void addIngredient(String ingredientText)
    {
        // Incremented before use, so with the three fixed fields the first extra row shows 4.
        lastIngredientNumber++;
        View view=inflater.inflate(R.layout.ingredient_layout,null);
        TextView ingredientNumberTV=(TextView)view.findViewById(R.id.ingredientNumberTV);
        EditText ingredientET=(EditText)view.findViewById(R.id.ingredientET);
        ingredientNumberTV.setText(lastIngredientNumber+".");
        ingredientET.setText(ingredientText);
        // The row is recorded, so setAndValidate reads the text as the user last left it.
        extraIngredientETs.add(ingredientET);
        ingredientsLL.addView(view);
    }

    private void setAndValidate()
    {
        // Checks run in order: the title, then the three fixed fields. Only the first failing
        // check is reported.
        if(TextUtils.isEmpty(foodTitleET.getText().toString()))
        {
            MyDialog.validateTextAvailabilityDialog(getActivity(), this, "Please fill food title");
        }else if(TextUtils.isEmpty(ingredient1ET.getText().toString()) || TextUtils.isEmpty(ingredient2ET.getText().toString()) || TextUtils.isEmpty(ingredient3ET.getText().toString())) {
            MyDialog.validateTextAvailabilityDialog(getActivity(), this, "Please fill minimum 3 ingredients.");
        }else {
            // Cleared so that pressing next again does not append the same ingredients a second
            // time.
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
            // Extra rows are read as they stand, empty or not. For example, two extra rows holding
            // "salt" and nothing give a five-entry list whose last entry is empty.
            for (EditText ingredient : extraIngredientETs) {
                ingredientsList.add(ingredient.getText().toString());
            }
            food.setIngredients(ingredientsList);
            food.setFoodTitle(foodTitleET.getText().toString());


            if(pathList!=null && pathList.size()>0)
            {
                for(int i=0;i<pathList.size();i++)
                {
                    // Only index 0 of a new food is marked. For example, three picks add a single
                    // true, and in edit mode nothing is added.
                    if(i==0 && !isForEdit)
                    {
                        isFeaturedImage.add(true);
                    }
                }
            }
            food.setPathList(pathList);
            food.setIsFeaturedImage(isFeaturedImage);
            // putExtra accepts the Food only because it is Serializable or Parcelable. EDIT tells
            // the next screen whether this is an update.
            Intent intent=new Intent(getActivity(), ShareOrderAndCollectionActivity.class);
            intent.putExtra("FOOD", food);
            intent.putExtra("EDIT", isForEdit);
            getActivity().startActivity(intent);

        }
    }

    @Override
    public void onResultListener(Object object)
    {

    }

    @Override
    public void onResultListener(Object object, int requestType)
    {

    }

    @Override
    public void onErrorListener(Object object) {
        // Null errors are ignored; any other error is shown as a toast of its string form.
        if(object!=null)
        {
            MyDialog.makeToast(getActivity(),object.toString());
        }
    }

    @Override
    public void onEventListener(int type)
    {
        // These ids belong to the picker dialog's gallery and camera choices. The returned path is
        // kept for onActivityResult.
        if(type==R.id.galleryLL)
        {
            galleryImagePath=NortavanImage.getInstance().captureImageFromSdCard(getActivity());
        }else if(type==R.id.cameraLL)
        {
            cameraImagePath=NortavanImage.getInstance().captureImageFromCamera(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. This fragment is passed in as the listener, and
        // onEvent accepts the SELECT_FILE and TAKE_PICTURE request types.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == NortavanImage.SELECT_FILE)
            {
                NortavanImage.getInstance().saveOnActivityResult(getActivity(), this, galleryImagePath, NortavanImage.SELECT_FILE, data);
            } else if (requestCode == NortavanImage.TAKE_PICTURE)
            {
                NortavanImage.getInstance().saveOnActivityResult(getActivity(), this, cameraImagePath, NortavanImage.TAKE_PICTURE, data);
            }
        }
    }

    @Override
    public void onEventListener(int type, Object object) {
        // Only addLL events that carry a String add a row; any other event is ignored.
        if (type == R.id.addLL) {
            if (object instanceof String) {
                String ingredientName = (String) object;
                addIngredient(ingredientName);
            }
        }
    }

    @Override
    public void onEvent(int requestType)
    {

    }

    @Override
    public void onEvent(int requestType, Object object)
    {
        // Null results are dropped. Otherwise the image is shown in the remembered slot and its
        // path goes into pathList, first for the featured slot.
        if (requestType == NortavanImage.SELECT_FILE && object!=null)
        {
            setImage(object, viewForImage);
            pathList.add(viewForImage==firstImageView?0:pathList.size(), object);
        } else if (requestType == NortavanImage.TAKE_PICTURE && object!=null)
        {
            setImage(object, viewForImage);
            pathList.add(viewForImage==firstImageView?0:pathList.size(), object);
        }
    }

    private void setImage(Object fileString, ImageView view) {
        if (fileString != null) {
            // A pick into the first slot unlocks slots two to five.
            if(view.getId()==R.id.firstImageView)
            {
                isFeaturedImageAdded=true;
            }
            // The slot's tag holds its previous pick, so that pick is removed from pathList before
            // the new one is tagged, and onEvent then inserts the new pick. For example, [A, B]
            // with B's slot picked again as C becomes [A] here and [A, C] after onEvent.
            pathList.remove(view.getTag());
            view.setTag(fileString);
            // The displayed path comes from NortavanUtils.getImageFullPath applied to the picked
            // value, with display options built around R.drawable.upload.
            ImageLoader.getInstance().displayImage(NortavanUtils.getInstance().getImageFullPath(fileString.toString(), null), view, NortavanImage.getInstance().getDisplayImageOption(getActivity(), R.drawable.upload, null, null));
        }
    }
}
