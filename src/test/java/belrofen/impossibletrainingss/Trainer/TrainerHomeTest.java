/*
 * Checks the trainer's home screen, the notification setting and the profile picture viewer, using
 * Robolectric and the ApiServer stub. The home's outer tabs, Profile and Training, and the inner
 * Bio and My Clients tabs must show the stub trainer's data. Back on the Training tab must return
 * to Profile. Each settings test flips the SwitchButton and leaves the screen in a different way:
 * the close icon, Back, destroying the activity, or going offline. It then checks the stub user's
 * notification value and the copy kept by SessionManagement. The last test opens the picture in
 * ProfileActivity and steps the clock until Picasso has delivered the bitmap.
 */
package belrofen.impossibletrainingss.Trainer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belrofen.impossibletrainingss.R;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Player.Activity.ProfileActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SettingsActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J8 trainer home, J10 notification setting, J11 picture viewer. */
public class TrainerHomeTest extends TrainerTest {

    @Test
    public void homeShowsProfileBioClientsAndTraining() {
        TrainerHomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tabLayoutTrainerHome);
        assertEquals("Profile", tabs.getTabAt(0).getText());
        assertEquals("Training", tabs.getTabAt(1).getText());
        assertEquals("Tom Coach", text(home, R.id.txtUserNameHPT));
        TabLayout inner = home.findViewById(R.id.tabLayoutTHF);
        assertEquals("Bio", inner.getTabAt(0).getText());
        assertEquals("My Clients", inner.getTabAt(1).getText());
        assertEquals("Football coach for ten years.", text(home, R.id.txtBioBTF));
        assertEquals("trainer@example.com", text(home, R.id.txtEmailBTF));
        assertEquals("5550100", text(home, R.id.txtPhoneBTF));
        String clients = texts(home.findViewById(R.id.rvMyClientsMCF));
        // The clients text is also the failure message, so a failing run shows what the list held.
        assertTrue(clients, clients.contains("Paul Striker\nActive"));

        tabs.getTabAt(1).select();
        ViewPager pager = home.findViewById(R.id.viewPagerTrainerHome);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(home.findViewById(R.id.txtMyClientsTFT).getRootView()).contains("Training Overview\nMessaging\nMy Clients"));
        // On the Training tab, Back switches to tab 0 and does not finish the home.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
    }

    @Test
    public void notificationSettingIsSavedOnServerAndSession() {
        TrainerHomeActivity home = home();
        SettingsActivity settings = tapOpen(home.findViewById(R.id.txtHomeSettingsHPT), SettingsActivity.class);
        SwitchButton button = settings.findViewById(R.id.switch_button);
        // The switch starts on, which matches the stub user's notification value of "1".
        assertTrue(button.isChecked());
        button.performClick();
        settings.findViewById(R.id.imgCloseSettingT).performClick();
        // Closing with the icon finishes only after the save has answered, so both stored values
        // can be read right after.
        waitUntil(settings::isFinishing);
        assertEquals("0", ApiServer.user("trainer").notification);
        assertEquals("0", new SessionManagement(home).getUserNotificationStatus());

        settings = tapOpen(home.findViewById(R.id.txtHomeSettingsHPT), SettingsActivity.class);
        SwitchButton again = settings.findViewById(R.id.switch_button);
        assertFalse(again.isChecked());
        again.performClick();
        settings.onBackPressed();
        // Back finishes the screen at once, while the save is still under way, so the test waits
        // for the session value.
        assertTrue(settings.isFinishing());
        waitUntil(() -> "1".equals(new SessionManagement(home).getUserNotificationStatus()));
        assertEquals("1", ApiServer.user("trainer").notification);
    }

    @Test
    public void settingsLeftByBackTakesItsDialogAlongAndStillSaves() {
        TrainerHomeActivity home = home();
        // Built through its own controller so the activity can be destroyed right after Back.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.switch_button).performClick();
        settings.onBackPressed();
        controller.pause().stop().destroy();
        // loaded is already true once the screen is destroyed. The save still completes afterwards
        // and writes "0" to both the session and the stub.
        assertTrue(loaded(settings));
        waitUntil(() -> "0".equals(new SessionManagement(home).getUserNotificationStatus()));
        assertEquals("0", ApiServer.user("trainer").notification);
    }

    @Test
    public void settingsOfflineStaysOpenAndSavesNothing() {
        SettingsActivity settings = tapOpen(home().findViewById(R.id.txtHomeSettingsHPT), SettingsActivity.class);
        goOffline();
        settings.findViewById(R.id.switch_button).performClick();
        settings.findViewById(R.id.imgCloseSettingT).performClick();
        // Offline, closing shows a toast, keeps the screen open and leaves the stub's value at
        // "1".
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals("1", ApiServer.user("trainer").notification);
    }

    @Test
    public void profilePictureOpensFullSize() {
        TrainerHomeActivity home = home();
        home.findViewById(R.id.profile_imageHPT).performClick();
        Intent viewer = lastStarted();
        assertEquals(ProfileActivity.class.getName(), viewer.getComponent().getClassName());
        // The image path is the api.base.url system property followed by "/pics/trainer.png".
        assertEquals(System.getProperty("api.base.url") + "/pics/trainer.png", viewer.getStringExtra("imagePath"));

        ProfileActivity profile = open(viewer, ProfileActivity.class);
        ImageView picture = profile.findViewById(R.id.imgFullProfile);
        // Picasso hands finished pictures to the screen in batches, 200 ms apart on the clock.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // Each pass steps the main looper by 200 ms. The loop ends once the image view's
            // bitmap is 200 pixels wide.
            return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 200;
        });
        profile.findViewById(R.id.imgCloseProfile).performClick();
        // The close icon finishes the viewer.
        assertTrue(profile.isFinishing());
    }
}
