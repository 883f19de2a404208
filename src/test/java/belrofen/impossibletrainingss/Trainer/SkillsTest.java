/*
 * Follows a player's training from their profile to the section's SkillsActivity, then to one
 * skill's SkillsAndMethodsSubPartActivity. openSection, openSkill and item each find a row by its
 * text and tap it. The main test assigns an item with a note and then reads the stub's check and
 * note store. Other tests feed the adapter a group without an item list, tap with no network and
 * open screens after the stub has forgotten the session. All of them rely on the tall screen from
 * @Config, so the rows the tests look for are laid out.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubDataModel;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;
import belrofen.impossibletrainingss.Trainer.adapters.SkillsMethodsSubRVAdapter;

import static org.junit.Assert.assertEquals;

/** J16 a player's skills and methods, assigning an item to that player, and their rules. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of these short lists shows without scrolling
public class SkillsTest extends TrainerTest {

    /**
     * The tap goes to the row's card view, which opens SkillsActivity.
     */
    private static SkillsActivity openSection(ViewPlayerProfileActivity profile, String section) {
        View row = row(profile.findViewById(R.id.rvTrainingSection), section);
        return tapOpen(row.findViewById(R.id.rvTraningSectionCV), SkillsActivity.class);
    }

    private static SkillsAndMethodsSubPartActivity openSkill(SkillsActivity skills, String skill) {
        View row = row(skills.findViewById(R.id.rvSkillsMethods), skill);
        return tapOpen(row.findViewById(R.id.rlSkillMethod), SkillsAndMethodsSubPartActivity.class);
    }

    /** Opens the method group and returns its item's row. */
    private static View item(SkillsAndMethodsSubPartActivity methods, String group, String item) {
        // Tapping the group's left icon expands it. The group row is looked up again to reach its
        // nested item list.
        row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rlLeftIconSMS_CV).performClick();
        return row(row(methods.findViewById(R.id.rvsubPartSkills), group).findViewById(R.id.rvMySMSItems), item);
    }

    @Test
    public void trainerAssignsAnItemWithANoteToThePlayer() {
        SkillsActivity skills = openSection(playerProfile(), "Technical");
        // The section row shows 0/4, the sum of its skills' counts: Passing 0/3 plus Shooting 0/1.
        assertShows(row(skills.findViewById(R.id.rvSkillsMethods), "Shooting"), "Technical\n0/4\n0.7 hours trained\nPassing\n0/3\nShooting\n0/1");

        SkillsAndMethodsSubPartActivity methods = openSkill(skills, "Passing");
        assertShows(row(methods.findViewById(R.id.rvsubPartSkills), "Long passing"), "Short passing\n1/2\nLong passing\n0/1");
        View item = item(methods, "Short passing", "One-touch passing");
        item.findViewById(R.id.imgSMSisChekedBytrainer).performClick();

        Dialog note = dialogWith(R.id.txtSaveNote);
        // The note dialog for a single player hides the user list.
        assertEquals(View.GONE, note.findViewById(R.id.userListRv).getVisibility());
        type(note.getWindow().getDecorView(), R.id.edtEditNoteMsg, "Ten minutes every day.");
        note.findViewById(R.id.txtSaveNote).performClick();
        waitUntil(() -> !note.isShowing());

        // After the save, the item shows imgSMSisUnChekedBytrainer, and the stub's check(2, 2,
        // "tcheck") reads "1".
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgSMSisUnChekedBytrainer).getVisibility());
        // The note is stored as the first message of the room that noteRoomOf(2, 2) gives.
        assertEquals("1", ApiServer.check(2, 2, "tcheck"));
        assertEquals("Ten minutes every day.", ApiServer.notes(ApiServer.noteRoomOf(2, 2)).get(0).message);
    }

    @Test
    public void groupWithoutAnItemListCountsNone() {
        SkillsAndMethodsSubPartActivity methods = openSkill(openSection(playerProfile(), "Technical"), "Passing");
        ArrayList<SkillsAndMethodsSubDataModel> groups = new ArrayList<>();
        // The group is parsed from JSON with a count of "0" and no item list, and is placed as the
        // only group in a new adapter.
        groups.add(new Gson().fromJson("{\"id\":9,\"name\":\"Drills\",\"count\":\"0\"}", SkillsAndMethodsSubDataModel.class));
        RecyclerView list = methods.findViewById(R.id.rvsubPartSkills);
        list.setAdapter(new SkillsMethodsSubRVAdapter(methods, groups, "2", ""));
        View group = row(list, "Drills");
        // With no item list, the count reads 0/0, and tapping the group gives "Not available"
        // instead of expanding it.
        assertEquals("0/0", ((TextView) group.findViewById(R.id.countTv)).getText().toString());
        group.findViewById(R.id.rlLeftIconSMS_CV).performClick();
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skillsScreensOffline() {
        ViewPlayerProfileActivity profile = playerProfile();
        SkillsAndMethodsSubPartActivity methods = openSkill(openSection(profile, "Technical"), "Passing");
        View item = item(methods, "Long passing", "Cross-field switch");
        goOffline();
        item.findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // The offline tap leaves the stub's check at "0".
        assertEquals("0", ApiServer.check(2, 3, "tcheck"));

        SkillsActivity physical = openSection(profile, "Physical");
        assertEquals("Please check your internet connectivity.", ShadowToast.getTextOfLatestToast());
        // Opening a section offline shows the connectivity toast, and the list gets no rows.
        assertEquals(0, ((RecyclerView) physical.findViewById(R.id.rvSkillsMethods)).getChildCount());
    }

    @Test
    public void skillsScreensWithAnExpiredSessionGoToLogin() {
        ViewPlayerProfileActivity profile = playerProfile();
        ApiServer.reset(); // the server forgets the session
        // First case: the section screen, opened after the stub is reset, goes to login while
        // loading.
        backToLogin(openSection(profile, "Technical"));

        SkillsActivity skills = openSection(playerProfile(), "Technical");
        // Finding the row makes sure the list has loaded before the stub is reset.
        row(skills.findViewById(R.id.rvSkillsMethods), "Passing");
        ApiServer.reset();
        backToLogin(openSkill(skills, "Passing"));
    }
}
