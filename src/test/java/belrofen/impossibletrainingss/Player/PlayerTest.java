package belrofen.impossibletrainingss.Player;

import android.support.v4.app.Fragment;
import android.view.View;

import com.androidnetworking.common.ANRequest;
import com.belrofen.impossibletrainingss.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;

/** The player's side: a logged-in player on the home the app opens, its pages, header and dialogs. */
abstract class PlayerTest extends AppTest {

    /**
     * Set by each login and replaced by the next. The helpers below all read this screen.
     */
    PlayerHomeActivity home;

    /** Logs the paid player in on the login screen and opens the home the app starts. */
    PlayerHomeActivity logInPlayer() {
        home = open(logIn("player", "secret2"), PlayerHomeActivity.class);
        return home;
    }

    /** Logs in as logInPlayer does; with the returned controller the user leaves the home (it ends). */
    ActivityController<PlayerHomeActivity> logInPlayerToLeave() {
        // The controller is kept so the test can take the home through pause, stop and destroy.
        ActivityController<PlayerHomeActivity> controller = Robolectric.buildActivity(PlayerHomeActivity.class, logIn("player", "secret2")).setup();
        home = controller.get();
        return controller;
    }

    /** Waits until every request the app sent has answered and its callback has run. */
    static void answered() {
        // The networking library's shared client carries every request the app sends.
        OkHttpClient client = ReflectionHelpers.getStaticField(ANRequest.class, "CLIENT");
        // This counts only calls in flight. The idle afterwards runs the callbacks they posted to
        // the main thread.
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** The page in the home's container. */
    Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerPlayerHome);
    }

    View screen() {
        return home.getWindow().getDecorView();
    }

    String title() {
        // The header view is static on the activity, so this reads the header of the home created
        // last.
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
