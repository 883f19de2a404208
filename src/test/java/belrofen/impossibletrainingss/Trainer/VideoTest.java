/*
 * Follows the player's Training Log down to the Passing items and checks each item's video icon.
 * openPassingItems taps through three list levels, waiting after each for the next row and for
 * loading to finish, and videoIcon finds the icon next to an item's name. One test checks the
 * intent that starts the player; the other points the video service at an unreachable address and
 * then goes offline to see each error message.
 */
package belrofen.impossibletrainingss.Trainer;

import android.content.Intent;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.PlayVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J20: an item's video, from the player's training list (SkillsItemFragment). */
public class VideoTest extends AppTest {

    @Test
    public void videoIconPlaysThe360pStreamTitledWithTheItem() {
        PlayerHomeActivity home = openPassingItems();
        // An item without a video keeps its icon invisible rather than gone.
        assertEquals(View.INVISIBLE, videoIcon(home, "One-touch passing").getVisibility());
        videoIcon(home, "Wall passes").performClick();

        Intent started = lastStarted();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        // The path is the service base from the system property, then the media id, then the 360p
        // file.
        assertEquals(System.getProperty("vimeo.base.url") + "/media/100000001/360p.mp4", started.getStringExtra("videoPath"));
        PlayVideoActivity player = open(started, PlayVideoActivity.class);
        assertEquals("Wall passes", text(player, R.id.txtVideoNamePV));
    }

    @Test
    public void videoThatCannotBeFetchedShowsWhy() {
        PlayerHomeActivity home = openPassingItems();
        String service = System.getProperty("vimeo.base.url");
        // Port 1 on loopback gives a failed fetch; the finally block puts the real address back so
        // later steps use it.
        System.setProperty("vimeo.base.url", "http://127.0.0.1:1");
        try {
            videoIcon(home, "Wall passes").performClick();
            waitUntil(() -> "Error in Parsing URL".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("vimeo.base.url", service);
        }
        goOffline();
        videoIcon(home, "Wall passes").performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the tap shows the toast and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Player home, Training Log, the Technical section, the Passing skill, its Short passing group opened. */
    private static PlayerHomeActivity openPassingItems() {
        PlayerHomeActivity home = open(logIn("player", "secret2"), PlayerHomeActivity.class);
        View screen = home.getWindow().getDecorView();
        home.findViewById(R.id.layout_training_log).performClick();
        for (String row : new String[]{"Technical", "Passing", "Short passing"}) {
            // Each tap loads the next level, so the row must exist and loading must be done before
            // it is tapped.
            waitUntil(() -> find(screen, row) != null && loaded(home));
            tap(screen, row);
        }
        waitFor(screen, "Wall passes");
        return home;
    }

    private static View videoIcon(PlayerHomeActivity home, String item) {
        View name = find(home.getWindow().getDecorView(), item);
        // The icon is a sibling of the name, found through the name's parent.
        return ((View) name.getParent()).findViewById(R.id.videoPlay);
    }
}
