/*
 * Opens the player's one-to-one chat with the trainer through the player home. It checks the
 * thread, sending a message, creating a room on the first message, an empty message, an expired
 * session and failed requests. Each test logs in through openChatAs, then compares screen text
 * with the rooms and messages ApiServer holds.
 */
package belrofen.impossibletrainingss.Trainer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;
import apistub.Store;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19: the one-to-one chat between a player and the trainer. */
public class ChatTest extends AppTest {

    @Test
    public void roomShowsItsMessagesAndTakesANewOne() {
        MessageActivity chat = openChatAs("player", "secret2");
        // The header gives Tom, and the one seeded row gives the message and its time; the two are
        // joined as one string.
        assertEquals("Tom\nWelcome to the team, Paul!\n01/03/2020 10:00\n", texts(chat.findViewById(R.id.headerText)) + rows(chat));

        type(chat, R.id.user_message, "Thanks, coach!");
        chat.findViewById(R.id.send_button).performClick();
        waitUntil(() -> rows(chat).contains("Thanks, coach!"));
        List<Store.Message> held = ApiServer.messages(1);
        // Room 1 now holds the seeded message and the new one, stored second with sender id 2 for
        // player.
        assertEquals(2, held.size());
        assertEquals("Thanks, coach!", held.get(1).message);
        assertEquals(2, held.get(1).sender_id);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The second row shows my_layout, the layout used for the user's own message.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.my_layout).getVisibility());
        // The input box is emptied once the send succeeds.
        assertEquals("", texts(chat.findViewById(R.id.user_message)).trim());

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void firstMessageOpensTheRoom() {
        // keeper has no room with the trainer yet, so the list starts empty.
        MessageActivity chat = openChatAs("keeper", "secret4");
        assertEquals("", rows(chat));
        type(chat, R.id.user_message, "Hi Tom, I'm new here.");
        chat.findViewById(R.id.send_button).performClick();
        waitUntil(() -> rows(chat).contains("Hi Tom, I'm new here."));
        // The room is looked up by the two user ids after the send, which shows the first message
        // created it.
        int room = ApiServer.messageRoomOf(4, 1);
        assertEquals("Hi Tom, I'm new here.", ApiServer.messages(room).get(0).message);

        type(chat, R.id.user_message, "See you on Monday.");
        chat.findViewById(R.id.send_button).performClick();
        waitUntil(() -> rows(chat).contains("See you on Monday."));
        // The second message reuses that room instead of opening another one.
        assertEquals(2, ApiServer.messages(room).size());
    }

    @Test
    public void emptyMessageAndExpiredSession() {
        MessageActivity chat = openChatAs("player", "secret2");
        // Empty input is refused at once, with no wait for a request.
        chat.findViewById(R.id.send_button).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());

        ApiServer.reset(); // the server forgets every session
        type(chat, R.id.user_message, "Are you there?");
        chat.findViewById(R.id.send_button).performClick();
        waitUntil(() -> "expired".equals(ShadowToast.getTextOfLatestToast()));
        backToLogin(chat);
        // The expired send stored nothing, so room 1 still holds only the seeded message.
        assertEquals(1, ApiServer.messages(1).size());
    }

    /** A load with no reply and a send answered by an error page say so; the typed text stays. */
    @Test
    public void failedLoadAndSendSaySo() {
        ApiServer.breakRoute("messages", true);
        MessageActivity chat = openChatAs("player", "secret2");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());

        // Clearing the toast record means the check below can only match a toast raised by the
        // send.
        ShadowToast.reset();
        ApiServer.breakRoute("send_message_individually", false);
        type(chat, R.id.user_message, "Are you there?");
        chat.findViewById(R.id.send_button).performClick();
        waitUntil(() -> loaded(chat));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // The typed text stays in the box after the failed send.
        assertEquals("Are you there?", texts(chat.findViewById(R.id.user_message)).trim());
    }

    /** The player's home, its Messaging tile, then the trainer's row. */
    static MessageActivity openChatAs(String username, String password) {
        PlayerHomeActivity home = open(logIn(username, password), PlayerHomeActivity.class);
        home.findViewById(R.id.layout_messaging).performClick();
        // Tom Coach is the trainer's row in the messaging list. Tapping it starts MessageActivity,
        // which is then opened from the started intent.
        tap(home.getWindow().getDecorView(), "Tom Coach");
        MessageActivity chat = open(lastStarted(), MessageActivity.class);
        waitUntil(() -> loaded(chat));
        return chat;
    }

    /**
     * The whole message list as one string, used both for exact checks and for contains waits.
     */
    static String rows(MessageActivity chat) {
        return texts(chat.findViewById(R.id.recyclerView));
    }
}
