package belrofen.impossibletrainingss.Player;

import android.view.View;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import apistub.ApiServer;
import apistub.Store;
import belrofen.impossibletrainingss.Player.Fragment.SkillsItemFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayerNotesTest extends PlayerTest {

    /**
     * J24: a ticked item lands in today's workout log, where the player writes its first note; back
     * on the item (the second row of its group, past its one note) the notes open, the player adds
     * another note and edits it, and the server holds each in the item's note room.
     */
    @Test
    public void playerAddsAndEditsNotesOnAnItem() {
        logInPlayer();
        tap(screen(), "Training Log");
        tap(screen(), "Technical");
        tap(screen(), "Passing");
        tap(screen(), "Short passing");
        row(screen(), "One-touch passing").findViewById(R.id.firstPUnCheck).performClick();
        // The tick is sent on its own request, so the test waits until the server holds the box as
        // ticked.
        waitUntil(() -> "1".equals(ApiServer.check(2, 2, "pcheck1")));
        // The page's spinner keeps the user from going back until the reply and the reload are in.
        waitUntil(() -> loaded(home));
        // Goes from the items to the skills, then to Training, where Workout Logs is.
        back();
        back();

        tap(screen(), "Workout Logs");
        // The tick just made today's log. Its heading uses the same dd/MM/yyyy form as the seeded
        // one.
        tap(screen(), "WORKOUT " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        row(screen(), "One-touch passing").findViewById(R.id.icon_1).performClick();
        View notes = dialog();
        waitFor(notes, "One-touch passing");
        send(notes, "First touch felt heavy.");
        sent(notes);
        // Read only after sent, when the reply has cleared the field.
        List<Store.Note> room = ApiServer.notes(ApiServer.noteRoomOf(2, 2));
        waitUntil(() -> room.size() == 1);
        assertEquals(2, room.get(0).sender_id);
        notes.findViewById(R.id.imgCloseWLD).performClick();

        tap(screen(), "One-touch passing");
        assertTrue(page() instanceof SkillsItemFragment);
        // The header is titled with the item too: the row is looked up in the page.
        row(page().getView(), "One-touch passing").findViewById(R.id.commentImage).performClick();
        View itemNotes = dialog();
        waitFor(itemNotes, "First touch felt heavy.");
        send(itemNotes, "Second try was better.");
        // The server is checked before the field empties, so the new note is known to be stored
        // before its row is read.
        waitUntil(() -> ApiServer.notes(ApiServer.noteRoomOf(2, 2)).size() == 2);
        sent(itemNotes);
        Store.Note added = ApiServer.notes(ApiServer.noteRoomOf(2, 2)).get(1);
        assertEquals(2, added.sender_id);
        assertEquals("Second try was better.", added.message);

        row(itemNotes, "Second try was better.").findViewById(R.id.btnWLNEditTrainer).performClick();
        View edit = dialog();
        type(edit, R.id.edtEditNoteMsg, "Second try was much better.");
        edit.findViewById(R.id.txtSaveNote).performClick();
        // added is the note the server keeps, and an edit changes its message in place, so waiting
        // on its field sees the update.
        waitUntil(() -> "Second try was much better.".equals(added.message));
        waitFor(itemNotes, "Second try was much better.");

        ApiServer.breakRoute("send_note", true); // a note that gets no reply says so
        send(itemNotes, "Lost?");
        // loaded makes sure the send's progress dialog is gone too, so nothing is left showing
        // after the test.
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(home));
    }

    /** An empty note and an empty edit are refused with their messages, and nothing is sent. */
    @Test
    public void emptyNoteAndEmptyEditAreRefused() {
        logInPlayer();
        tap(screen(), "Training Log");
        waitUntil(() -> loaded(home)); // the sections' progress dialog takes the user's taps till they answer
        tap(screen(), "Workout Logs");
        tap(screen(), "WORKOUT 02/03/2020");
        row(screen(), "Wall passes").findViewById(R.id.icon_1).performClick();
        View notes = dialog();
        waitFor(notes, "Keep the passes low and firm.");

        // Text of spaces only is refused like an empty note.
        send(notes, "   ");
        assertEquals("Enter some text.", ShadowToast.getTextOfLatestToast());
        // The room still holds only its one seeded note.
        assertEquals(1, ApiServer.notes(1).size());

        send(notes, "Got it.");
        sent(notes);
        waitFor(notes, "Got it.");
        row(notes, "Got it.").findViewById(R.id.btnWLNEditTrainer).performClick();
        View edit = dialog();
        type(edit, R.id.edtEditNoteMsg, "");
        edit.findViewById(R.id.txtSaveNote).performClick();
        assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());
        // The refused edit leaves the stored text as it was.
        assertEquals("Got it.", ApiServer.notes(1).get(1).message);

        ApiServer.breakRoute("send_note", true); // a note that gets no reply says so
        send(notes, "Lost?");
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(home));
        // The note that got no reply is not stored.
        assertEquals(2, ApiServer.notes(1).size());
    }

    private static void send(View notes, String text) {
        type(notes, R.id.edtCmmntWLS, text);
        notes.findViewById(R.id.btnSendWL).performClick();
        // Runs what the send queued on the main thread, so its toast or spinner is in place.
        idle();
    }

    /** Waits for the send's reply: the app empties the field then, so its text is no longer taken for the new row. */
    private static void sent(View notes) {
        waitUntil(() -> ((TextView) notes.findViewById(R.id.edtCmmntWLS)).length() == 0);
    }
}
