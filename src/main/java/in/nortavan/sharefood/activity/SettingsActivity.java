/*
 * Settings screen for the notification toggle, logout, the info pages and an optional password
 * change. The notification flag starts from the "NOTIFICATION" shared preference and then follows
 * the toggle. Saving sends the flag, plus the new password when one is typed, through
 * ChangePasswordAsyncTask. Results come back through ResultCallBack. A LoginData result stores the
 * login data, notification flag, access token and password in shared preferences and closes the
 * screen. A CommonResponse to the logout request runs Utils.logOut. Logout starts only after the
 * confirmation dialog reports okLL through onEventListener.
 */
package in.nortavan.sharefood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.ChangePasswordAsyncTask;
import in.nortavan.sharefood.asynctasks.DoLogoutASyncTask;
import in.nortavan.sharefood.bean.LoginData;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

public class SettingsActivity extends BaseActivity implements
        View.OnClickListener, OnEventListener,
        CompoundButton.OnCheckedChangeListener, ResultCallBack {

    private ToggleButton notificationsToggleButton;
    private TextView logOutTV, titleText;
    private RelativeLayout termsRL, aboutUsRl, howToUseRl;
    private ImageView saveProfileImageView, undoProfileImageView;
    private EditText newPasswordET, confirmPasswordET, oldPasswordET;
    private LinearLayout changePasswordLL;
    private Profile profile;
    /**
     * Mirrors the toggle and is the value sent on save. It reaches the "NOTIFICATION" preference
     * only from the server's LoginData reply.
     */
    private boolean isNotificationOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setFooter(true);
        highLightFooter();

        // Boolean.parseBoolean gives false for anything but "true" (ignoring case), including
        // null, so a missing preference starts with notifications off.
        isNotificationOn = Boolean.parseBoolean(NortavanUtils.getInstance()
                .getFromSharedPreference(this, "NOTIFICATION"));

        profile = new Profile();

        notificationsToggleButton = (ToggleButton) findViewById(R.id.notificationsToggleButton);
        logOutTV = (TextView) findViewById(R.id.logOutTV);
        termsRL = (RelativeLayout) findViewById(R.id.termsRL);
        aboutUsRl = (RelativeLayout) findViewById(R.id.aboutUsRl);
        howToUseRl = (RelativeLayout) findViewById(R.id.howToUseRl);
        undoProfileImageView = (ImageView) findViewById(R.id.undoProfileImageView);
        saveProfileImageView = (ImageView) findViewById(R.id.saveProfileImageView);

        newPasswordET = (EditText) findViewById(R.id.newPasswordET);
        confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
        oldPasswordET = (EditText) findViewById(R.id.oldPasswordET);
        titleText = (TextView) findViewById(R.id.titleText);
        changePasswordLL = (LinearLayout) findViewById(R.id.changePasswordLL);

        titleText.setText("Settings");
        logOutTV.setOnClickListener(this);
        // The checked state is set before the listener is attached, so this first value does not
        // call onCheckedChanged.
        notificationsToggleButton.setChecked(isNotificationOn);
        notificationsToggleButton.setOnCheckedChangeListener(this);
        termsRL.setOnClickListener(this);
        aboutUsRl.setOnClickListener(this);
        howToUseRl.setOnClickListener(this);
        undoProfileImageView.setOnClickListener(this);
        saveProfileImageView.setOnClickListener(this);

        String loginType = String.valueOf(NortavanUtils.getInstance()
                .getFromSharedPreference(this, "LOGIN_TYPE"));

        // Facebook and Google logins hide the password section, so a save from those accounts
        // changes only the notification setting.
        if (loginType != null && loginType.equalsIgnoreCase("FB_LOGIN")) {

            changePasswordLL.setVisibility(View.GONE);

        } else if (loginType != null && loginType.equalsIgnoreCase("GOOGLE_LOGIN")) {

            changePasswordLL.setVisibility(View.GONE);
        }

        // Applies the on/off drawable for the first state, because onCheckedChanged did not run
        // for it.
        setToggleButton(isNotificationOn);
    }

    /**
     * Keeps isNotificationOn and the button's background in step; it runs at start and on every
     * toggle.
     */
    private void setToggleButton(boolean isOn) {

        isNotificationOn = isOn;
        if (isOn) {

            notificationsToggleButton.setBackgroundResource(R.drawable.on);
        } else {

            notificationsToggleButton.setBackgroundResource(R.drawable.off);
        }

    }

    @Override
    public void onEventListener(int viewId) {

        // okLL is the confirm id reported by the logout dialog opened from logOutTV; all other ids
        // are ignored.
        switch (viewId) {

            case R.id.okLL:

                // When no network is reported, no task starts and the dialog's confirmation has no
                // effect.
                if (Utils.isNetworkAvailable(this)) {

                    DoLogoutASyncTask doLogoutASyncTask =
                            new DoLogoutASyncTask(this, this);
                    doLogoutASyncTask.execute();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onEventListener(int viewId, Object object) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.termsRL:

                Intent termsIntent = new Intent(this, TermsAndConditionActivity.class);
                termsIntent.putExtra("IS_FOR_TERMS", true);
                startActivity(termsIntent);
                break;

            case R.id.aboutUsRl:

                Intent aboutUsIntent = new Intent(this, TermsAndConditionActivity.class);
                aboutUsIntent.putExtra("IS_FOR_ABOUT_US", true);
                startActivity(aboutUsIntent);
                break;

            case R.id.howToUseRl:

                Intent howToUseIntent = new Intent(this, IntroductionScreensActivity.class);
                howToUseIntent.putExtra("IS_FROM_SETTINGS", true);
                startActivity(howToUseIntent);
                break;

            case R.id.logOutTV:

                MyDialog.logOutDialog(this, this);

                break;

            // Leaves without saving, so a toggle change is discarded; only the server reply writes
            // the "NOTIFICATION" preference.
            case R.id.undoProfileImageView:
                finish();
                break;

            case R.id.saveProfileImageView:

                setAndValidate();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        setToggleButton(isChecked);
    }

    @Override
    public void onResultListener(Object object) {

        // Only a LoginData result counts as a successful save; other result types are ignored.
        if (object instanceof LoginData) {

            LoginData loginData = (LoginData) object;

            MyDialog.makeToast(this, "Your preferences saved successfully.");

            NortavanUtils.getInstance().saveObjectToSharedPreference
                    (this, "LOGIN_DATA", loginData);
            NortavanUtils.getInstance().saveToSharedPreference
                    (this, "NOTIFICATION", loginData.isNotification());
            NortavanUtils.getInstance().saveToSharedPreference
                    (this, "ACCESS_TOKEN", loginData.getAccessToken());
            // The stored password is replaced only when a new one was typed, so later old-password
            // checks compare against the latest value.
            if (!TextUtils.isEmpty(newPasswordET.getText().toString()))
                NortavanUtils.getInstance().saveToSharedPreference
                        (this, "PASSWORD", newPasswordET.getText().toString());

            finish();
        }
    }

    @Override
    public void onResultListener(Object object, int requestCode) {

        if (object instanceof CommonResponse) {

            // 2000 is the logout request code
            if (requestCode == 2000) {

                CommonResponse commonResponse = (CommonResponse) object;

                // The local logout runs only when the response code also equals 2000.
                if (commonResponse.getCode() == 2000) {

                    Utils.logOut(this);
                }
            }
        }
    }

    @Override
    public void onErrorListener(Object object) {

        // A null error shows no message.
        if (object != null) {

            MyDialog.makeToast(this, object.toString());
        }
    }

    /**
     * With all three password fields empty, only notifications are saved. Otherwise the old
     * password must equal the stored "PASSWORD", and then the new and confirm fields must match.
     * Example: a correct old password, new "abc" and confirm "abd" show the mismatch dialog and
     * send nothing. A correct old password with both new fields empty also matches and sends a
     * null password.
     */
    private void setAndValidate() {


        if (TextUtils.isEmpty(newPasswordET.getText().toString()) &&
                TextUtils.isEmpty(confirmPasswordET.getText().toString()) &&
                TextUtils.isEmpty(oldPasswordET.getText().toString())) {

            makeRequest();

        } else {

            String password = NortavanUtils.getInstance()
                    .getFromSharedPreference(this, "PASSWORD");

            if (!oldPasswordET.getText().toString().equals(password)) {

                MyDialog.validateTextAvailabilityDialog
                        (this, this, "Please enter valid old password.");
            } else if (newPasswordET.getText().toString()
                    .equals(confirmPasswordET.getText().toString())) {

                makeRequest();

            } else {

                MyDialog.validateTextAvailabilityDialog
                        (this, this, "Password and confirm password mismatch");
            }
        }
    }

    private void makeRequest() {

        if (Utils.isNetworkAvailable(this)) {

            // An empty new password is sent as null, so the request carries only the notification
            // flag, which is the current isNotificationOn.
            ChangePasswordAsyncTask changePasswordAsyncTask =
                    new ChangePasswordAsyncTask
                            (this, this,
                                    (!TextUtils.isEmpty(newPasswordET.getText().toString())) ?
                                            newPasswordET.getText().toString() : null, isNotificationOn);
            changePasswordAsyncTask.execute();
        }
    }

}
