package belrofen.impossibletrainingss.Trainer.Activity;

import android.app.Application;

import belrofen.impossibletrainingss.Utils.SharedPreference;

/**
 * Registered as the application class. It makes the process-wide SharedPreference at start, so
 * SharedPreference.getInstance(null) works before any screen has a context.
 */
public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreference.getInstance(this);
    }
}
