/*
 * Opens a player's workout logs from the trainer's view of that player's profile and works with
 * the notes on one logged item. loggedItem goes to the profile, opens the logs, stores that screen
 * in the logs field, expands the seed's day and returns its "Wall passes" row, which the tests
 * start from. The tests open the item's method group, add and edit a note, try blank notes, and
 * check the logs when the session has expired or the app is offline. Each outcome is checked both
 * on screen and in the server's note rooms.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.WorkoutLogsActivity;

import static org.junit.Assert.assertEquals;

/** J14 a player's workout logs, J15 the trainer's notes on a logged item, and their rules. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of these short lists shows without scrolling
public class WorkoutLogsTest extends TrainerTest {

    /**
     * Set by loggedItem, so it is only valid after that call.
     */
    private WorkoutLogsActivity logs;

    /** The player's profile, its "Workout Logs" row. */
    private WorkoutLogsActivity openWorkoutLogs(ViewPlayerProfileActivity profile) {
        View entry = row(profile.findViewById(R.id.rvTrainingSection), "Workout Logs");
        return tapOpen(entry.findViewById(R.id.rvTraningSectionCV), WorkoutLogsActivity.class);
    }

    /** The seed's logged item, "Wall passes" on 2 March 2020, with its day opened. */
    private View loggedItem() {
        logs = openWorkoutLogs(playerProfile());
        // The day row is found by its label text for the seed's workout date.
        View day = row(logs.findViewById(R.id.rvWorkoutLogs), "WORKOUT 02/03/2020");
        day.findViewById(R.id.rlLeftIconWOL_CV).performClick();
        return row(day.findViewById(R.id.rvMyWorloutLogsItems), "Wall passes");
    }

    @Test
    public void trainerReadsThePlayersWorkoutLogAndOpensTheItemsMethod() {
        View item = loggedItem();

        SkillsAndMethodsSubPartActivity method = tapOpen(item.findViewById(R.id.txtWorkoutLogItemText), SkillsAndMethodsSubPartActivity.class);
        // The item's method group is open by itself: 1 of its 2 items given to the player.
        assertShows(row(method.findViewById(R.id.rvsubPartSkills), "Short passing"), "Short passing\n1/2\nWall passes\nOne-touch passing");
    }

    @Test
    public void trainerAddsANoteToALoggedItemThenEditsIt() {
        loggedItem().findViewById(R.id.imgWorkoutLogNotes).performClick();
        Dialog notes = dialogWith(R.id.btnSendWL);
        // The seed note must already be listed before anything is added.
        row(notes.findViewById(R.id.rvNotesWorkoutLogs), "Keep the passes low and firm.");

        type(notes.getWindow().getDecorView(), R.id.edtCmmntWLS, "Now with the weaker foot.");
        notes.findViewById(R.id.btnSendWL).performClick();
        View mine = row(notes.findViewById(R.id.rvNotesWorkoutLogs), "Now with the weaker foot.");
        // Index 1 is the new note, after the seed's note at index 0 in room 1.
        assertEquals("Now with the weaker foot.", ApiServer.notes(1).get(1).message);

        mine.findViewById(R.id.btnWLNEditTrainer).performClick();
        Dialog edit = dialogWith(R.id.txtSaveNote);
        EditText text = edit.findViewById(R.id.edtEditNoteMsg);
        // The edit dialog opens filled with the note's current text.
        assertEquals("Now with the weaker foot.", text.getText().toString());
        text.setText("Now with the left foot.");
        edit.findViewById(R.id.txtSaveNote).performClick();
        // The notes dialog underneath shows the edited text without being reopened.
        row(notes.findViewById(R.id.rvNotesWorkoutLogs), "Now with the left foot.");
        // The edit replaces the note at index 1 instead of adding a third one.
        assertEquals("Now with the left foot.", ApiServer.notes(1).get(1).message);
    }

    @Test
    public void blankNotesAreRefusedBeforeTheServer() {
        loggedItem().findViewById(R.id.imgWorkoutLogNotes).performClick();
        Dialog notes = dialogWith(R.id.btnSendWL);
        // Whitespace only counts as blank and is refused.
        type(notes.getWindow().getDecorView(), R.id.edtCmmntWLS, "   ");
        notes.findViewById(R.id.btnSendWL).performClick();
        assertEquals("Enter some text.", ShadowToast.getTextOfLatestToast());

        row(notes.findViewById(R.id.rvNotesWorkoutLogs), "Keep the passes low and firm.")
                .findViewById(R.id.btnWLNEditTrainer).performClick();
        Dialog edit = dialogWith(R.id.txtSaveNote);
        type(edit.getWindow().getDecorView(), R.id.edtEditNoteMsg, "");
        edit.findViewById(R.id.txtSaveNote).performClick();
        // The edit dialog refuses an empty note with a different message from the send box.
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());

        // Neither refusal reached the server: one note, unchanged.
        assertEquals(1, ApiServer.notes(1).size());
        assertEquals("Keep the passes low and firm.", ApiServer.notes(1).get(0).message);
    }

    @Test
    public void workoutLogsWithAnExpiredSessionOrOffline() {
        ViewPlayerProfileActivity profile = playerProfile();
        ApiServer.reset(); // the server forgets the session
        // With the session gone, opening the logs sends the app back to the login screen.
        backToLogin(openWorkoutLogs(profile));

        profile = playerProfile();
        goOffline();
        WorkoutLogsActivity offline = openWorkoutLogs(profile);
        assertEquals("Please check your internet connectivity", ShadowToast.getTextOfLatestToast());
        // Offline, the list stays empty: not one row is added.
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.rvWorkoutLogs)).getChildCount());
    }
}
