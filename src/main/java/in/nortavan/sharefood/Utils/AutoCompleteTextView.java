/*
 * Subclasses the platform AutoCompleteTextView with pass-through constructors only, so layouts can
 * name this type and code can cast to it, as BaseActivity does for the header search box.
 */
package in.nortavan.sharefood.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own drop-down text box (map search, header search); it behaves as the platform one.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
