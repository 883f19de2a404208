package belrofen.impossibletrainingss.Player;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Player.Fragment.HomeFragment;
import belrofen.impossibletrainingss.Player.Fragment.SkillsFragment;
import belrofen.impossibletrainingss.Player.Fragment.SkillsItemFragment;
import belrofen.impossibletrainingss.Player.Fragment.TrainingFragment;
import belrofen.impossibletrainingss.Player.Fragment.WorkoutLogsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayerTrainingTest extends PlayerTest {

    /**
     * J22: Home -> Training -> a section -> a skill -> a group's items; the player's tick boxes go to
     * the server, the trainer's is read-only, and the back image goes one step back at a time.
     */
    @Test
    public void trainingReachesItemsAndTicksReachTheServer() {
        logInPlayer();
        tap(screen(), "Training Log");
        assertTrue(page() instanceof TrainingFragment);
        assertEquals("Training", title());
        waitFor(screen(), "Physical");

        tap(screen(), "Technical");
        assertTrue(page() instanceof SkillsFragment);
        assertEquals("Technical", title());
        // Passing starts with none of its 3 items done.
        assertEquals("0/3", ((TextView) row(screen(), "Passing").findViewById(R.id.countTv)).getText().toString());

        tap(screen(), "Passing");
        assertTrue(page() instanceof SkillsItemFragment);
        assertEquals("Passing", title());
        tap(screen(), "Short passing");
        View wallPasses = row(screen(), "Wall passes");
        // Box 2 is seeded as ticked, so its ticked image shows.
        assertEquals(View.VISIBLE, wallPasses.findViewById(R.id.secondPCheck).getVisibility());

        // Seeded: Wall passes has boxes 1 and 2 ticked; ticking the third completes it.
        wallPasses.findViewById(R.id.thirdPUnCheck).performClick();
        waitUntil(() -> "1".equals(ApiServer.check(2, 1, "pcheck3")));
        // The count is items done over items in the group: completing Wall passes makes 1 of 2.
        waitFor(screen(), "1/2");
        // The row is looked up again because the reload after the tick may have replaced its
        // views.
        row(screen(), "Wall passes").findViewById(R.id.firstPCheck).performClick();
        waitUntil(() -> "0".equals(ApiServer.check(2, 1, "pcheck1")));
        waitFor(screen(), "0/2");
        // Unticking puts the unticked image back.
        assertEquals(View.VISIBLE, row(screen(), "Wall passes").findViewById(R.id.firstPUnCheck).getVisibility());

        row(screen(), "One-touch passing").findViewById(R.id.imgSMSisChekedBytrainer).performClick();
        assertEquals("This check only for trainer so you can't check this.", ShadowToast.getTextOfLatestToast());
        // The player's tap on the trainer's box never reaches the server.
        assertEquals("0", ApiServer.check(2, 2, "tcheck"));

        back();
        assertTrue(page() instanceof SkillsFragment);
        assertEquals("Technical", title());
        back();
        assertTrue(page() instanceof TrainingFragment);
        back();
        assertTrue(page() instanceof HomeFragment);
    }

    /** J23: Training -> Workout Logs lists the server's days, or says there are none; an item leads to its group's items. */
    @Test
    public void workoutLogsListTheDaysAndLeadToTheItem() {
        logInPlayer();
        tap(screen(), "Training Log");
        tap(screen(), "Workout Logs");
        assertTrue(page() instanceof WorkoutLogsFragment);
        assertEquals("Workout Logs", title());

        tap(screen(), "WORKOUT 02/03/2020");
        tap(screen(), "Wall passes");
        assertTrue(page() instanceof SkillsItemFragment);
        // The item's own group opens by itself.
        waitFor(screen(), "One-touch passing");
        assertEquals("Wall passes", title());

        // A paid player with no logs yet is told so.
        home = open(logIn("keeper", "secret4"), PlayerHomeActivity.class);
        tap(screen(), "Training Log");
        tap(screen(), "Workout Logs");
        waitUntil(() -> "You don't have any workout logs.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sections that failed to load, or were refused, are fetched again on the next visit. */
    @Test
    public void trainingFetchesAgainAfterAFailedLoad() {
        logInPlayer();
        // The first visit fails, and the page must not keep that failure as loaded.
        ApiServer.breakRoute("training_sections", true);
        tap(screen(), "Training Log");
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        back();

        // The refused visit ends the session. The fresh login must fetch the sections again.
        ApiServer.reset();
        tap(screen(), "Training Log");
        waitUntil(() -> "expired".equals(ShadowToast.getTextOfLatestToast()));
        backToLogin(home);
        logInPlayer();
        tap(screen(), "Training Log");
        waitFor(screen(), "Physical");
    }

    /** Leaving the home before the sections answer (the session has expired) ends quietly. */
    @Test
    public void leavingBeforeTheSectionsAnswer() {
        ActivityController<PlayerHomeActivity> controller = logInPlayerToLeave();
        ApiServer.reset();
        synchronized (ApiServer.start()) { // the server answers once the user has left
            tap(screen(), "Training Log");
            controller.pause().stop().destroy();
        }
        answered();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A refresh of the skills, a tick or a reload of the items, and a refresh of the workout logs
     * that fail say so and keep the list shown, which still leads on; so does a first load that fails.
     */
    @Test
    public void failedRequestsSaySoAndKeepTheList() {
        logInPlayer();
        tap(screen(), "Training Log");
        tap(screen(), "Technical");
        // The second refresh breaks the route the other way, and the list must survive that too.
        refresh("Passing", "topics", true);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        refresh("Passing", "topics", false);

        tap(screen(), "Passing");
        assertTrue(page() instanceof SkillsItemFragment);
        tap(screen(), "Short passing");
        // Clears earlier toasts so that a stale Network error can't satisfy the wait.
        ShadowToast.reset();
        ApiServer.breakRoute("methods", false);
        row(screen(), "Wall passes").findViewById(R.id.thirdPUnCheck).performClick();
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        // Only the reload after the tick failed: the tick itself reached the server.
        assertEquals("1", ApiServer.check(2, 1, "pcheck3"));
        ShadowToast.reset();
        // This time the tick's own request fails.
        ApiServer.breakRoute("update_item_player", true);
        row(screen(), "One-touch passing").findViewById(R.id.firstPUnCheck).performClick();
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        // The items stay shown after both failures.
        waitFor(screen(), "Wall passes");

        ShadowToast.reset();
        // Breaks the items' first load, so reopening Passing fails.
        ApiServer.breakRoute("methods", true);
        back();
        tap(screen(), "Passing");
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        back();
        back();

        tap(screen(), "Workout Logs");
        refresh("WORKOUT 02/03/2020", "my_workout_log", true);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // The logs kept after the failed refresh still open their day.
        tap(screen(), "WORKOUT 02/03/2020");
        waitFor(screen(), "Wall passes");
    }

    /**
     * Once the page's list shows the text, breaks the route (as ApiServer.breakRoute), pulls the list
     * down, as a swipe does, and waits for the answer; the list still shows the text.
     */
    private void refresh(String shown, String route, boolean drop) {
        waitFor(screen(), shown);
        ApiServer.breakRoute(route, drop);
        SwipeRefreshLayout swipe = page().getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is in a private field, so it is called directly with the spinner
        // shown, as a swipe would leave it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        answered();
        waitFor(screen(), shown);
    }
}
