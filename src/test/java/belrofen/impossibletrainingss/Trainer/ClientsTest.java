/*
 * Walks a trainer from the home screen to the clients list, a client's contact dialog and that
 * client's profile. It checks the details shown and the intents started for mail, phone and the
 * admin contact. clientsList sets the home and clients fields, and started reads the intents that
 * the clients screen started, so clientsList or contactDialog must run before started. Phone taps
 * are checked with and without the CALL_PHONE grant and with no dialer app. Offline runs check
 * that both screens report the lost connection and leave their lists empty.
 */
package belrofen.impossibletrainingss.Trainer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belrofen.impossibletrainingss.Models.TrainerPlayersDataModel;
import belrofen.impossibletrainingss.Trainer.Activity.MyClientsTrainerActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ViewPlayerProfileActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 clients list and contact dialog, J13 a player's profile, and their rules. */
public class ClientsTest extends TrainerTest {

    /**
     * Set by clientsList; the offline test reuses home to reopen the clients screen.
     */
    private TrainerHomeActivity home;
    private MyClientsTrainerActivity clients;

    /** Home, Training tab, My Clients: the list as the server gives it. */
    private RecyclerView clientsList() {
        home = home();
        clients = tapOpen(home.findViewById(R.id.txtMyClientsTFT), MyClientsTrainerActivity.class);
        waitUntil(() -> loaded(clients));
        return clients.findViewById(R.id.rvMyClients);
    }

    /** Taps the first client row and returns its contact dialog. */
    private Dialog contactDialog() {
        // The first row is Paul Striker, as the list check shows, so the dialog and the profile
        // opened from it are his.
        clientsList().getChildAt(0).findViewById(R.id.llMyPlayercv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The screen the clients list asked for; for a chooser, the intent it offers. */
    private Intent started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // returns the next intent or null.
        Intent next = shadowOf(clients).getNextStartedActivity();
        // A chooser is unwrapped to the intent it offers, so callers can check the real action and
        // data.
        return next != null && Intent.ACTION_CHOOSER.equals(next.getAction())
                ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    @Test
    public void clientRowsAndTheirContactDialog() {
        RecyclerView list = clientsList();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Paul Striker\nActive\nKim Keeper\nActive\n", texts(list));

        Dialog dialog = contactDialog();
        assertEquals("Paul Striker\nEmail\nplayer@example.com\nPhone\n5550101\nView profile\n",
                texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.txtPlayermailOnDialog).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the address alone.
        assertEquals("player@example.com", mail.getData().getSchemeSpecificPart());

        // Granting CALL_PHONE first makes the phone tap start the dial intent instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.txtPlayerPhoneOnDialog).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101", dial.getDataString());
    }

    @Test
    public void phoneOnADeviceWithNoDialerDoesNothing() {
        Dialog dialog = contactDialog();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers ACTION_DIAL
        dialog.findViewById(R.id.txtPlayerPhoneOnDialog).performClick();
        // With activity checking on, no intent is recorded, and the dialog stays open.
        assertNull(started());
        assertTrue(dialog.isShowing());
        ViewPlayerProfileActivity profile = playerProfile(); // the profile's phone, the same way
        profile.findViewById(R.id.txtPhonePDP).performClick();
        assertNull(started());
        assertFalse(profile.isFinishing());
    }

    /**
     * A RecyclerView lays out only the rows that fit, so the tall screen lets texts read all four
     * section rows.
     */
    @Test
    @Config(qualifiers = "h1000dp") // room for every section row
    public void playerProfileShowsDetailsAndSections() {
        Dialog dialog = contactDialog();
        dialog.findViewById(R.id.btnViewPlayerProfile).performClick();
        // Viewing the profile closes the dialog and passes the client model in the playerModel
        // extra, with id 2 for Paul.
        assertFalse(dialog.isShowing());
        Intent next = lastStarted();
        assertEquals(2, ((TrainerPlayersDataModel) next.getSerializableExtra("playerModel")).getId());
        ViewPlayerProfileActivity profile = open(next, ViewPlayerProfileActivity.class);
        waitUntil(() -> loaded(profile));
        assertEquals("Paul Striker", text(profile, R.id.txtUserNameVPA));
        assertEquals("player@example.com", text(profile, R.id.txtEmailPDP));
        assertEquals("5550101", text(profile, R.id.txtPhonePDP));
        assertEquals("03/02/2020", text(profile, R.id.txtStartDatePDP));
        assertEquals("Workout Logs\nTechnical\nPhysical\nMessaging\n", texts(profile.findViewById(R.id.rvTrainingSection)));

        profile.findViewById(R.id.btnContactAdminVPA).performClick();
        Intent chooser = lastStarted();
        assertEquals("cs@company.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
    }

    @Test
    public void contactDialogWithoutCallPermissionOrPicture() {
        Dialog dialog = contactDialog();
        dialog.findViewById(R.id.txtPlayerPhoneOnDialog).performClick();
        // Without the grant, the tap asks for CALL_PHONE. The next call returns null, so no dial
        // intent followed the request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertNull(started());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(clients).getLastRequestedPermission().requestedPermissions);
        dialog.findViewById(R.id.profile_imageonDialog).performClick();
        // Paul has no picture, so the full view is refused with a toast and nothing is started.
        assertEquals("You don't have any pic for full view.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void offlineClientsAndPlayerProfileSayCheckConnectivity() {
        Dialog dialog = contactDialog();
        // The device goes offline only after the dialog, so the clients list had already loaded
        // while online.
        goOffline();
        ViewPlayerProfileActivity profile = tapOpen(dialog.findViewById(R.id.btnViewPlayerProfile), ViewPlayerProfileActivity.class);
        assertEquals("Please check your internet connectivity", ShadowToast.getTextOfLatestToast());
        assertEquals("", texts(profile.findViewById(R.id.rvTrainingSection)));

        clients = tapOpen(home.findViewById(R.id.txtMyClientsTFT), MyClientsTrainerActivity.class);
        // The two screens' offline messages differ only in the final period, so each one is
        // matched exactly.
        assertEquals("Please check your internet connectivity.", ShadowToast.getTextOfLatestToast());
        assertEquals("", texts(clients.findViewById(R.id.rvMyClients)));
    }
}
