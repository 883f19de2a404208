package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainingOverviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J17 the training overview: the whole catalogue, an item given to players picked in a dialog. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of these short lists shows without scrolling
public class TrainingOverviewTest extends TrainerTest {

    private SkillsAndMethodsSubPartActivity methods;

    /** Training tab, "Training Overview", "Technical", "Passing". */
    private void openPassing() {
        TrainerHomeActivity home = trainingTab();
        TrainingOverviewActivity overview = tapOpen(home.findViewById(R.id.txtTrainingOverviewTFT), TrainingOverviewActivity.class);
        View section = row(overview.findViewById(R.id.rvTrainingOverview), "Technical");
        assertShows(section, "Technical\nPhysical\n");
        SkillsActivity skills = tapOpen(section.findViewById(R.id.rvTraningSectionCV), SkillsActivity.class);
        View skill = row(skills.findViewById(R.id.rvSkillsMethods), "Passing");
        assertShows(skill, "Technical\nPassing\n3\nShooting\n1\n");
        methods = tapOpen(skill.findViewById(R.id.rlSkillMethod), SkillsAndMethodsSubPartActivity.class);
    }

    /** Opens the method group, taps the item's tick and returns the player picker. */
    private Dialog tick(String group, String item) {
        row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rlLeftIconSMS_CV).performClick();
        View row = row(row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rvMySMSItems), item);
        row.findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        return dialogWith(R.id.userListRv);
    }

    @Test
    public void trainerGivesAnItemToThePlayersPicked() {
        openPassing();
        assertShows(row(methods.findViewById(R.id.rvsubPartSkills), "Long passing"), "Passing\nShort passing\n2\nLong passing\n1\n");
        Dialog picker = tick("Short passing", "One-touch passing");
        View paul = row(picker.findViewById(R.id.userListRv), "Paul Striker");
        paul.findViewById(R.id.white_check_box).performClick();
        assertEquals(View.VISIBLE, paul.findViewById(R.id.green_check_box).getVisibility());
        picker.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !picker.isShowing());

        assertEquals("1", ApiServer.check(2, 2, "tcheck"));
        assertEquals(0, ApiServer.noteRoomOf(2, 2)); // no note was written
    }

    @Test
    public void anErrorReplyLeavesTheOverviewToAskAgainOnReturn() {
        logIn("trainer", "secret1");
        ApiServer.reset(); // the server no longer knows the token: its reply has no data
        ActivityController<TrainingOverviewActivity> controller = Robolectric.buildActivity(TrainingOverviewActivity.class).setup();
        waitUntil(() -> loaded(controller.get()));
        controller.pause().stop().restart().start().resume();
        assertFalse(loaded(controller.get()));
        waitUntil(() -> loaded(controller.get()));
    }

    @Test
    public void playerPickerRules() {
        openPassing();
        // A player who has the item already shows grey.
        Dialog picker = tick("Short passing", "Wall passes");
        View paul = row(picker.findViewById(R.id.userListRv), "Paul Striker");
        assertEquals(View.VISIBLE, paul.findViewById(R.id.grey_check_box).getVisibility());
        assertEquals(View.GONE, paul.findViewById(R.id.white_check_box).getVisibility());
        picker.findViewById(R.id.imgCloseEditNotePOP).performClick();

        // Saved with nobody picked, nobody gets the item.
        Dialog nobody = tick("Long passing", "Cross-field switch");
        row(nobody.findViewById(R.id.userListRv), "Paul Striker");
        nobody.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !nobody.isShowing());
        assertEquals("0", ApiServer.check(2, 3, "tcheck"));

        goOffline();
        View row = row(row(methods.findViewById(R.id.rvsubPartSkills), "Long passing").findViewById(R.id.rvMySMSItems), "Cross-field switch");
        row.findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }
}
