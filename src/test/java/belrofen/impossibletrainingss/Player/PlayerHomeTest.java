package belrofen.impossibletrainingss.Player;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Player.Fragment.HomeFragment;
import belrofen.impossibletrainingss.Player.Fragment.MyTrainerFragment;
import belrofen.impossibletrainingss.Player.Fragment.PlayerAboutFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayerHomeTest extends PlayerTest {

    /** J21: the player's home shows the player; its tabs reach the trainer list and About. */
    @Test
    public void homeShowsThePlayerAndTabsReachTrainersAndAbout() {
        logInPlayer();
        assertTrue(page() instanceof HomeFragment);
        assertEquals("Home", title());
        // The player's details arrive from a request, so the test waits for them rather than
        // reading them at once.
        waitFor(screen(), "Paul Striker");
        waitFor(screen(), "player@example.com");

        // Tab 1 is the trainer list and tab 2 is About.
        tab(1);
        assertTrue(page() instanceof MyTrainerFragment);
        waitFor(screen(), "Tom Coach");

        tab(2);
        assertTrue(page() instanceof PlayerAboutFragment);
        waitFor(screen(), "player@example.com");
        waitFor(screen(), "5550101");
    }

    /** J25: Home's Messaging -> the player's trainers -> the trainer's row opens the chat with him. */
    @Test
    public void messagingOpensTheChatWithTheTrainer() {
        logInPlayer();
        tap(screen(), "Messaging");
        assertEquals("Messaging", title());
        tap(screen(), "Tom Coach");

        Intent chat = lastStarted();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        MessageActivity messages = open(chat, MessageActivity.class);
        waitFor(messages.getWindow().getDecorView(), "Tom");
        waitFor(messages.getWindow().getDecorView(), "Welcome to the team, Paul!");

        // The chat is a separate activity. The home's back image leaves its Messaging page.
        back();
        assertTrue(page() instanceof HomeFragment);
    }

    /** Offline, each page that asks the server says so instead. */
    @Test
    public void offlinePagesSaySo() {
        logInPlayer();
        goOffline();

        tap(screen(), "Training Log");
        // The two pages word the message differently, and each assertion keeps that page's
        // wording.
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        tap(screen(), "Workout Logs");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Goes back twice, from Workout Logs to Training and then to Home, where Messaging is.
        back();
        back();
        tap(screen(), "Messaging");
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    /** A token the server no longer knows ("expired") ends the session and opens the login screen. */
    @Test
    public void expiredSessionGoesBackToLogin() {
        logInPlayer();
        // Forgets the token handed out at login, so the next request is refused as expired.
        ApiServer.reset();

        tap(screen(), "Training Log");
        waitUntil(() -> "expired".equals(ShadowToast.getTextOfLatestToast()));
        backToLogin(home);
    }

    /** Leaving the home while a trainer list loads and the session has expired ends quietly. */
    @Test
    public void leavingWhileTheTrainerListsLoad() {
        ActivityController<PlayerHomeActivity> controller = logInPlayerToLeave();
        ApiServer.reset();
        // Holding this lock keeps the server from answering until the block ends, so the reply's
        // callback runs on a destroyed home.
        synchronized (ApiServer.start()) { // the server answers once the user has left
            tab(1);
            controller.pause().stop().destroy();
        }
        answered();

        // The same check is repeated for the Messaging page's trainer list.
        controller = logInPlayerToLeave();
        ApiServer.reset();
        synchronized (ApiServer.start()) {
            tap(screen(), "Messaging");
            controller.pause().stop().destroy();
        }
        answered();
        // No toast at all means neither late callback told a user who had already left.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void tab(int position) {
        ((TabLayout) home.findViewById(R.id.tabLayoutPlayerHome)).getTabAt(position).select();
        idle();
    }
}
