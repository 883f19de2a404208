package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import apistub.ApiServer;
import apistub.Store;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainingOverviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17 the training overview: the whole catalogue, an item given to players picked in a dialog. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of these short lists shows without scrolling
public class TrainingOverviewTest extends TrainerTest {

    /**
     * Set by openPassing and read by tick and the tests, so each test calls openPassing before
     * touching it.
     */
    private SkillsAndMethodsSubPartActivity methods;

    /** Training tab, "Training Overview", "Technical", "Passing". */
    private void openPassing() {
        TrainerHomeActivity home = trainingTab();
        TrainingOverviewActivity overview = tapOpen(home.findViewById(R.id.txtTrainingOverviewTFT), TrainingOverviewActivity.class);
        View section = row(overview.findViewById(R.id.rvTrainingOverview), "Technical");
        // assertShows joins the screen's texts with line breaks, so this holds only if the two
        // section names appear one right after the other.
        assertShows(section, "Technical\nPhysical\n");
        SkillsActivity skills = tapOpen(section.findViewById(R.id.rvTraningSectionCV), SkillsActivity.class);
        View skill = row(skills.findViewById(R.id.rvSkillsMethods), "Passing");
        // Each skill name is followed by its count, here 3 under Passing and 1 under Shooting.
        assertShows(skill, "Technical\nPassing\n3\nShooting\n1\n");
        methods = tapOpen(skill.findViewById(R.id.rlSkillMethod), SkillsAndMethodsSubPartActivity.class);
    }

    /** Opens the method group, taps the item's tick and returns the player picker. */
    private Dialog tick(String group, String item) {
        // Tapping the group's left icon opens it; the group's row is then found again for its
        // inner item list.
        row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rlLeftIconSMS_CV).performClick();
        View row = row(row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rvMySMSItems), item);
        row.findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        // The picker counts as shown only once a dialog holding the player list is on top.
        return dialogWith(R.id.userListRv);
    }

    @Test
    public void trainerGivesAnItemToThePlayersPicked() {
        openPassing();
        // The group counts: Short passing has 2 items and Long passing has 1.
        assertShows(row(methods.findViewById(R.id.rvsubPartSkills), "Long passing"), "Passing\nShort passing\n2\nLong passing\n1\n");
        Dialog picker = tick("Short passing", "One-touch passing");
        View paul = row(picker.findViewById(R.id.userListRv), "Paul Striker");
        paul.findViewById(R.id.white_check_box).performClick();
        // Ticking the white box makes the green box visible in the same row.
        assertEquals(View.VISIBLE, paul.findViewById(R.id.green_check_box).getVisibility());
        picker.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !picker.isShowing());

        assertEquals("1", ApiServer.check(2, 2, "tcheck"));
        // Zero means no note room exists for these ids, since the note field was left empty.
        assertEquals(0, ApiServer.noteRoomOf(2, 2)); // no note was written
    }

    @Test
    public void anErrorReplyLeavesTheOverviewToAskAgainOnReturn() {
        logIn("trainer", "secret1");
        // After the reset the login token is unknown, so the first load gets a reply without data.
        ApiServer.reset(); // the server no longer knows the token: its reply has no data
        ActivityController<TrainingOverviewActivity> controller = Robolectric.buildActivity(TrainingOverviewActivity.class).setup();
        waitUntil(() -> loaded(controller.get()));
        synchronized (ApiServer.start()) { // the server answers once the new request's dialog is seen
            // Stopping and restarting the activity must start a new request; loaded being false
            // inside the block shows the earlier error reply did not leave the screen finished.
            controller.pause().stop().restart().start().resume();
            assertFalse(loaded(controller.get()));
        }
        waitUntil(() -> loaded(controller.get()));
    }

    @Test
    public void playerPickerWithoutReplyShowsNetworkError() {
        openPassing();
        // With this route broken, only the player list fails; the method groups still load.
        ApiServer.breakRoute("item_players", true); // the player list gets no reply
        row(methods.findViewById(R.id.rvsubPartSkills), "Short passing").findViewById(R.id.rlLeftIconSMS_CV).performClick();
        row(row(methods.findViewById(R.id.rvsubPartSkills), "Short passing").findViewById(R.id.rvMySMSItems), "Wall passes")
                .findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        // The screen must both show the toast and have its requests settled again.
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(methods));

        // The group a workout log's item opens, with the overview's list of players.
        ShadowToast.reset();
        // Opened straight from an intent carrying ids, the way a workout log's item opens this
        // screen.
        SkillsAndMethodsSubPartActivity fromLog = open(new Intent(methods, SkillsAndMethodsSubPartActivity.class).putExtra("userId", "2")
                .putExtra("skillOrmethodId", "1").putExtra("methodologySkillId", "1"), SkillsAndMethodsSubPartActivity.class);
        // No tap on the group's icon comes first: opened this way, the group is already open.
        row(row(fromLog.findViewById(R.id.rvsubPartSkills), "Short passing").findViewById(R.id.rvMySMSItems), "Wall passes")
                .findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(fromLog));
    }

    @Test
    @Config(qualifiers = "h330dp") // the picker shows five players' rows
    public void noteReachesAPlayerWhoHasTheItemBelowTheFold() {
        // Must run before openPassing so the server already holds the extra players when the lists
        // load.
        addPlayers();
        openPassing();
        Dialog picker = tick("Short passing", "One-touch passing");
        // Paul's row is looked up but never ticked, so nobody is picked when the note is saved.
        row(picker.findViewById(R.id.userListRv), "Paul Striker");
        type(picker.getWindow().getDecorView(), R.id.edtEditNoteMsg, "Keep the ball low.");
        picker.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !picker.isShowing());
        // The note is stored for player 19, whom addPlayers gave this item, even though that row
        // lies below the five visible ones.
        assertEquals("Keep the ball low.", ApiServer.notes(ApiServer.noteRoomOf(2, 19)).get(0).message);
        assertEquals(0, ApiServer.noteRoomOf(2, 2));
    }

    /** The trainer has ten more players; the last of them has "One-touch passing" already. */
    private static void addPlayers() {
        // Reaches the running server's store by reflection: the static instance, then its routes,
        // then their store.
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ApiServer.class, "instance"), "routes"), "store");
        // Ids 10 to 19 give ten players; id 19 is the last of them.
        for (int id = 10; id < 20; id++) {
            Store.User player = new Store.User();
            player.id = id;
            player.role = 5;
            player.first_name = "Player";
            player.last_name = String.valueOf(id);
            ReflectionHelpers.<List<Store.User>>getField(store, "users").add(player);
            Store.Assignment assignment = new Store.Assignment();
            // Each assignment ties a new player to trainer_id 1, which puts them in the trainer's
            // picker.
            assignment.trainer_id = 1;
            assignment.player_id = id;
            ReflectionHelpers.<List<Store.Assignment>>getField(store, "assignments").add(assignment);
        }
        // A check on item 2 for player 19 with tcheck "1", the same value a save writes at 125.
        Store.Check check = new Store.Check();
        check.item_id = 2;
        check.player_id = 19;
        check.tcheck = "1";
        ReflectionHelpers.<List<Store.Check>>getField(store, "checks").add(check);
    }

    @Test
    public void playerPickerRules() {
        openPassing();
        // A player who has the item already shows grey.
        Dialog picker = tick("Short passing", "Wall passes");
        View paul = row(picker.findViewById(R.id.userListRv), "Paul Striker");
        // A player who already has the item shows the grey box in place of the white one.
        assertEquals(View.VISIBLE, paul.findViewById(R.id.grey_check_box).getVisibility());
        assertEquals(View.GONE, paul.findViewById(R.id.white_check_box).getVisibility());
        picker.findViewById(R.id.imgCloseEditNotePOP).performClick();

        // Saved with nobody picked, nobody gets the item.
        Dialog nobody = tick("Long passing", "Cross-field switch");
        row(nobody.findViewById(R.id.userListRv), "Paul Striker");
        nobody.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !nobody.isShowing());
        // Saving with nobody ticked leaves the check at "0".
        assertEquals("0", ApiServer.check(2, 3, "tcheck"));

        goOffline();
        View row = row(row(methods.findViewById(R.id.rvsubPartSkills), "Long passing").findViewById(R.id.rvMySMSItems), "Cross-field switch");
        row.findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        // Asserted right after the tap with no wait, so the offline refusal must show at once,
        // before any request is sent.
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }
}
