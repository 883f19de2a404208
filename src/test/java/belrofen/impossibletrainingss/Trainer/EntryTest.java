/*
 * Checks the splash screen's routing by session and role and its update prompt. It also checks
 * launches from chat and notes notifications, where backing out of the thread or sending a reply
 * ends the app with status 0. dialogAfter waits for the next real dialog and skips Progress
 * spinners. exitStatus turns the app's System.exit into a return value, so a test can go on after
 * it. The notes tests open MainActivity with push-style extras built by notesPush, then act inside
 * the dialogs it shows.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.Activity.MainActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Utils.Progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 the splash (routing, version check) and J2 the launch from a notification. */
public class EntryTest extends AppTest {

    @Test
    public void splashSendsALoggedOutUserToLoginAfterThreeSeconds() {
        MainActivity splash = open(MainActivity.class);
        // After two seconds nothing has started; one more second reaches the splash delay, so the
        // delay is longer than two seconds and at most three.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), lastScreen());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSendsALoggedInUserToTheHomeOfTheRole() {
        // Unlike the logged-out case, no time is idled here before lastScreen is checked. Logging
        // in as player then switches the role for the second open.
        logIn("trainer", "secret1");
        open(MainActivity.class);
        assertEquals(TrainerHomeActivity.class.getName(), lastScreen());
        logIn("player", "secret2");
        open(MainActivity.class);
        assertEquals(PlayerHomeActivity.class.getName(), lastScreen());
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        logIn("trainer", "secret1");
        // The stub now reports version 1.1, newer than the app, so the splash shows the update
        // dialog before routing.
        ApiServer.publishVersion("1.1", 0, 0);
        open(MainActivity.class);
        AlertDialog later = (AlertDialog) dialogAfter(null);
        assertTrue(texts(later.getWindow().getDecorView())
                .contains("Update\nNew version of app is available. Please update app for better experience."));
        // The negative button puts off the update and lets routing go on to the trainer home.
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(TrainerHomeActivity.class.getName(), lastScreen());

        open(MainActivity.class);
        // The second splash shows a new dialog, so dialogAfter is given the first one to skip it.
        AlertDialog update = (AlertDialog) dialogAfter(later);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.belrofen.impossibletrainingss", lastStarted().getDataString());
    }

    @Test
    public void chatNotificationOpensTheThreadAndBackEndsTheApp() {
        logIn("player", "secret2");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("msgRoomId", "1").putExtra("id", "1").putExtra("fname", "Tom").putExtra("profile_pic", "");
        MainActivity main = open(push, MainActivity.class);
        Intent chat = lastStarted();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The splash hands off to MessageActivity and finishes itself.
        assertTrue(main.isFinishing());

        final MessageActivity thread = open(chat, MessageActivity.class);
        waitUntil(() -> texts(thread.getWindow().getDecorView()).contains("Welcome to the team, Paul!"));
        assertTrue(texts(thread.getWindow().getDecorView()).contains("Tom\n"));
        // Backing out of a thread opened from a notification exits the app with status 0.
        assertEquals(0, exitStatus(thread::onBackPressed));
    }

    @Test
    public void notesNotificationShowsTheThreadAndSendsTheReply() {
        logIn("player", "secret2");
        // noteRoomId, in place of msgRoomId, makes the splash show the note thread as a dialog
        // over itself.
        final MainActivity main = open(notesPush("1", "Tom", "4"), MainActivity.class);
        final Dialog thread = dialogAfter(null);
        assertTrue(texts(thread.getWindow().getDecorView()).contains("Tom\nKeep the passes low and firm."));

        final View send = thread.findViewById(R.id.btnSendWL);
        send.performClick();
        // An empty reply is refused with a toast before any request is made.
        assertEquals("Enter some text.", ShadowToast.getTextOfLatestToast());
        type(thread.getWindow().getDecorView(), R.id.edtCmmntWLS, "Will do, coach.");
        // The send both succeeds and ends the app, so the wait for MainActivity to finish runs
        // inside exitStatus, which catches the exit.
        assertEquals(0, exitStatus(() -> {
            send.performClick();
            waitUntil(main::isFinishing);
        }));
        assertEquals("Sent Successfully.", ShadowToast.getTextOfLatestToast());
        // The reply is stored second in note room 1, with sender id 2.
        assertEquals(2, ApiServer.notes(1).size());
        assertEquals("Will do, coach.", ApiServer.notes(1).get(1).message);
        assertEquals(2, ApiServer.notes(1).get(1).sender_id);
    }

    @Test
    public void notesNotificationLetsTheTrainerEditTheLastOwnNote() {
        logIn("trainer", "secret1");
        open(notesPush("2", "Paul", "5"), MainActivity.class);
        Dialog thread = dialogAfter(null);
        // The thread's note from Tom is the trainer's own, so the trainer can edit it from here.
        thread.findViewById(R.id.btnWLNEditTrainer).performClick();
        final Dialog editor = dialogAfter(thread);
        type(editor.getWindow().getDecorView(), R.id.edtEditNoteMsg, "Keep the passes low, firm and quick.");
        editor.findViewById(R.id.txtSaveNote).performClick();
        // Saving closes the editor once the request completes. The note is changed in place, and
        // the open thread shows the new text.
        waitUntil(() -> !editor.isShowing());
        assertEquals("Keep the passes low, firm and quick.", ApiServer.notes(1).get(0).message);
        assertTrue(texts(thread.getWindow().getDecorView()).contains("Tom\nKeep the passes low, firm and quick."));
    }

    private static Intent notesPush(String senderId, String senderName, String senderRole) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("noteRoomId", "1").putExtra("id", senderId).putExtra("fname", senderName).putExtra("role", senderRole);
    }

    /** The next dialog shown after the given one, spinners left out. */
    static Dialog dialogAfter(final Dialog before) {
        // Comparing with before skips a dialog still showing from the previous step. Excluding
        // Progress keeps a loading spinner from being taken for the awaited dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof Progress));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the action with System.exit trapped; returns the status the app asked to exit with. */
    static int exitStatus(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // Every permission check is allowed so the run can go on; only checkExit refuses, putting
        // the status in the exception message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException | AssertionError e) {
            // The exit may arrive wrapped in another exception, so the whole cause chain is
            // searched. String.valueOf turns a null message into text, so startsWith cannot throw.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (String.valueOf(cause.getMessage()).startsWith("exit ")) {
                    // For the message "exit 0", substring(5) leaves 0.
                    return Integer.parseInt(cause.getMessage().substring(5));
                }
            }
            // Any other failure is passed on unchanged.
            throw e;
        } finally {
            // The previous manager is restored even when the action fails, so later runs are not
            // affected.
            System.setSecurityManager(old);
        }
        // Reached only if the action returned without the app exiting.
        throw new AssertionError("the app did not exit");
    }
}
