package belrofen.impossibletrainingss.Trainer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.Activity.MyClientsTrainerActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trainer's ways to the training screens, as a user takes them, on a tall screen that shows
 * every row of these short lists without scrolling.
 */
@Config(qualifiers = "h2000dp")
abstract class TrainerTest extends AppTest {

    /** The trainer logged in, on the home screen's Training tab. */
    static TrainerHomeActivity trainingTab() {
        TrainerHomeActivity home = open(logIn("trainer", "secret1"), TrainerHomeActivity.class);
        ((TabLayout) home.findViewById(R.id.tabLayoutTrainerHome)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /** Training tab, "My Clients", the player's row, "View profile" in its dialog. */
    static ViewPlayerProfileActivity playerProfile() {
        TrainerHomeActivity home = trainingTab();
        MyClientsTrainerActivity clients = next(home, home.findViewById(R.id.txtMyClientsTFT), MyClientsTrainerActivity.class);
        row(clients.findViewById(R.id.rvMyClients), "Paul Striker").findViewById(R.id.llMyPlayercv).performClick();
        return next(clients, dialogWith(R.id.btnViewPlayerProfile).findViewById(R.id.btnViewPlayerProfile), ViewPlayerProfileActivity.class);
    }

    /** Taps the view and starts the screen it opens from the activity. */
    static <T extends Activity> T next(Activity from, View tap, Class<T> type) {
        tap.performClick();
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent, type);
    }

    /** Waits for the list's row that shows the text and returns it. */
    static View row(View list, String text) {
        final RecyclerView rv = (RecyclerView) list;
        final View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (texts(rv.getChildAt(i)).contains(text)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the dialog on top to be one that has a view with the id, and returns it. */
    static Dialog dialogWith(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The screen (or dialog) that holds the view shows these lines, one after another. */
    static void assertShows(View view, String lines) {
        String shown = texts(view.getRootView());
        assertTrue(shown, shown.contains(lines));
    }

    /** The screen went to the login screen, with the session ended. */
    static void backToLogin(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionManagement(from).isLoggedIn());
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
