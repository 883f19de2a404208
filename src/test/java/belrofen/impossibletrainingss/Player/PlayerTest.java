package belrofen.impossibletrainingss.Player;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.robolectric.shadows.ShadowDialog;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;

/** The player's side: a logged-in player on the home the app opens, its pages, header and dialogs. */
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
}
