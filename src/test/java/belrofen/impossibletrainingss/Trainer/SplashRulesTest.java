/*
 * Checks the version check on MainActivity, the splash, while a trainer is logged in, using
 * versions and values published on the ApiServer stub. The first test shows that only the first
 * two parts of a version are compared as a decimal with the app's 1.0. The second test has the
 * check answer with an error page. The splash then starts nothing and keeps the session. The third
 * test walks through three ways the server ends a session: a logout flag, a forced update that
 * also logs out, and a token the stub no longer knows. Each one is checked through backToLogin.
 */
package belrofen.impossibletrainingss.Trainer;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Trainer.Activity.MainActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static belrofen.impossibletrainingss.Trainer.EntryTest.dialogAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's version check (the app is 1.0): what counts as newer, and the server's ways to end a session. */
public class SplashRulesTest extends AppTest {

    @Test
    public void onlyTheFirstTwoVersionPartsCountAsDecimals() {
        logIn("trainer", "secret1");
        // "1.0.9" is read as 1.0, equal to the app, so the splash goes on to the trainer home.
        ApiServer.publishVersion("1.0.9", 0, 0);
        open(MainActivity.class);
        assertEquals(TrainerHomeActivity.class.getName(), lastScreen());
        // An older version also goes on to the home.
        ApiServer.publishVersion("0.9", 0, 0);
        open(MainActivity.class);
        assertEquals(TrainerHomeActivity.class.getName(), lastScreen());
        ApiServer.publishVersion("1.10", 0, 0); // read as 1.1
        open(MainActivity.class);
        // 1.1 is greater than 1.0, so the splash shows the update dialog instead.
        assertTrue(texts(dialogAfter(null).getWindow().getDecorView()).startsWith("Update\nNew version of app is available."));
    }

    @Test
    public void anErrorPageFromTheVersionCheckLeavesTheUserOnTheSplash() {
        logIn("trainer", "secret1");
        ApiServer.breakRoute("version_check", false);
        MainActivity splash = open(MainActivity.class);
        // The splash starts nothing on this failure, so a "LoginRes" log entry is the signal that
        // the reply has arrived.
        waitUntil(() -> !ShadowLog.getLogsForTag("LoginRes").isEmpty()); // the failure has answered
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(new SessionManagement(splash).isLoggedIn());
    }

    @Test
    public void serverFlagsAndAnExpiredTokenLogTheUserOut() {
        logIn("trainer", "secret1");
        ApiServer.publishVersion("1.0", 0, 1);
        // With the app's own version and the last value set to 1, the splash logs the trainer out
        // and returns to login.
        backToLogin(open(MainActivity.class));
        assertEquals("Logged out successfully.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the splash opens login once more

        logIn("trainer", "secret1");
        ApiServer.publishVersion("2.0", 1, 1);
        MainActivity splash = open(MainActivity.class);
        AlertDialog update = (AlertDialog) dialogAfter(null);
        // This update dialog has no Cancel, so the trainer cannot skip it.
        assertFalse(texts(update.getWindow().getDecorView()).contains("Cancel"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.belrofen.impossibletrainingss", lastStarted().getDataString());
        backToLogin(splash); // the logout before it
        // The logout also clears the stub user's fbt.
        assertNull(ApiServer.user("trainer").fbt);

        logIn("trainer", "secret1");
        ApiServer.reset(); // the server no longer knows the token
        // An unknown token also ends on the login screen.
        backToLogin(open(MainActivity.class));
    }
}
