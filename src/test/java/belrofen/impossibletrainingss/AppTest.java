package belrofen.impossibletrainingss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import apistub.ApiServer;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;
import belrofen.impossibletrainingss.Trainer.fragments.TranningFragmentOfTrainer;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the API server stand-in on loopback (started before the app's
 * Constants class loads), its seed restored, Picasso's provider resolved as a device does at start,
 * and the app's process-wide statics as a new process has them; and what a user's finger and eyes
 * do on any screen: tap and find by visible text, wait for a screen to load, follow the screen the
 * app starts next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Runs once per test process, before any test method of the subclasses; each test only
        // resets the server.
        ApiServer.start();
    }

    @Before
    public void startHost() {
        // Restores the seed before each test, so ticks, notes and tokens from one test never reach
        // the next.
        ApiServer.reset();
        // Acquiring the client makes the provider be created as at app start; closing only
        // releases the client.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.belrofen.impossibletrainingss.com.squareup.picasso").close();
        // These statics outlive a test in the same JVM, so each test starts them empty, as a new
        // process would.
        PlayerHomeActivity.trainingCheckListModel = null;
        PlayerHomeActivity.wokingLogModel = null;
        TranningFragmentOfTrainer.selectUserModels.clear();
        // The support library queues snackbars process-wide: a new process has none waiting.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Snackbar.class.getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
    }

    /** Runs the main looper until the condition holds: requests answer from other threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // A condition not met within 10 seconds fails the test rather than hanging it.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idles before each check, so callbacks that request threads have posted to the
                // main thread run first.
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // Gives the server and network threads time to answer between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is an Error and passes this catch unchanged.
            // Only checked exceptions from the condition or the sleep are wrapped here.
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has queued (a fragment change commits there). */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in on the login screen as a user does and returns the screen the app opens next. */
    protected static Intent logIn(String username, String password) {
        tapLogIn(open(LoginActivity.class), username, password);
        // The intent is taken, so a later lastStarted sees only screens started after the login.
        return lastStarted();
    }

    /** Fills the login screen's fields and taps its button. */
    protected static void tapLogIn(LoginActivity login, String username, String password) {
        type(login, R.id.edtUserNameLA, username);
        type(login, R.id.edtPasswordLA, password);
        login.findViewById(R.id.btnLoginLA).performClick();
    }

    /** Starts the screen as the launcher does. */
    protected static <T extends Activity> T open(Class<T> type) {
        // setup runs create, start, resume and makes the screen visible, as a launch does.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen the intent names, as the system does. */
    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the app started last, from any of its screens (waits for it, and takes it). */
    protected static Intent lastStarted() {
        // peek waits without taking. get then removes the intent, so the same start is never
        // returned twice.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the screen the app started last. */
    protected static String lastScreen() {
        return lastStarted().getComponent().getClassName();
    }

    /** Taps the view and starts the screen the tap asked for, which must be of the type. */
    protected static <T extends Activity> T tapOpen(View tap, Class<T> type) {
        tap.performClick();
        Intent next = lastStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(next, type);
    }

    /** The app went to the login screen, with the session ended; returns the login screen's intent. */
    protected static Intent backToLogin(Context from) {
        Intent next = lastStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The session is read from the stored preferences, so any context of the app sees the same
        // state.
        assertFalse(new SessionManagement(from).isLoggedIn());
        return next;
    }

    /** No progress dialog of the screen is up (its requests have answered). */
    protected static boolean loaded(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a showing progress dialog made on this screen counts. Other dialogs, or another
            // screen's spinner, don't hold it back.
            if (dialog instanceof Progress && dialog.isShowing() && screenOf(dialog) == screen) {
                return false;
            }
        }
        return true;
    }

    /** The screen a dialog was made on: the app's `new Progress(activity)` sets no owner activity, so its context tells. */
    private static Context screenOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps until an Activity is found. A context that is neither ends the loop and then
        // matches no screen.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The device has no network (as Utils/Helper.isConnected reads it). */
    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Types the text into the field with the id under root (a screen's or a dialog's view). */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The text of the screen's view with the id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // A hidden view hides its whole subtree, so children of an invisible group are skipped
        // even if they are visible.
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

    /** The visible TextView under the view that shows exactly the text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is an exact match on the shown characters, with no trimming or case folding.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order, so the first match found wins.
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a visible text under root equals the text (requests answer later) and returns its view. */
    protected static TextView waitFor(View root, String text) {
        // The lambda can only capture effectively final locals, so the found view is kept in a
        // one-slot array.
        TextView[] found = new TextView[1];
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** Taps the text as a user does: the click lands on the nearest view at or above it that listens for it. */
    protected static void tap(View root, String text) {
        View view = waitFor(root, text);
        // Climbs to the nearest clickable ancestor. The root's parent is not a View, so an
        // unclickable chain ends in fail.
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                fail("nothing to tap at \"" + text + "\"");
            }
            view = (View) parent;
        }
        view.performClick();
        // Runs what the click queued, such as a fragment change, before the test goes on.
        idle();
    }

    /** Waits for the list row under root that shows the text and returns it. */
    protected static View row(View root, String text) {
        View view = waitFor(root, text);
        // The text must sit inside a RecyclerView. The row is the RecyclerView's direct child.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // When no snackbar is up, the id is not found and the method returns null.
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
