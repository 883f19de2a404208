package belrofen.impossibletrainingss.Trainer;

import android.content.Intent;

import org.junit.Test;

import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

    @Test
    public void trainerAndPaidPlayerReachTheirHomes() {
        Intent trainer = logIn("trainer", "secret1");
        assertEquals(TrainerHomeActivity.class.getName(), trainer.getComponent().getClassName());
        open(trainer, TrainerHomeActivity.class);
        startHost();
        Intent player = logIn("player", "secret2");
        assertEquals(PlayerHomeActivity.class.getName(), player.getComponent().getClassName());
        open(player, PlayerHomeActivity.class);
    }
}
