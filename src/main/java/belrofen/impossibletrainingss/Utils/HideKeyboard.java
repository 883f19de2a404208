/*
 * Closes the soft keyboard for the view that currently holds focus in the given activity.
 */
package belrofen.impossibletrainingss.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the view that has the focus.
 */
public class HideKeyboard {

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // hideSoftInputFromWindow needs a window token. With no focused view there is none, so the
        // method returns without acting.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // A flags value of 0 asks for a plain hide with no extra conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
