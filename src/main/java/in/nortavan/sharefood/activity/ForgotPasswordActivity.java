/*
 * Checks the typed mail id, then runs GetForgotPasswordASyncTask, which answers through the
 * ResultCallBack methods. A CommonResponse shows its message and closes the screen; an error only
 * shows a toast and leaves the form open for another try.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.GetForgotPasswordASyncTask;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

/**
 * Asks the server to send a new password to the typed mail id; shows the server's message and
 * closes.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, ResultCallBack, OnEventListener {
    private EditText mailEditText;
    private LinearLayout submitLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mailEditText = (EditText) findViewById(R.id.mailEditText);
        submitLL = (LinearLayout) findViewById(R.id.submitLL);
        submitLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitLL) {
            // Trimmed, so a mail id of only spaces counts as empty and gets the first prompt.
            String mail = mailEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mail)) {
                // This activity is the dialog's event listener, and its onEventListener methods do
                // nothing.
                MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your mail id ");
            } else if (!NortavanUtils.getInstance().isValidEmail(mail)) {
                MyDialog.validateTextAvailabilityDialog(this, this, "Please fill valid mail id ");
            } else if (Utils.isNetworkAvailable(this)) {
                new GetForgotPasswordASyncTask(this, this, mail).execute();
            }
        }
    }

    @Override
    public void onResultListener(Object object) {
        // Other result types are ignored and leave the form open.
        if (object instanceof CommonResponse) {
            MyDialog.makeToast(this, ((CommonResponse) object).getMessage());
            // Closes on any CommonResponse, whatever its code.
            finish();
        }
    }

    @Override
    public void onErrorListener(Object object) {
        // A null error has no message, so nothing is shown.
        if (object != null) {
            MyDialog.makeToast(this, object.toString());
        }
    }

    @Override
    public void onResultListener(Object object, int tag) {
    }

    @Override
    public void onEventListener(int type) {
    }

    @Override
    public void onEventListener(int type, Object data) {
    }
}
