/*
 * Edits the ingredient list of a Food passed in under "DATA". Three fixed fields hold the first
 * three ingredients, and numbered rows inflated into addIngredientLL hold the rest. Text from the
 * extra rows moves into extraIngredients when add-more is tapped or when setAndValidate runs.
 * setAndValidate then returns the Food as the activity result under "DATA", with the fixed entries
 * first and the extras after. The intent must carry a Food, since onCreate reads its ingredients
 * at once.
 */
package in.nortavan.sharefood.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.bean.Food;

import java.util.ArrayList;
import java.util.List;

public class AddIngredientsActivity extends DetailDoneBaseActivity implements View.OnClickListener {

    private TextView doneText;
    private RelativeLayout ingredientsHeader;
    private LinearLayout backLL;
    private EditText ingredient1ET,ingredient2ET,ingredient3ET;
    private LinearLayout addMoreLL;
    private Food food;

     /**
      * Number shown on the last row; it starts at 3 for the fixed fields, so the first added row
      * is labelled "4.".
      */
     private int lastRowNumber=3;

    private LinearLayout addIngredientLL;
    private LayoutInflater inflater;
    private ArrayList<String> ingredientsList=new ArrayList<>();

    /**
     * Extra rows whose text has not yet been moved into extraIngredients.
     */
    private List<EditText> editTexts=new ArrayList<>();
    /**
     * Captured extra ingredients, in capture order; nothing clears this list, so repeated captures
     * only append to it.
     */
    private List<String> extraIngredients=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ingredients);
        food=(Food)getIntent().getSerializableExtra("DATA");
        inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeHeader();
        setFooter(true);
        highLightFooter();
        ingredient1ET=(EditText)findViewById(R.id.ingredient1ET);
        ingredient2ET=(EditText)findViewById(R.id.ingredient2ET);
        ingredient3ET=(EditText)findViewById(R.id.ingredient3ET);
        addMoreLL=(LinearLayout)findViewById(R.id.addMoreLL);
        addIngredientLL=(LinearLayout)findViewById(R.id.addIngredientLL);



        addMoreLL.setOnClickListener(this);
        if(food.getIngredients()!=null && food.getIngredients().size()>0) {
            setAndAddIngredients();
        }

    }

    private void setAndAddIngredients() {
        if(food.getIngredients()!=null && food.getIngredients().size()>0) {
            List<String> stringList=food.getIngredients();

            if(stringList.size()>0)
            {
                // Fills the fixed fields only up to the list size, so a two-item list leaves the
                // third field empty.
                for(int i=0; i<Math.min(3, stringList.size()); i++)
                {
                    if(i==0)
                    {
                        ingredient1ET.setText(stringList.get(i));
                    }
                    else if(i==1)
                    {

                        ingredient2ET.setText(stringList.get(i));
                    }
                    else if(i==2)
                    {

                        ingredient3ET.setText(stringList.get(i));
                    }


                }
            }
            if(stringList!=null && stringList.size()>3)
            {
                for(int i=3; i<stringList.size(); i++)
                {
                    setIngredients(stringList.get(i));
                }
            }

        }
    }

    private void setIngredients(String s) {
        lastRowNumber++;
        View view=inflater.inflate(R.layout.ingredient_layout,null);
        TextView ingredientNumberTV=(TextView)view.findViewById(R.id.ingredientNumberTV);
        EditText ingredientET=(EditText)view.findViewById(R.id.ingredientET);
        ingredientNumberTV.setText(lastRowNumber+".");
        ingredientET.setText(s);
        // Prefilled extra rows are tracked like added ones, so Done reads them back.
        editTexts.add(ingredientET);
        addIngredientLL.addView(view);
    }

    private void setIngredientHeader() {
        ingredientsHeader=(RelativeLayout)findViewById(R.id.ingredientsHeader);
        backLL=(LinearLayout)findViewById(R.id.backLL);
        doneText=(TextView)findViewById(R.id.doneText);
        doneText.setOnClickListener(this);
        backLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.addMoreLL:
                // Adding a row is refused only while no row has been added and all three fixed
                // fields are empty; one filled field is enough.
                if(lastRowNumber==3 && TextUtils.isEmpty(ingredient1ET.getText().toString()) && TextUtils.isEmpty(ingredient2ET.getText().toString()) && TextUtils.isEmpty(ingredient3ET.getText().toString())) {
                    MyDialog.validateTextAvailabilityDialog(this,this,"Please fill in at least 3 ingredients.");
                }
                else
                {

                    // A tap with pending rows captures them instead of adding a row. The first tap
                    // adds row 4, the next captures its text, and the third adds row 5.
                    if(editTexts.size()>0)
                    {
                       getAndSetDataForEditText();
                    }
                    else
                    {
                        addIngredients();
                    }

                }
                break;
        }
    }

    private void getAndSetDataForEditText() {
        // Removing at i and then decrementing keeps the index on the next row. The loop stops at
        // the first empty row: for rows [A, empty, C] only A is captured, and the empty row and C
        // stay pending.
        for(int i=0;i<editTexts.size(); i++)
        {
            if(TextUtils.isEmpty(editTexts.get(i).getText().toString()))
            {
                MyDialog.validateTextAvailabilityDialog(this,this,"Please fill ingredient name");
                break;
            }
            else {
                extraIngredients.add(editTexts.get(i).getText().toString());
                // The captured row leaves editTexts but stays on screen, so its text is read only
                // this once.
                editTexts.remove(i--);
            }
        }
    }

    private void addIngredients() {
        lastRowNumber++;
        View view=inflater.inflate(R.layout.ingredient_layout,null);
        TextView ingredientNumberTV=(TextView)view.findViewById(R.id.ingredientNumberTV);
        EditText ingredientET=(EditText)view.findViewById(R.id.ingredientET);
        editTexts.add(ingredientET);
        ingredientNumberTV.setText(lastRowNumber+".");
        addIngredientLL.addView(view);
    }

    public void setAndValidate() {
        // All three fixed fields must be filled before anything is saved.
        if(TextUtils.isEmpty(ingredient1ET.getText().toString()) || TextUtils.isEmpty(ingredient2ET.getText().toString()) || TextUtils.isEmpty(ingredient3ET.getText().toString()))
        {
            MyDialog.validateTextAvailabilityDialog(this,this,"Please fill in at least 3 ingredients.");
        }
        else
        {

            ingredientsList.clear();
            if(!TextUtils.isEmpty(ingredient1ET.getText().toString()))
            {
                ingredientsList.add(ingredient1ET.getText().toString());
            }
            if(!TextUtils.isEmpty(ingredient2ET.getText().toString()))
            {
                ingredientsList.add(ingredient2ET.getText().toString());
            }
            if(!TextUtils.isEmpty(ingredient3ET.getText().toString()))
            {
                ingredientsList.add(ingredient3ET.getText().toString());
            }
            // Pending extra rows are captured here, up to the first empty one.
            getAndSetDataForEditText();
            ingredientsList.addAll(extraIngredients);


            Intent intent=new Intent();
            // The Food from the intent is changed in place and sent back under the same key.
            food.setIngredients(ingredientsList);
            intent.putExtra("DATA",food);
            setResult(RESULT_OK,intent);
            finish();

        }
    }
}
