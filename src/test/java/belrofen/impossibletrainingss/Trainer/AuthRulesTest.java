/*
 * Drives the login, sign-up, forgot-password and reset-password screens against the ApiServer
 * stub. It checks the message each screen shows for empty fields, a server refusal, a lost reply,
 * an error page and no network. Most checks go through tap, which clicks a button and then fills
 * the field the click complained about, so a row of calls walks a form one empty field at a time.
 * Toasts are counted across every screen opened in one test, which is why the waits compare
 * shownToastCount with running totals. Login reports through a snackbar instead, which
 * loginSnackbar reads.
 */
package belrofen.impossibletrainingss.Trainer;

import android.app.Activity;
import android.content.Intent;

import com.belrofen.impossibletrainingss.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apistub.ApiServer;
import belrofen.impossibletrainingss.AppTest;
import belrofen.impossibletrainingss.Trainer.Activity.ForgotPassordActivity;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.Activity.ResetPasswordActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SignUpActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the login, sign-up and password screens: empty fields, server refusals, no network. */
public class AuthRulesTest extends AppTest {

    /**
     * The forgot and reset screens share the btnProceedFP id, so PROCEED serves both of them.
     */
    private static final int SIGN_UP = R.id.btnSignUpSU, PROCEED = R.id.btnProceedFP;

    @Test
    public void loginNamesTheEmptyFieldThenShowsTheServersRefusal() {
        // An empty user name is caught first. The two-space password on the next line still counts
        // as empty, so a blank password is refused before any request.
        assertEquals("Invalid user name", loginSnackbar("", "secret1"));
        assertEquals("Password cannot be empty", loginSnackbar("trainer", "  "));
        // With both fields filled, the request reaches the stub, and the snackbar shows the stub's
        // refusal text.
        assertEquals("Invalid username or password.", loginSnackbar("trainer", "wrong"));
    }

    @Test
    public void signUpNamesEachEmptyFieldTheMismatchAndATakenName() {
        SignUpActivity signUp = open(SignUpActivity.class);
        // With every field empty, each tap names the first empty field in form order, and filling
        // it makes the next tap name the one after.
        assertEquals("Please enter your first name.", tap(signUp, SIGN_UP, R.id.edtFirstNameSU, "Rita"));
        assertEquals("Please enter your last name.", tap(signUp, SIGN_UP, R.id.edtLastNameSU, "Runner"));
        assertEquals("Please enter your email.", tap(signUp, SIGN_UP, R.id.edtEmailSU, "rita@example.com"));
        assertEquals("Please enter your phone number.", tap(signUp, SIGN_UP, R.id.edtPhoneSU, "5550199"));
        assertEquals("Please enter your user name.", tap(signUp, SIGN_UP, R.id.edtUserNameSU, "player"));
        assertEquals("Please enter your password.", tap(signUp, SIGN_UP, R.id.edtPasswordSU, "secret9"));
        // Confirm is filled with secret8 against secret9, so the next tap reports the mismatch
        // before the confirm value is corrected.
        assertEquals("Please enter confirm password.", tap(signUp, SIGN_UP, R.id.edtConfirmPasswordSU, "secret8"));
        assertEquals("Your password and confirm password must be equal.", tap(signUp, SIGN_UP, R.id.edtConfirmPasswordSU, "secret9"));

        // With all fields now valid, this ninth tap reaches the server, which refuses the name
        // player. The wait counts nine toasts: eight from the taps above plus the refusal.
        signUp.findViewById(SIGN_UP).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 9);
        assertEquals("The username has already been taken.", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        // The existing account keeps its password, so the refused sign-up changed nothing on the
        // server.
        assertEquals("secret2", ApiServer.user("player").password);
    }

    @Test
    public void passwordScreensNameTheirEmptyFieldsAndShowTheServersRefusal() {
        ForgotPassordActivity forgot = open(ForgotPassordActivity.class);
        // The count of 2 below is this validation toast plus the server's not-found reply.
        assertEquals("Please enter your user name.", tap(forgot, PROCEED, R.id.edtUserEmailFP, "nobody"));
        forgot.findViewById(PROCEED).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("We can't find a user with that username.", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        ResetPasswordActivity reset = resetScreen();
        // The reset screen reuses edtUserEmailFP as its code field. Its toasts continue the count
        // from the forgot screen: three validation toasts here, then the OTP refusal, make six.
        assertEquals("Please enter your OTP.", tap(reset, PROCEED, R.id.edtUserEmailFP, "000000"));
        assertEquals("Please enter new Password.", tap(reset, PROCEED, R.id.edtUserPassword, "fresh4pass"));
        // An empty confirm field yields the mismatch message rather than an empty-field message of
        // its own.
        assertEquals("Your password and confirm password must be equal.", tap(reset, PROCEED, R.id.edtUserConfirmPass, "fresh4pass"));
        reset.findViewById(PROCEED).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 6);
        assertEquals("The OTP is invalid.", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals("secret2", ApiServer.user("player").password);
    }

    @Test
    public void passwordScreensSurviveALostReplyAndAnErrorPage() {
        ForgotPassordActivity forgot = open(ForgotPassordActivity.class);
        type(forgot, R.id.edtUserEmailFP, "player");
        // With true, the route gives no reply (the lost-reply case in the test name). The screen
        // must still end its wait and show Network error.
        ApiServer.breakRoute("password_reset", true);
        forgot.findViewById(PROCEED).performClick();
        waitUntil(() -> loaded(forgot));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // With false, the route answers with an error page, which gives the same text. That is why
        // the wait also counts two toasts instead of relying on the text alone.
        ApiServer.breakRoute("password_reset", false);
        forgot.findViewById(PROCEED).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2 && loaded(forgot));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());

        ResetPasswordActivity reset = resetScreen();
        type(reset, R.id.edtUserEmailFP, "123456");
        type(reset, R.id.edtUserPassword, "fresh4pass");
        type(reset, R.id.edtUserConfirmPass, "fresh4pass");
        // Only the error-page case is tried on the reset route, and the screen must stay open
        // afterwards.
        ApiServer.breakRoute("password_set", false);
        reset.findViewById(PROCEED).performClick();
        waitUntil(() -> loaded(reset));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void offlineScreensSayTheNetworkIsDownAndSendNothing() {
        goOffline();

        assertEquals("Please check internet connectivity", loginSnackbar("trainer", "secret1"));
        // The trainer's fbt stays null, which shows the login request never reached the stub.
        assertNull(ApiServer.user("trainer").fbt);

        SignUpActivity signUp = open(SignUpActivity.class);
        // All sign-up fields are still empty, yet the tap shows Network error, so connectivity is
        // checked before field validation. The forgot and reset taps below behave the same.
        assertEquals("Network error", tap(signUp, SIGN_UP, R.id.edtUserNameSU, "rita"));

        ForgotPassordActivity forgot = open(ForgotPassordActivity.class);
        assertEquals("Network error", tap(forgot, PROCEED, R.id.edtUserEmailFP, "player"));

        ResetPasswordActivity reset = resetScreen();
        assertEquals("Network error", tap(reset, PROCEED, R.id.edtUserEmailFP, "123456"));
        reset.findViewById(R.id.resend).performClick();
        // Four toasts: sign-up, forgot, reset proceed and resend. The offline login above used a
        // snackbar, not a toast.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // Neither an account for rita nor a code for player was created while offline.
        assertNull(ApiServer.user("rita"));
        assertNull(ApiServer.otp("player"));
    }

    /**
     * Opens a fresh login screen, taps Log in with the given fields and returns the first snackbar
     * text that appears.
     */
    private static String loginSnackbar(String username, String password) {
        final LoginActivity login = open(LoginActivity.class);
        tapLogIn(login, username, password);
        waitUntil(() -> snackbar(login) != null);
        String shown = snackbar(login);
        // Read to its end, as a user does: the support library holds a snackbar queued behind a
        // showing one only weakly, so a garbage collection could drop the next screen's message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shown;
    }

    /** Taps the button, then fills the field for the next tap; returns what the tap said. */
    private static String tap(Activity screen, int button, int field, String text) {
        screen.findViewById(button).performClick();
        type(screen, field, text);
        // If the click raised no toast, this returns an earlier one, so each caller expects every
        // tap to raise a new toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The reset screen, as the forgot-password screen opens it. */
    private static ResetPasswordActivity resetScreen() {
        // USER_NAME ties the screen's requests to the seeded player account, and RESEND_PASSWORD
        // is the label the resend control shows.
        return open(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("FROM_EDIT_PROFILE", "0")
                .putExtra("USER_NAME", "player").putExtra("RESEND_PASSWORD", "Resend OTP"), ResetPasswordActivity.class);
    }
}
