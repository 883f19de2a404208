package belrofen.impossibletrainingss.Trainer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;

/** What a user's finger and eyes do: tap the row or button that shows a text, wait for a screen to stop loading. */
final class ScreenTaps {

    private ScreenTaps() {
    }

    /** Taps the text: the nearest view at or above it that reacts to a tap. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no \"" + text + "\" on screen");
        }
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                fail("nothing to tap at \"" + text + "\"");
            }
            view = (View) parent;
        }
        view.performClick();
    }

    /** The visible TextView that shows the text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** No progress dialog of the screen is up. */
    static boolean loaded(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (screenOf(dialog) == screen && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The screen a dialog was made on: the app's `new Progress(activity)` sets no owner activity, so its context tells. */
    private static Context screenOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
