/*
 * Shows the description of the Food passed as DATA for editing and returns the same object as this
 * activity's result through setAndValidate.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.bean.Food;
import in.nortavan.sharefood.interfaces.OnEventListener;

public class FoodDescriptionActivity extends DetailDoneBaseActivity implements
		View.OnClickListener, OnEventListener {

	private EditText descriptionET;

	private LinearLayout backLL;

	private RelativeLayout ingredientsHeader;

	private TextView doneText;

	private Food food;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_description);
		initializeHeader();
		
		setFooter(true);
		highLightFooter();
		// The intent is expected to carry a Food under DATA; its description is shown trimmed when
		// not empty.
		food = (Food) getIntent().getSerializableExtra("DATA");
		descriptionET = (EditText) findViewById(R.id.descriptionET);
		if (!TextUtils.isEmpty(food.getDescription())) {
			descriptionET.setText(food.getDescription().trim());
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
		super.onClick(view);
		view.getId();
	}

	public void setAndValidate() {
		// Empty input keeps the food's earlier description; non-empty input is stored as typed,
		// untrimmed.
		if (!TextUtils.isEmpty(descriptionET.getText().toString())) {
			food.setDescription(descriptionET.getText().toString());
		}
		// The result reuses the DATA key with RESULT_OK, and finish then closes the screen.
		Intent intent = new Intent();
		intent.putExtra("DATA", food);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onEventListener(int id) {

	}

	@Override
	public void onEventListener(int id, Object o) {

	}

}
