package belrofen.impossibletrainingss.Trainer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static belrofen.impossibletrainingss.Trainer.EntryTest.lastScreen;
import static belrofen.impossibletrainingss.Trainer.EntryTest.lastStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 log out: the trainer's confirmed logout, and an "expired" reply that ends the session. */
public class LogoutTest extends AppTest {

    @Test
    public void trainerConfirmsTheLogoutAndIsBackOnLogin() {
        TrainerHomeActivity home = open(logIn("trainer", "secret1"), TrainerHomeActivity.class);
        assertNotNull(ApiServer.user("trainer").fbt);

        home.findViewById(R.id.txtLogoutTHF).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("I'MPossible Training\nAre you sure you want to logout?"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
        assertTrue(new SessionManagement(home).isLoggedIn());
        assertNull(shadowOf(home).peekNextStartedActivity());

        home.findViewById(R.id.txtLogoutTHF).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), lastScreen());
        assertEquals("Logged out successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManagement(home).isLoggedIn());
        assertNull(ApiServer.user("trainer").fbt);
    }

    @Test
    public void expiredTokenSendsTheTrainerBackToLogin() {
        Intent home = logIn("trainer", "secret1");
        ApiServer.reset(); // the server no longer knows the token
        TrainerHomeActivity screen = open(home, TrainerHomeActivity.class);
        Intent next = lastStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new SessionManagement(screen).isLoggedIn());
    }
}
