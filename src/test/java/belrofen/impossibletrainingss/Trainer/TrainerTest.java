package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.robolectric.shadows.ShadowDialog;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Trainer.Activity.MyClientsTrainerActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;

import static org.junit.Assert.assertTrue;

/** The trainer's side: the trainer logged in on the home the app opens, and the ways from it to the training screens. */
abstract class TrainerTest extends AppTest {

    /** Logs the trainer in, opens the home and waits until its requests have answered. */
    static TrainerHomeActivity home() {
        // home() is the start of every trainer path below, so trainingTab() and playerProfile()
        // begin with this login and this wait.
        TrainerHomeActivity home = open(logIn("trainer", "secret1"), TrainerHomeActivity.class);
        waitUntil(() -> loaded(home));
        return home;
    }

    /** The trainer logged in, on the home screen's Training tab. */
    static TrainerHomeActivity trainingTab() {
        TrainerHomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabLayoutTrainerHome)).getTabAt(1).select();
        idle();
        return home;
    }

    /** Training tab, "My Clients", the player's row, "View profile" in its dialog. */
    static ViewPlayerProfileActivity playerProfile() {
        TrainerHomeActivity home = trainingTab();
        MyClientsTrainerActivity clients = tapOpen(home.findViewById(R.id.txtMyClientsTFT), MyClientsTrainerActivity.class);
        row(clients.findViewById(R.id.rvMyClients), "Paul Striker").findViewById(R.id.llMyPlayercv).performClick();
        // dialogWith waits for the dialog that holds this button, so an older dialog still on top
        // is never tapped.
        ViewPlayerProfileActivity profile = tapOpen(dialogWith(R.id.btnViewPlayerProfile).findViewById(R.id.btnViewPlayerProfile), ViewPlayerProfileActivity.class);
        waitUntil(() -> loaded(profile)); // its sections have answered
        return profile;
    }

    /** Waits for the dialog on top to be one that has a view with the id, and returns it. */
    static Dialog dialogWith(int id) {
        // The latest dialog is fetched again on every poll because a new one can replace it while
        // waiting; isShowing leaves out one that was dismissed but is still the latest.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The screen (or dialog) that holds the view shows these lines, one after another. */
    static void assertShows(View view, String lines) {
        // The root view makes the check cover the whole screen or dialog. The lines must appear
        // together and in this order; anything before or after them is allowed.
        String shown = texts(view.getRootView());
        assertTrue(shown, shown.contains(lines));
    }
}
