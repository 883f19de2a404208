/*
 * Shows the notes notification screen by inflating its layout, with no other behaviour or
 * listeners.
 */
package belrofen.impossibletrainingss.Player.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrofen.impossibletrainingss.R;

/* * ##########################################################################################
 * NotesNotificationActivity
 * ##########################################################################################*/
public class NotesNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_notification_activity);
    }
}
