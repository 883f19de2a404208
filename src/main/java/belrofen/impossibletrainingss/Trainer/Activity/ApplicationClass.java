package belrofen.impossibletrainingss.Trainer.Activity;

import android.app.Application;

/**
 * Registered as the application class; it adds nothing to the base behaviour, so process-wide
 * setup would go here.
 */
public class ApplicationClass extends Application {

}
