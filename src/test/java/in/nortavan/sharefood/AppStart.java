/*
 * Launches the app's launcher screen under Robolectric against StubServer and prints what that
 * screen shows. print walks the decor view depth-first and writes each visible, non-empty text in
 * layout order, indented by two spaces.
 */
package in.nortavan.sharefood;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the stand-in server (started by AppTestCase) and the app's launcher
 * under Robolectric, printing the texts that the first screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        View screen = launch().getWindow().getDecorView();
        System.out.println("ShareFood started against the stand-in server at " + System.getProperty("sharefood.server"));
        print(screen);
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree, so text inside a hidden or off-screen group
        // is never printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which is their drawing order within the group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
