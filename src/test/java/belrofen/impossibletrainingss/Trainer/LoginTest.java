/*
 * Runs the journeys that start at the login screen against the ApiServer stub. A trainer and a
 * paid player land on their homes. An unpaid player and a newly signed-up player stop at the
 * purchase step. A password is reset with an emailed code and then used to log in, and the contact
 * page opens. Each test checks both what the screens show and what the stub then holds, such as
 * account fields and codes.
 */
package belrofen.impossibletrainingss.Trainer;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ForgotPassordActivity;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ResetPasswordActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SignUpActivity;
import belrofen.impossibletrainingss.Trainer.Activity.TrainerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.WebActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 log in, J4 sign up, J5 forgot and reset password, J6 the contact page: all from the login screen. */
public class LoginTest extends AppTest {

    @Test
    public void trainerAndPaidPlayerReachTheirHomes() {
        Intent trainer = logIn("trainer", "secret1");
        // logIn returns the intent it started, which names the home screen of the role.
        assertEquals(TrainerHomeActivity.class.getName(), trainer.getComponent().getClassName());
        final TrainerHomeActivity trainerHome = open(trainer, TrainerHomeActivity.class);
        // The trainer home fills in the name after loading, hence the wait; the player home below
        // is checked without one.
        waitUntil(() -> texts(trainerHome.getWindow().getDecorView()).contains("Tom Coach"));

        Intent player = logIn("player", "secret2");
        assertEquals(PlayerHomeActivity.class.getName(), player.getComponent().getClassName());
        final PlayerHomeActivity playerHome = open(player, PlayerHomeActivity.class);
        assertTrue(texts(playerHome.getWindow().getDecorView()).contains("Paul Striker"));
    }

    @Test
    public void unpaidPlayerMeetsThePurchaseAndIsNotLetIn() {
        LoginActivity login = open(LoginActivity.class);
        tapLogIn(login, "newbie", "secret3");
        // The login itself succeeds, as the snackbar shows, yet account type 0 holds the user at
        // the purchase step.
        waitUntil(() -> "Login Successful".equals(snackbar(login)));
        assertTrue(loaded(login)); // no store here: the purchase does not start, and the screen is not left blocked
        assertNull(shadowOf(login).peekNextStartedActivity());
        // No session was saved, so the session reports the user as logged out.
        assertFalse(new SessionManagement(login).isLoggedIn());
        assertEquals("0", ApiServer.user("newbie").account_type);
    }

    @Test
    public void newPlayerSignsUpThenLogsInAndMeetsThePurchase() {
        LoginActivity login = open(LoginActivity.class);
        final SignUpActivity signUp = tapOpen(login.findViewById(R.id.btnGoToSignupLA), SignUpActivity.class);
        type(signUp, R.id.edtFirstNameSU, "Rita");
        type(signUp, R.id.edtLastNameSU, "Runner");
        type(signUp, R.id.edtEmailSU, "rita@example.com");
        type(signUp, R.id.edtPhoneSU, "5550199");
        type(signUp, R.id.edtUserNameSU, "rita");
        type(signUp, R.id.edtPasswordSU, "secret9");
        type(signUp, R.id.edtConfirmPasswordSU, "secret9");
        signUp.findViewById(R.id.btnSignUpSU).performClick();
        // A successful sign-up finishes the screen, which leaves the login screen held in login
        // for the next step.
        waitUntil(signUp::isFinishing);
        assertEquals("Your account has been created. Please log in.", ShadowToast.getTextOfLatestToast());
        // The stub stores the new account with the email that was entered.
        assertEquals("rita@example.com", ApiServer.user("rita").email);

        tapLogIn(login, "rita", "secret9");
        // A new account is unpaid (account type 0), so it meets the same purchase stop as newbie.
        waitUntil(() -> "Login Successful".equals(snackbar(login)));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("0", ApiServer.user("rita").account_type);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndThenLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        final ForgotPassordActivity forgot = tapOpen(login.findViewById(R.id.txtForgotPasswrdLA), ForgotPassordActivity.class);
        type(forgot, R.id.edtUserEmailFP, "player");
        forgot.findViewById(R.id.btnProceedFP).performClick();
        // Success finishes the forgot screen and starts the reset screen, which is opened next
        // from lastStarted.
        waitUntil(forgot::isFinishing);
        assertEquals("An OTP has been sent to your registered email address.", ShadowToast.getTextOfLatestToast());

        final ResetPasswordActivity reset = open(lastStarted(), ResetPasswordActivity.class);
        // The first code is kept to show that resend issues a new one.
        final String firstCode = ApiServer.otp("player");
        TextView resend = reset.findViewById(R.id.resend);
        assertEquals("Resend OTP", resend.getText().toString());
        resend.performClick();
        // Two toasts so far: the forgot screen's and the resend's.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(firstCode.equals(ApiServer.otp("player")));

        // The current code goes into edtUserEmailFP, which is the code field on this screen.
        type(reset, R.id.edtUserEmailFP, ApiServer.otp("player"));
        type(reset, R.id.edtUserPassword, "fresh4pass");
        type(reset, R.id.edtUserConfirmPass, "fresh4pass");
        reset.findViewById(R.id.btnProceedFP).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("Your password has been reset.", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh4pass", ApiServer.user("player").password);
        // Logging in with the new password now reaches the player home.
        assertEquals(PlayerHomeActivity.class.getName(), logIn("player", "fresh4pass").getComponent().getClassName());
    }

    @Test
    public void contactUsOpensTheContactPage() {
        LoginActivity login = open(LoginActivity.class);
        WebActivity page = tapOpen(login.findViewById(R.id.contactUs), WebActivity.class);
        assertEquals("Contact Us", text(page, R.id.headerName));
        // The WebView's last loaded URL is the contact page.
        assertEquals("https://company.example/contact-us",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
