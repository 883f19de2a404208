package belrofen.impossibletrainingss;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.fragments.TranningFragmentOfTrainer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the API server stand-in on loopback (started before the app's
 * Constants class loads), its seed restored, Picasso's provider resolved as a device does at start,
 * and the app's process-wide statics as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        ApiServer.start();
    }

    @Before
    public void startHost() {
        ApiServer.reset();
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.belrofen.impossibletrainingss.com.squareup.picasso").close();
        PlayerHomeActivity.trainingCheckListModel = null;
        PlayerHomeActivity.wokingLogModel = null;
        TranningFragmentOfTrainer.selectUserModels.clear();
        // The support library queues snackbars process-wide: a new process has none waiting.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Snackbar.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
    }

    /** Runs the main looper until the condition holds: requests answer from other threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen as a user does and returns the screen the app opens next. */
    protected static Intent logIn(String username, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtUserNameLA, username);
        type(login, R.id.edtPasswordLA, password);
        login.findViewById(R.id.btnLoginLA).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the system does. */
    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                all.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    all.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }
}
