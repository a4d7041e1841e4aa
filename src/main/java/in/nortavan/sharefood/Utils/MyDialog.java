/*
 * Builds, shows and sizes the app's modal popups through static helpers that share no state. Each
 * call creates a fresh untitled Dialog, inflates one layout into it and looks up its buttons. Each
 * click reports the clicked view's id, sometimes with a position, text or SearchBean, to the
 * caller's OnEventListener and then dismisses the dialog; close and back rows mostly dismiss
 * without reporting. Most methods show the dialog and then set its window width to the screen
 * width minus 80 pixels, casting the context to Activity, so callers must pass an Activity.
 * showProgress and showImageDialog return their dialog for the caller to dismiss, and makeToast
 * shows no dialog at all.
 */
package in.nortavan.sharefood.Utils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.activity.FoodDetailActivity;
import in.nortavan.sharefood.activity.NotificationActivity;
import in.nortavan.sharefood.activity.ViewOrdersActivity;
import in.nortavan.sharefood.bean.Cooked;
import in.nortavan.sharefood.bean.SearchBean;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.utils.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDialog {
    /**
     * Returns an already showing, indeterminate ProgressDialog whose stock look is replaced by the
     * progress_bar layout; the caller owns it and must dismiss it.
     */
    public static ProgressDialog showProgress(Context context) {
        // The title and message are empty because the content view is replaced just below; the
        // final true makes the progress indeterminate.
        ProgressDialog mdialog = ProgressDialog.show(context, "", "", true);
        // A transparent window background lets only the inflated layout show, without the default
        // dialog frame around it.
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because setContentView attaches the view to the dialog
        // window.
        View view = inflater.inflate(R.layout.progress_bar, null);
        mdialog.setContentView(view);
        return mdialog;
    }

    /**
     * Shows a dialog holding an image that is animated by the flip animator, and returns the
     * dialog so the caller can dismiss it.
     */
    public static Dialog showImageDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added; every dialog here keeps that order.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.image_progress_bar);
        ImageView progressIV = (ImageView) dialog.findViewById(R.id.progressIV);
        // The loaded animator is cast to AnimatorSet, so the flip resource must define a set;
        // setTarget hands the ImageView to each animation in the set.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.animator.flip);
        set.setTarget(progressIV);
        set.start();
        dialog.show();
        // The cast requires an Activity context; a plain application context would throw here
        // after the dialog is already showing.
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Leaves an 80-pixel margin, so a 1080-pixel-wide display gives a 1000-pixel-wide window,
        // while WRAP_CONTENT lets the height follow the content.
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        dialog.getWindow().setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Shows a short toast; a null context skips it silently instead of throwing.
     */
    public static void makeToast(Context context, String errorMessage)
    {
        if (context != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers gallery or camera as the source of a new cover photo, with title and body text
     * supplied by the caller. The chosen row's view id goes to the listener, while the close row
     * dismisses without any callback.
     */
    public static void editProfileCoverPhotoDialog(final Context context, final OnEventListener onEventListener, String titleText, String body) {
        final Dialog editProfileCoverPhotoDialog = new Dialog(context);
        editProfileCoverPhotoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = editProfileCoverPhotoDialog.getWindow();
        // The popup drawable replaces the default dialog background behind the custom layout.
        window.setBackgroundDrawableResource(R.drawable.popup);
        editProfileCoverPhotoDialog.setContentView(R.layout.edit_profile_cover_photo);
        TextView titleTextView = (TextView) editProfileCoverPhotoDialog.findViewById(R.id.titleTextView);
        TextView bodyText = (TextView) editProfileCoverPhotoDialog.findViewById(R.id.bodyText);
        LinearLayout galleryLL = (LinearLayout) editProfileCoverPhotoDialog.findViewById(R.id.galleryLL);
        LinearLayout cameraLL = (LinearLayout) editProfileCoverPhotoDialog.findViewById(R.id.cameraLL);
        LinearLayout closeImageViewLL = (LinearLayout) editProfileCoverPhotoDialog.findViewById(R.id.closeImageViewLL);
        if (bodyText != null) {
            titleTextView.setText(titleText);
        }
        bodyText.setText(body);

        galleryLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The choice is reported before dismiss, so the listener runs while the dialog is
                // still on screen.
                onEventListener.onEventListener(R.id.galleryLL);
                editProfileCoverPhotoDialog.dismiss();
            }
        });

        cameraLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onEventListener.onEventListener(R.id.cameraLL);
                editProfileCoverPhotoDialog.dismiss();
            }
        });

        // The close row is the only way out that skips the listener, because the dialog is made
        // non-cancelable below.
        closeImageViewLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                editProfileCoverPhotoDialog.dismiss();
            }

        });

        // Back presses and outside touches no longer dismiss the dialog, so the user must tap one
        // of the three rows.
        editProfileCoverPhotoDialog.setCancelable(false);
        editProfileCoverPhotoDialog.show();

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Offers the same gallery-or-camera choice with fixed layout text and no close row. The dialog
     * stays cancelable, so a back press dismisses it without notifying the listener.
     */
    public static void uploadImageDialog(Context context, final OnEventListener onEventListener) {
        final Dialog uploadImageDialog = new Dialog(context);
        uploadImageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = uploadImageDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        uploadImageDialog.setContentView(R.layout.upload_image);

        LinearLayout galleryLL = (LinearLayout) uploadImageDialog.findViewById(R.id.galleryLL);
        LinearLayout cameraLL = (LinearLayout) uploadImageDialog.findViewById(R.id.cameraLL);

        galleryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.galleryLL);
                uploadImageDialog.dismiss();
            }
        });

        cameraLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.cameraLL);
                uploadImageDialog.dismiss();
            }
        });
        uploadImageDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a listed dish's title, its order and collection deadlines and its serving counts, with
     * rows to start cooking, cancel, or view the listing. Each of those rows reports its id to the
     * listener, and the close row only dismisses. Which action rows are visible depends on the
     * dish status and, when opened from the notification screen, on whether ordering has closed.
     */
    public static void cookingAndCancelDish(Context context, final OnEventListener onEventListener, Cooked cooked) {
        final Dialog cookingAndCancelDish = new Dialog(context);
        cookingAndCancelDish.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = cookingAndCancelDish.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        cookingAndCancelDish.setContentView(R.layout.cooking_cancel_dish);

        TextView foodTitle = (TextView) cookingAndCancelDish.findViewById(R.id.foodTitle);
        TextView orderByDateTV = (TextView) cookingAndCancelDish.findViewById(R.id.orderByDateTV);
        TextView collectByDateTV = (TextView) cookingAndCancelDish.findViewById(R.id.collectByDateTV);
        TextView servingLeftCountTV = (TextView) cookingAndCancelDish.findViewById(R.id.servingLeftCountTV);
        TextView totalServingsCountTV = (TextView) cookingAndCancelDish.findViewById(R.id.totalServingsCountTV);
        TextView servingsToCookCountTV = (TextView) cookingAndCancelDish.findViewById(R.id.servingsToCookCountTV);
        TextView servingsCountTV = (TextView) cookingAndCancelDish.findViewById(R.id.servingsCountTV);

        LinearLayout startCookingLL = (LinearLayout) cookingAndCancelDish.findViewById(R.id.startCookingLL);
        LinearLayout cancelDishLL = (LinearLayout) cookingAndCancelDish.findViewById(R.id.cancelDishLL);
        LinearLayout viewListingLL = (LinearLayout) cookingAndCancelDish.findViewById(R.id.viewListingLL);
        LinearLayout closeImageViewLL = (LinearLayout) cookingAndCancelDish.findViewById(R.id.closeImageViewLL);

        // Status 2 hides the start-cooking row, but the notification check below can make it
        // visible again.
        if (cooked.getStatus() == 2) {

            startCookingLL.setVisibility(View.GONE);
        }

        // A missing title becomes empty text rather than null.
        foodTitle.setText(!TextUtils.isEmpty(cooked.getFoodTitle()) ? cooked.getFoodTitle() : "");

        // Stays null when the closing time is empty or fails to parse, leaving the layout's
        // default text in orderByDateTV.
        String orderByDate = null;
        if (!TextUtils.isEmpty(cooked.getOrderClosingTime())) {
            try {
                // Reformats the stored closing time from the "yyyy-MM-dd HH:mm:ss" pattern into a
                // short "dd MMM HH:mm" label via DateTime.
                orderByDate = DateTime.getDateFromUTC(cooked.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Stays 0 for an empty or unparseable closing time, which counts as already closed in the
        // comparison below.
        long orderMillis = 0;
        if (!TextUtils.isEmpty(cooked.getOrderClosingTime())) {
            try {
                // Converts back to the full pattern, so this value and the current time both reach
                // getInMillis in one format and can be compared.
                orderMillis = DateTime.getInMillis(DateTime.getDateFromUTC(cooked.getOrderClosingTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        long currentTimeMillis = 0;
        Date date = new Date();
        try {
            // The current time is formatted in the device's default time zone before conversion; a
            // ParseException leaves it at 0, which makes any parsed closing time look still open.
            currentTimeMillis = DateTime.getInMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // From notifications, the cook/cancel actions are only offered until orders close
        if (context instanceof NotificationActivity) {
            // Only a strictly earlier closing time counts as closed, so equal millis keep both
            // rows visible.
            if (orderMillis < currentTimeMillis) {
                startCookingLL.setVisibility(View.GONE);
                cancelDishLL.setVisibility(View.GONE);
            } else {
                // This branch makes both rows visible even for status 2, overriding the earlier
                // hide whenever the dialog is opened from notifications.
                startCookingLL.setVisibility(View.VISIBLE);
                cancelDishLL.setVisibility(View.VISIBLE);
            }

        }

        // As with orderByDate, a null value leaves the layout's text in collectByDateTV.
        String collectionDate = null;
        if (!TextUtils.isEmpty(cooked.getCollectByTime())) {
            try {
                collectionDate = DateTime.getDateFromUTC(cooked.getCollectByTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (orderByDate != null) {
            orderByDateTV.setText(orderByDate);
        }
        if (collectionDate != null) {
            collectByDateTV.setText(collectionDate);
        }
        // A null count and a zero count both display "0".
        if (cooked.getServingsLeft() != null && cooked.getServingsLeft() != 0) {
            servingLeftCountTV.setText(cooked.getServingsLeft() + "");
        } else {
            servingLeftCountTV.setText("0");
        }

        if (cooked.getTotalServings() != null) {
            // Both labels show the total after a slash, e.g. "/10"; a null total leaves the layout
            // text in place.
            totalServingsCountTV.setText("/" + cooked.getTotalServings());
            servingsCountTV.setText("/" + cooked.getTotalServings());
        }
        // Defaults to the full total, or 0 when the total is unknown; this is what shows when
        // nothing is left or the left count is missing.
        int servingsToCook = cooked.getTotalServings() != null ? cooked.getTotalServings() : 0;

        if (cooked.getServingsLeft() != null && cooked.getTotalServings() != null && cooked.getServingsLeft() != 0) {
            // Example: 10 total with 3 left gives 7 to cook; with 0 left the guard skips this line
            // and 10 remains.
            servingsToCook = cooked.getTotalServings() - (cooked.getServingsLeft());
        }

        // Shown as plain text, e.g. "7".
        servingsToCookCountTV.setText(servingsToCook + "");

        startCookingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.startCookingLL);
                cookingAndCancelDish.dismiss();
            }
        });

        cancelDishLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.cancelDishLL);
                cookingAndCancelDish.dismiss();
            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cookingAndCancelDish.dismiss();
            }

        });

        viewListingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.viewListingLL);
                cookingAndCancelDish.dismiss();
            }
        });
        // All listeners are attached before show(), and the width is set afterward, as in the
        // other dialogs.
        cookingAndCancelDish.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the user to confirm cancelling a dish; only the confirm row reports to the listener,
     * and the back row just dismisses.
     */
    public static void cancelDishDialog(Context context, final OnEventListener onEventListener) {
        final Dialog cancelDishDialog = new Dialog(context);
        cancelDishDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = cancelDishDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        cancelDishDialog.setContentView(R.layout.cancel_dish_dialog);
        LinearLayout cancelConfirmationLL = (LinearLayout) cancelDishDialog.findViewById(R.id.cancelConfirmationLL);
        LinearLayout backLL = (LinearLayout) cancelDishDialog.findViewById(R.id.backLL);

        cancelConfirmationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.cancelConfirmationLL);
                cancelDishDialog.dismiss();
            }
        });
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDishDialog.dismiss();
            }
        });
        cancelDishDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the user to confirm starting to cook; cookLL reports its id, and backLL only dismisses.
     */
    public static void startCookingDialog(Context context, final OnEventListener onEventListener) {
        final Dialog startCookingDialog = new Dialog(context);
        startCookingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = startCookingDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        startCookingDialog.setContentView(R.layout.start_cooking_dish_dialog);
        LinearLayout cookLL = (LinearLayout) startCookingDialog.findViewById(R.id.cookLL);
        LinearLayout backLL = (LinearLayout) startCookingDialog.findViewById(R.id.backLL);

        cookLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.cookLL);
                startCookingDialog.dismiss();
            }
        });
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCookingDialog.dismiss();
            }
        });
        startCookingDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks yes or no on a chat action chosen by position: 1 sets the block-user text, 2 sets the
     * delete-chat text, and any other value keeps the layout's text. The same position comes back
     * with yesLL, so the listener knows which action was confirmed.
     */
    public static void confirmationDialog(Context context, final OnEventListener onEventListener, final Integer position) {
        final Dialog confirmationDialog = new Dialog(context);
        confirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = confirmationDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        confirmationDialog.setContentView(R.layout.confirmation_dialog);
        TextView titleTV = (TextView) confirmationDialog.findViewById(R.id.titleTV);
        TextView bodyTV = (TextView) confirmationDialog.findViewById(R.id.bodyTV);
        LinearLayout yesLL = (LinearLayout) confirmationDialog.findViewById(R.id.yesLL);
        LinearLayout closeImageViewLL = (LinearLayout) confirmationDialog.findViewById(R.id.closeImageViewLL);
        // position must be non-null, because comparing it with 1 unboxes the Integer.
        if(position == 1)
        {
            titleTV.setText("Block User!");
            bodyTV.setText(context.getResources().getText(R.string.block_user_text));
        }
        else if(position == 2)
        {
            titleTV.setText("Delete Chat!");
            bodyTV.setText(context.getResources().getText(R.string.delete_chat));
        }

        yesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two-argument listener call carries the position along with the id.
                onEventListener.onEventListener(R.id.yesLL, position);
                confirmationDialog.dismiss();
            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });

        confirmationDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects a free-text reason for reporting a user; the report row passes the typed text to
     * the listener only when it is non-empty.
     */
    public static void reportUserDialog(final Context context, final OnEventListener onEventListener) {
        final Dialog reportUserDialog = new Dialog(context);
        reportUserDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = reportUserDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        reportUserDialog.setContentView(R.layout.report_user_dialog);
        TextView titleTV = (TextView) reportUserDialog.findViewById(R.id.titleTV);
        TextView bodyTV = (TextView) reportUserDialog.findViewById(R.id.bodyTV);
        final EditText reportET = (EditText) reportUserDialog.findViewById(R.id.reportET);
        LinearLayout reportLL = (LinearLayout) reportUserDialog.findViewById(R.id.reportLL);
        LinearLayout closeImageViewLL = (LinearLayout) reportUserDialog.findViewById(R.id.closeImageViewLL);

        reportLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for null or zero length, so whitespace-only text
                // passes. Empty text opens a validation dialog on top, and this dialog stays open
                // for editing.
                if(TextUtils.isEmpty(reportET.getText().toString())) {
                     // The same listener is passed on, so it also receives R.id.gotItLL when the
                     // user acknowledges the message.
                     validateTextAvailabilityDialog(context, onEventListener, "Please write reason to report the user");
                }
                else
                {
                    // The text is read at click time, so the listener gets the field's current
                    // contents before the dialog closes.
                    onEventListener.onEventListener(R.id.reportLL, reportET.getText().toString());
                    reportUserDialog.dismiss();
                }


            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserDialog.dismiss();
            }
        });

        reportUserDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a caller-supplied message with a single acknowledge row, which reports gotItLL and
     * dismisses; that row is the only way to close the dialog.
     */
    public static void validateTextAvailabilityDialog(Context context, final OnEventListener onEventListener, String message) {
        final Dialog validateTextAvailabilityDialog = new Dialog(context);
        validateTextAvailabilityDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = validateTextAvailabilityDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        validateTextAvailabilityDialog.setContentView(R.layout.validate_text_availability_dialog);
        LinearLayout gotItLL = (LinearLayout) validateTextAvailabilityDialog.findViewById(R.id.gotItLL);
        TextView fieldTextView = (TextView) validateTextAvailabilityDialog.findViewById(R.id.fieldTextView);
        // The message comes from the caller, e.g. the report dialog's prompt to write a reason.
        fieldTextView.setText(message);

        gotItLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.gotItLL);
                validateTextAvailabilityDialog.dismiss();

            }
        });
        validateTextAvailabilityDialog.show();
        // Takes effect even though it runs after show(), so back presses and outside touches are
        // ignored while the dialog is open.
        validateTextAvailabilityDialog.setCancelable(false);

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Prompts the user to sign in: signInLL reports to the listener, CancelLL only dismisses, and
     * the dialog cannot be cancelled any other way.
     */
    public static void goToLoginPopup(Context context, final OnEventListener onEventListener) {
        final Dialog loginPopup = new Dialog(context);
        loginPopup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = loginPopup.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        loginPopup.setContentView(R.layout.login_popup);
        LinearLayout signInLL = (LinearLayout) loginPopup.findViewById(R.id.signInLL);
        LinearLayout CancelLL = (LinearLayout) loginPopup.findViewById(R.id.CancelLL);

        signInLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.signInLL);
                loginPopup.dismiss();

            }
        });

        CancelLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPopup.dismiss();

            }
        });
        loginPopup.show();
        loginPopup.setCancelable(false);

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Non-cancelable prompt whose ok row reports okLL and whose close row dismisses silently.
     */
    public static void updateProfileDialog(Context context, final OnEventListener onEventListener) {
        final Dialog updateProfileDialog = new Dialog(context);
        updateProfileDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = updateProfileDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        updateProfileDialog.setContentView(R.layout.update_profile_dialog);
        LinearLayout okLL = (LinearLayout) updateProfileDialog.findViewById(R.id.okLL);
        LinearLayout closeImageViewLL = (LinearLayout) updateProfileDialog.findViewById(R.id.closeImageViewLL);

        okLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.okLL);
                updateProfileDialog.dismiss();

            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileDialog.dismiss();

            }
        });

        updateProfileDialog.show();
        updateProfileDialog.setCancelable(false);

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a message with a title supplied by the caller, and its confirm label depends on the
     * calling screen: "Yes" from FoodDetailActivity, "Ok" from ViewOrdersActivity, otherwise the
     * layout's text. Unlike most dialogs here, closing also reports, using closeImageViewLL's id,
     * so the listener can tell confirmation from dismissal.
     */
    public static void orderConfirmationDialog(Context context, final OnEventListener onEventListener, String title, String body) {
        final Dialog orderConfirmationDialog = new Dialog(context);
        orderConfirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = orderConfirmationDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        orderConfirmationDialog.setContentView(R.layout.order_confirmation_dialog);
        // Looked up by gotItLLayout, and that same id is what the listener receives on confirm.
        LinearLayout gotItLL = (LinearLayout) orderConfirmationDialog.findViewById(R.id.gotItLLayout);
        TextView bodyText = (TextView) orderConfirmationDialog.findViewById(R.id.bodyText);
        TextView titleTV = (TextView) orderConfirmationDialog.findViewById(R.id.titleTV);
        TextView gotItTv = (TextView) orderConfirmationDialog.findViewById(R.id.gotItTv);
        LinearLayout closeImageViewLL = (LinearLayout) orderConfirmationDialog.findViewById(R.id.closeImageViewLL);
        // instanceof also matches subclasses of these activities.
        if (context instanceof FoodDetailActivity) {
            gotItTv.setText("Yes");
        } else if (context instanceof ViewOrdersActivity) {
            gotItTv.setText("Ok");
        }
        bodyText.setText(body);
        titleTV.setText(title);

        gotItLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.gotItLLayout);
                orderConfirmationDialog.dismiss();

            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.closeImageViewLL);
                orderConfirmationDialog.dismiss();

            }
        });

        orderConfirmationDialog.show();
        orderConfirmationDialog.setCancelable(false);

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Non-cancelable notice with a single row, so every close made by the user goes through the
     * listener with gotItLLayout.
     */
    public static void paymentConfirmationDialog(Context context, final OnEventListener onEventListener) {
        final Dialog paymentConfirmationDialog = new Dialog(context);
        paymentConfirmationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = paymentConfirmationDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        paymentConfirmationDialog.setContentView(R.layout.payment_confirmation_dialog);
        LinearLayout gotItLLayout = (LinearLayout) paymentConfirmationDialog.findViewById(R.id.gotItLLayout);



        gotItLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.gotItLLayout);
                paymentConfirmationDialog.dismiss();

            }
        });


        paymentConfirmationDialog.show();
        paymentConfirmationDialog.setCancelable(false);

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Offers the same gallery-or-camera choice for chat photos, plus a close row that dismisses
     * without reporting; the dialog also stays cancelable.
     */
    public static void chatUploadPhotosDialog(Context context, final OnEventListener onEventListener) {
        final Dialog chatUploadPhotosDialog = new Dialog(context);
        chatUploadPhotosDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = chatUploadPhotosDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        chatUploadPhotosDialog.setContentView(R.layout.upload_chat_photos_dialog);

        LinearLayout galleryLL = (LinearLayout) chatUploadPhotosDialog.findViewById(R.id.galleryLL);
        LinearLayout cameraLL = (LinearLayout) chatUploadPhotosDialog.findViewById(R.id.cameraLL);
        LinearLayout closeImageViewLL = (LinearLayout) chatUploadPhotosDialog.findViewById(R.id.closeImageViewLL);

        galleryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.galleryLL);
                chatUploadPhotosDialog.dismiss();
            }
        });

        cameraLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.cameraLL);
                chatUploadPhotosDialog.dismiss();
            }
        });

        closeImageViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatUploadPhotosDialog.dismiss();
            }
        });

        chatUploadPhotosDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Single ok row that reports okLL; the dialog stays cancelable, so a back press can dismiss it
     * without telling the listener.
     */
    public static void logOutDialog(Context context, final OnEventListener onEventListener) {
        final Dialog logOutDialog = new Dialog(context);
        logOutDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = logOutDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        logOutDialog.setContentView(R.layout.logout_dialog);
        LinearLayout okLL = (LinearLayout) logOutDialog.findViewById(R.id.okLL);

        okLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.okLL);
                logOutDialog.dismiss();
            }
        });

        logOutDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lets the user choose the point that nearest-distance searches measure from. The current
     * choice in searchBean is marked, and a click stores the new choice in that same bean before
     * passing it to the listener.
     */
    public static void filterByNearestDialog(Context context, final OnEventListener onEventListener,final SearchBean searchBean) {
        final Dialog filterByNearestDialog = new Dialog(context);
        filterByNearestDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = filterByNearestDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        filterByNearestDialog.setContentView(R.layout.filter_by_nearest_dialog);

        LinearLayout homeLL = (LinearLayout) filterByNearestDialog.findViewById(R.id.homeLL);
        LinearLayout officeLL = (LinearLayout) filterByNearestDialog.findViewById(R.id.officeLL);
        LinearLayout currentLocationLL = (LinearLayout) filterByNearestDialog.findViewById(R.id.currentLocationLL);
        ImageView homeImageView = (ImageView) filterByNearestDialog.findViewById(R.id.homeImageView);
        ImageView officeImageView = (ImageView) filterByNearestDialog.findViewById(R.id.officeImageView);
        ImageView currentLocationImageView = (ImageView) filterByNearestDialog.findViewById(R.id.currentLocationImageView);

        // 1 = home, 2 = office, 3 = current location
        if(searchBean.getNearestTo() == 3)
        {
            // Only the selected option gets the radio_f background, and a value outside 1 to 3
            // marks none.
            currentLocationImageView.setBackgroundResource(R.drawable.radio_f);
        }
        else if(searchBean.getNearestTo() == 1)
        {
            homeImageView.setBackgroundResource(R.drawable.radio_f);
        }
        else if(searchBean.getNearestTo() == 2)
        {
            officeImageView.setBackgroundResource(R.drawable.radio_f);
        }

        homeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's bean is changed in place, so the caller sees the new value even
                // without reading the listener argument.
                searchBean.setNearestTo(1);
                onEventListener.onEventListener(R.id.homeLL, searchBean);
                filterByNearestDialog.dismiss();
            }
        });

        officeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBean.setNearestTo(2);
                onEventListener.onEventListener(R.id.officeLL, searchBean);
                filterByNearestDialog.dismiss();
            }
        });

        currentLocationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBean.setNearestTo(3);
                onEventListener.onEventListener(R.id.currentLocationLL, searchBean);
                filterByNearestDialog.dismiss();
            }
        });
        filterByNearestDialog.show();
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks for one ingredient name and passes it to the listener as text. There is no close row,
     * so a back press is the way out without adding anything.
     */
    public static void addIngredientDialog(final Context context, final OnEventListener onEventListener) {
        final Dialog addIngredientDialog = new Dialog(context);
        addIngredientDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = addIngredientDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup);
        addIngredientDialog.setContentView(R.layout.add_ingredient_item);
        final EditText ingredientET = (EditText) addIngredientDialog.findViewById(R.id.ingredientET);
        LinearLayout addLL = (LinearLayout) addIngredientDialog.findViewById(R.id.addLL);

        addLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the dialog open for another try.
                if(TextUtils.isEmpty(ingredientET.getText().toString())) {
                    makeToast(context, "Please type ingredient name.");
                }
                else
                {
                    // The listener receives the entered text with the addLL id, and the dialog
                    // closes only after that call returns.
                    onEventListener.onEventListener(R.id.addLL, ingredientET.getText().toString());
                    addIngredientDialog.dismiss();
                }
            }
        });

        addIngredientDialog.show();

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int windowWidth = width - 80;
        int windowHeight = height - 200;
        window.setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Yes/no dialog with text supplied by the caller; both answers report their TextView's id and
     * dismiss. The dialog is not resized after show(), so it keeps the default dialog width, and
     * it stays cancelable, so a back press dismisses it without either callback.
     */
    public static void ExitDialog(Context context, final OnEventListener onEventListener, String title, String body) {
        final Dialog exitDialog = new Dialog(context);
        exitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup);
        exitDialog.setContentView(R.layout.exit_activity);
        TextView titletext = (TextView) exitDialog.findViewById(R.id.titleExit);
        TextView bodyText = (TextView) exitDialog.findViewById(R.id.body);
        TextView no = (TextView) exitDialog.findViewById(R.id.noText);
        TextView yes = (TextView) exitDialog.findViewById(R.id.yesText);
        titletext.setText(title);
        bodyText.setText(body);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListener.onEventListener(R.id.noText);
                exitDialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onEventListener.onEventListener(R.id.yesText);
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }
}
