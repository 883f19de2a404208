package belrofen.impossibletrainingss.Player;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.robolectric.shadows.ShadowDialog;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;

/** The player's side: a logged-in player on the home the app opens, and taps by visible text. */
abstract class PlayerTest extends AppTest {

    PlayerHomeActivity home;

    /** Logs the paid player in on the login screen and opens the home the app starts. */
    PlayerHomeActivity logInPlayer() {
        home = open(logIn("player", "secret2"), PlayerHomeActivity.class);
        return home;
    }

    /** The page in the home's container. */
    Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerPlayerHome);
    }

    View screen() {
        return home.getWindow().getDecorView();
    }

    String title() {
        return PlayerHomeActivity.headerTitle.getText().toString();
    }

    /** Taps the home's header back image. */
    void back() {
        PlayerHomeActivity.backImg.performClick();
        idle();
    }

    /** The dialog shown last (keep it: a request's progress dialog comes after it). */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Runs what the main looper has queued (a fragment change commits there). */
    static void idle() {
        waitUntil(() -> true);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Waits until a visible text under root equals text (requests answer later) and returns its view. */
    static TextView waitFor(View root, String text) {
        TextView[] found = new TextView[1];
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user does: the click lands on the nearest view that listens for it. */
    static void tap(View root, String text) {
        View view = waitFor(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The list row that shows the text. */
    static View rowOf(View root, String text) {
        View view = waitFor(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
