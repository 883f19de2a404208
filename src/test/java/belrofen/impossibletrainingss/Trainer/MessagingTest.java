/*
 * Exercises the trainer's MessagingActivity, opened from the Training tab of the home screen,
 * against the ApiServer stub. Each test picks receivers in the "Select players" dialog through
 * tick and done, types into the private or group tab and sends. It then reads the toast, the
 * cleared fields and the stub's message rooms through lastMessage. Other tests cover the send
 * rules: text first, then a receiver, then the network. They also cover a players list that never
 * answers, send routes that answer with an error page, and a session the stub has forgotten. Ids 2
 * and 4 are Paul and Kim, and the sender is user 1.
 */
package belrofen.impossibletrainingss.Trainer;

import android.support.design.widget.TabLayout;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;
import apistub.Store;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Trainer.Activity.MessagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J18: the trainer's messaging centre, a private message to one player and a group message to several. */
public class MessagingTest extends TrainerTest {

    @Test
    public void privateMessageGoesToTheOnePlayerPicked() {
        MessagingActivity messaging = openMessaging();
        messaging.findViewById(R.id.edtPrivateMsgTo).performClick();
        // In the private picker a later tick replaces the earlier one: Paul then Kim leaves only
        // "Kim" in the field.
        tick("Paul");
        tick("Kim");
        done();
        assertEquals("Kim", text(messaging, R.id.edtPrivateMsgTo));

        type(messaging, R.id.messageEt, "Extra keeper session on Friday.");
        messaging.findViewById(R.id.btnSendPrivateMsg).performClick();
        waitUntil(() -> "Successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        // Concatenating both fields lets one assert prove that the text and the receiver were both
        // emptied.
        assertEquals("", text(messaging, R.id.messageEt) + text(messaging, R.id.edtPrivateMsgTo));
        assertNull(shadowOf(messaging).getNextStartedActivity());

        assertEquals("Extra keeper session on Friday.", lastMessage(1, 4).message);
        // Paul's room with the trainer still holds a single message, so the send went only to Kim.
        assertEquals(1, ApiServer.messages(ApiServer.messageRoomOf(1, 2)).size());
        // The "keeper" account receives the message to Kim, and it appears first among that chat's
        // rows.
        MessageActivity chat = ChatTest.openChatAs("keeper", "secret4");
        assertEquals("Extra keeper session on Friday.", ChatTest.rows(chat).split("\n")[0]);
    }

    @Test
    public void groupMessageGoesToEveryPlayerPicked() {
        MessagingActivity messaging = openMessaging();
        ((TabLayout) messaging.findViewById(R.id.tabLayoutMessaging)).getTabAt(1).select();
        messaging.findViewById(R.id.edtGroupMsgTo).performClick();
        tick("Paul");
        tick("Kim");
        done();
        // The group picker keeps every tick and joins the names in tick order with ", ".
        assertEquals("Paul, Kim", text(messaging, R.id.edtGroupMsgTo));

        type(messaging, R.id.edtGroupMsgText, "No training on Monday.");
        messaging.findViewById(R.id.btnSendGroupMsg).performClick();
        waitUntil(() -> "Successfully sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(messaging, R.id.edtGroupMsgText) + text(messaging, R.id.edtGroupMsgTo));

        // Each picked player's room ends with the new text, and the stored sender_id is 1 for
        // both.
        for (int player : new int[]{2, 4}) {
            assertEquals("No training on Monday.", lastMessage(1, player).message);
            assertEquals(1, lastMessage(1, player).sender_id);
        }
    }

    @Test
    public void sendingNeedsTextAReceiverAndANetwork() {
        MessagingActivity messaging = openMessaging();
        messaging.findViewById(R.id.btnSendPrivateMsg).performClick();
        // Text is checked before the receiver: with both missing, the text toast comes first.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        type(messaging, R.id.messageEt, "Hello");
        messaging.findViewById(R.id.btnSendPrivateMsg).performClick();
        // Only once text is present does the missing receiver raise its toast. The trailing space
        // is part of the expected text.
        assertEquals("Please enter receiver name ", ShadowToast.getTextOfLatestToast());

        ((TabLayout) messaging.findViewById(R.id.tabLayoutMessaging)).getTabAt(1).select();
        messaging.findViewById(R.id.edtGroupMsgTo).performClick();
        // Closing the group picker with nothing ticked leaves the receiver empty, so the group
        // send fails the same receiver check.
        done();
        type(messaging, R.id.edtGroupMsgText, "Hello all");
        messaging.findViewById(R.id.btnSendGroupMsg).performClick();
        assertEquals("Please enter receiver name ", ShadowToast.getTextOfLatestToast());

        goOffline();
        messaging.findViewById(R.id.edtGroupMsgTo).performClick();
        // When offline, tapping the receiver field asks for the players list, and that request
        // fails at once with a toast.
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApiServer.messages(1).size());
        // Room 1 still holds its one message and messageRoomOf(1, 4) still gives 0, so none of
        // these attempts reached the stub.
        assertEquals(0, ApiServer.messageRoomOf(1, 4));
    }

    @Test
    public void privatePickerClosedWithBackNamesThePlayerTicked() {
        MessagingActivity messaging = openMessaging();
        messaging.findViewById(R.id.edtPrivateMsgTo).performClick();
        tick("Paul");
        done();
        messaging.findViewById(R.id.edtPrivateMsgTo).performClick();
        tick("Kim");
        // Leaving the picker with Back instead of Done still writes the last ticked name into the
        // field.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("Kim", text(messaging, R.id.edtPrivateMsgTo));
    }

    @Test
    public void privateTabWithoutReplyShowsNetworkError() {
        ApiServer.breakRoute("players", true); // the list gets no reply
        MessagingActivity messaging = openMessaging();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the wait below stand for the retry's own reply, not the first
        // failure.
        ShadowToast.reset();
        messaging.findViewById(R.id.edtPrivateMsgTo).performClick(); // asks for the list again
        // The wait also needs loaded, so the retried request has fully answered before the test
        // ends.
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(messaging));
    }

    @Test
    public void sendsAnsweredWithAnErrorPageShowNetworkError() {
        MessagingActivity messaging = helloToPaul();
        // The second argument differs from the players case: here the route answers, but with an
        // error page, as the test name says.
        ApiServer.breakRoute("send_message_to_clients", false);
        messaging.findViewById(R.id.btnSendPrivateMsg).performClick();
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(messaging));
        // A failed send keeps the typed text, so the trainer can send it again.
        assertEquals("Hello", text(messaging, R.id.messageEt));

        // Reset so that the group send must raise its own "Network error" toast.
        ShadowToast.reset();
        ((TabLayout) messaging.findViewById(R.id.tabLayoutMessaging)).getTabAt(1).select();
        messaging.findViewById(R.id.edtGroupMsgTo).performClick();
        tick("Kim");
        done();
        type(messaging, R.id.edtGroupMsgText, "Hello all");
        messaging.findViewById(R.id.btnSendGroupMsg).performClick();
        waitUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()) && loaded(messaging));
    }

    @Test
    public void expiredSessionGoesBackToLogin() {
        MessagingActivity messaging = helloToPaul();
        ApiServer.reset(); // the server forgets every session
        messaging.findViewById(R.id.btnSendPrivateMsg).performClick();
        // The send meets the forgotten session and shows the "expired" toast before the login
        // screen is started.
        waitUntil(() -> "expired".equals(ShadowToast.getTextOfLatestToast()));
        backToLogin(messaging);
        // Room 1 is unchanged, so the send was refused.
        assertEquals(1, ApiServer.messages(1).size());
    }

    /** From the trainer home's Training tab, its Messaging row; both tabs have loaded the players. */
    private static MessagingActivity openMessaging() {
        // The row is found by its visible text "Messaging" within the home's view pager.
        tap(trainingTab().findViewById(R.id.viewPagerTrainerHome), "Messaging");
        MessagingActivity messaging = open(lastStarted(), MessagingActivity.class);
        // The screen loads the players when it opens, so tests wait for that before picking
        // receivers.
        waitUntil(() -> loaded(messaging));
        return messaging;
    }

    /** The private tab with Paul picked and "Hello" typed, ready to send. */
    private static MessagingActivity helloToPaul() {
        MessagingActivity messaging = openMessaging();
        messaging.findViewById(R.id.edtPrivateMsgTo).performClick();
        tick("Paul");
        done();
        type(messaging, R.id.messageEt, "Hello");
        return messaging;
    }

    /** Ticks the player's box in the open "Select players" dialog. */
    private static void tick(String firstName) {
        // The row is matched by the player's first name inside the dialog's list. idle() lets the
        // click's posted work run before the next tick or Done.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.categoryRecycler), firstName).findViewById(R.id.checkBox).performClick();
        idle();
    }

    /** Closes the "Select players" dialog with its Done button. */
    private static void done() {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Done");
    }

    private static Store.Message lastMessage(int userId, int otherId) {
        List<Store.Message> messages = ApiServer.messages(ApiServer.messageRoomOf(userId, otherId));
        // The newest message is the last in the room's list. A room with no messages would make
        // get(-1) throw.
        return messages.get(messages.size() - 1);
    }
}
