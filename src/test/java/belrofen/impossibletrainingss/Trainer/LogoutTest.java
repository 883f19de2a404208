/*
 * Drives the trainer's logout through Robolectric against the ApiServer stub. The first test opens
 * the confirm dialog twice. Cancelling it must keep the SessionManagement session and start no
 * screen. Confirming it must reach the login screen, show the success toast and clear the stub
 * user's fbt value, which was set before. The second test resets the stub after login so the saved
 * token is unknown. Opening the home screen must then lead to login with an intent that clears the
 * task.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 log out: the trainer's confirmed logout, and an "expired" reply that ends the session. */
public class LogoutTest extends TrainerTest {

    @Test
    public void trainerConfirmsTheLogoutAndIsBackOnLogin() {
        TrainerHomeActivity home = home();
        // Checked first so that the null asserted at the end is known to come from the logout.
        assertNotNull(ApiServer.user("trainer").fbt);

        home.findViewById(R.id.txtLogoutTHF).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("I'MPossible Training\nAre you sure you want to logout?"));
        // The negative button is the cancel path: the session stays logged in and nothing is
        // started, which the next asserts check with peekNextStartedActivity.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
        assertTrue(new SessionManagement(home).isLoggedIn());
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.findViewById(R.id.txtLogoutTHF).performClick();
        // Each tap builds a new dialog, so the latest one is fetched again instead of reusing the
        // cancelled confirm.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backToLogin(home);
        assertEquals("Logged out successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(ApiServer.user("trainer").fbt);
    }

    @Test
    public void expiredTokenSendsTheTrainerBackToLogin() {
        Intent home = logIn("trainer", "secret1");
        ApiServer.reset(); // the server no longer knows the token
        Intent login = backToLogin(open(home, TrainerHomeActivity.class));
        // Tested as a bit mask, so other flags on the login intent do not affect the result.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
