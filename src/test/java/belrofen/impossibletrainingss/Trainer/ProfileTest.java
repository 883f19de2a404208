/*
 * Tests the trainer's profile editing and password change against the ApiServer stub.
 * EditProfileActivity and ResetPasswordActivity are reached by taps from the home screen.
 * changePassword opens the password screen and submits once, and fill can then resubmit the same
 * screen with other values. Each rule is checked through its toast, and the stub's stored user
 * shows whether a save happened. A first test keeps the home's ActivityController so it can stop
 * and restart the home around the edit and check the refreshed header and bio. The last test
 * resets the stub on each screen in turn and uses assertBackToLogin to check that each one sends
 * the trainer to login.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Trainer.Activity.EditProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.MyClientsTrainerActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ResetPasswordActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 edit profile and change password, and the rules of both. */
public class ProfileTest extends TrainerTest {

    /**
     * Returns the opened screen, so a test can call fill on it again to try other values.
     */
    private static ResetPasswordActivity changePassword(EditProfileActivity edit, String old, String password, String confirm) {
        ResetPasswordActivity change = tapOpen(edit.findViewById(R.id.txtChangePasswordEP), ResetPasswordActivity.class);
        fill(change, old, password, confirm);
        return change;
    }

    /**
     * Every call types all three fields and presses proceed. edtUserEmailFP is the old-password
     * field on this screen, as changedPasswordLogsIn checks through its hint and masking.
     */
    private static void fill(ResetPasswordActivity change, String old, String password, String confirm) {
        type(change, R.id.edtUserEmailFP, old);
        type(change, R.id.edtUserPassword, password);
        type(change, R.id.edtUserConfirmPass, confirm);
        change.findViewById(R.id.btnProceedFP).performClick();
    }

    /** The screen's requests have answered, the login screen was started and the session is gone. */
    private static void assertBackToLogin(Activity screen) {
        // Waiting for loaded first ensures every request has met its reply before the login screen
        // is checked.
        waitUntil(() -> loaded(screen));
        backToLogin(screen);
        shadowOf(screen).clearNextStartedActivities(); // each request that met "expired" opened it
    }

    @Test
    public void editedProfileIsSavedAndShownOnReturn() {
        // The controller is kept so that the home can be stopped while the editor is in front and
        // restarted afterwards.
        ActivityController<TrainerHomeActivity> controller =
                Robolectric.buildActivity(TrainerHomeActivity.class, logIn("trainer", "secret1")).setup();
        TrainerHomeActivity home = controller.get();
        waitUntil(() -> loaded(home));
        EditProfileActivity edit = tapOpen(home.findViewById(R.id.txtEditProfileHPT), EditProfileActivity.class);
        assertEquals("Tom", text(edit, R.id.edtFirstNameEP));
        assertEquals("Football coach for ten years.", text(edit, R.id.edtBioEP));
        controller.pause().stop();

        type(edit, R.id.edtFirstNameEP, "Thomas");
        type(edit, R.id.edtLastNameEP, "Trainer");
        type(edit, R.id.edtPhoneEP, "5550199");
        type(edit, R.id.edtBioEP, "Goalkeeping coach.");
        edit.findViewById(R.id.btnSaveEP).performClick();
        // The editor finishes only after the save has answered, so the stub's user can be read
        // right after.
        waitUntil(edit::isFinishing);
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Thomas", ApiServer.user("trainer").first_name);
        assertEquals("Trainer", ApiServer.user("trainer").last_name);
        assertEquals("5550199", ApiServer.user("trainer").phone);
        assertEquals("Goalkeeping coach.", ApiServer.user("trainer").bio);

        // Restarting and resuming the home must show the saved values. The header joins the first
        // and last names as "Thomas Trainer".
        controller.restart().resume();
        assertEquals("Thomas Trainer", text(home, R.id.txtUserNameHPT));
        assertEquals("Goalkeeping coach.", text(home, R.id.txtBioBTF));
        assertEquals("5550199", text(home, R.id.txtPhoneBTF));
    }

    @Test
    public void changedPasswordLogsIn() {
        EditProfileActivity edit = tapOpen(home().findViewById(R.id.txtEditProfileHPT), EditProfileActivity.class);
        ResetPasswordActivity change = changePassword(edit, "secret1", "newsecret", "newsecret");
        assertEquals("Old password", ((EditText) change.findViewById(R.id.edtUserEmailFP)).getHint().toString());
        // The old-password field masks its input with PasswordTransformationMethod.
        assertTrue(((EditText) change.findViewById(R.id.edtUserEmailFP)).getTransformationMethod() instanceof PasswordTransformationMethod);
        waitUntil(change::isFinishing);
        assertEquals("Successfully updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret", ApiServer.user("trainer").password);
        // Logging in with the new password lands on TrainerHomeActivity, so the stub accepted the
        // change.
        assertEquals(TrainerHomeActivity.class.getName(), logIn("trainer", "newsecret").getComponent().getClassName());
    }

    @Test
    public void editProfileNeedsBothNamesAndANetwork() {
        EditProfileActivity edit = tapOpen(home().findViewById(R.id.txtEditProfileHPT), EditProfileActivity.class);
        // A name made only of a space is refused the same as an empty one.
        type(edit, R.id.edtFirstNameEP, " ");
        edit.findViewById(R.id.btnSaveEP).performClick();
        assertEquals("Please enter your first name.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtFirstNameEP, "Thomas");
        type(edit, R.id.edtLastNameEP, "");
        edit.findViewById(R.id.btnSaveEP).performClick();
        assertEquals("Please enter your last name.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtLastNameEP, "Trainer");
        goOffline();
        edit.findViewById(R.id.btnSaveEP).performClick();
        // Offline, the save fails at once with a toast, the editor stays open and the stub keeps
        // "Tom".
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Tom", ApiServer.user("trainer").first_name);
    }

    @Test
    public void changePasswordChecksFieldsOldPasswordAndNetwork() {
        EditProfileActivity edit = tapOpen(home().findViewById(R.id.txtEditProfileHPT), EditProfileActivity.class);
        ResetPasswordActivity change = changePassword(edit, "", "newsecret", "newsecret");
        assertEquals("Please enter your old password.", ShadowToast.getTextOfLatestToast());
        fill(change, "secret1", "", "");
        // Checks run in order: old password empty, then new password empty, then mismatch. The
        // empty confirm here is never reached, because the empty new password already fails.
        assertEquals("Please enter new Password.", ShadowToast.getTextOfLatestToast());
        fill(change, "secret1", "newsecret", "other");
        assertEquals("Your password and confirm password must be equal.", ShadowToast.getTextOfLatestToast());
        fill(change, "wrong", "newsecret", "newsecret");
        // A wrong old password passes the screen's own checks and is refused by the server, so the
        // test waits for that reply's toast.
        waitUntil(() -> "The old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        goOffline();
        fill(change, "secret1", "newsecret", "newsecret");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // None of the attempts changed the stored password.
        assertEquals("secret1", ApiServer.user("trainer").password);
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        Intent trainerHome = logIn("trainer", "secret1");
        ApiServer.reset(); // the server forgets the session's token
        assertBackToLogin(open(trainerHome, TrainerHomeActivity.class));

        TrainerHomeActivity home = home();
        // Both screens are opened while the session is still known, and only then does the stub
        // forget it.
        EditProfileActivity edit = tapOpen(home.findViewById(R.id.txtEditProfileHPT), EditProfileActivity.class);
        ResetPasswordActivity change = tapOpen(edit.findViewById(R.id.txtChangePasswordEP), ResetPasswordActivity.class);
        ApiServer.reset();
        edit.findViewById(R.id.btnSaveEP).performClick();
        // The failed save leaves the stub's first name as "Tom".
        assertBackToLogin(edit);
        assertEquals("Tom", ApiServer.user("trainer").first_name);

        fill(change, "secret1", "newsecret", "newsecret");
        // The refused change keeps "secret1" as the stored password.
        assertBackToLogin(change);
        assertEquals("secret1", ApiServer.user("trainer").password);

        // The My Clients screen, opened after the last reset, also meets the forgotten session on
        // load.
        assertBackToLogin(tapOpen(home.findViewById(R.id.txtMyClientsTFT), MyClientsTrainerActivity.class));
    }
}
