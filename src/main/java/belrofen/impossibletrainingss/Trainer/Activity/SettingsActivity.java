/*
 * Shows the trainer's notification setting as a switch and sends its state to the server when the
 * user leaves the screen. onResume loads the saved status from the session into the switch;
 * changing the switch sends nothing by itself. The close icon and the back key both post 1 or 0 to
 * GET_CHANGE_NOTIFICATION with the Authorization header. On a success reply the same value is
 * saved in the session. Any parsed reply closes the screen, while a failed request leaves it open.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belrofen.impossibletrainingss.R;
import com.suke.widget.SwitchButton;

import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.Objects;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{

    SwitchButton switchButton;
    private Progress progressDialog;
    SessionManagement sessionManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sessionManagement = new SessionManagement(this);


        initUi();
    }

    private void initUi(){
        progressDialog = new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ImageView imgCloseSettingT = findViewById(R.id.imgCloseSettingT);
        imgCloseSettingT.setOnClickListener(this);
        switchButton = findViewById(R.id.switch_button);
        // This starting state is overwritten in onResume whenever the session holds a notification
        // status.
        switchButton.setChecked(true);
        switchButton.isChecked();
        switchButton.toggle();     //switch state
        switchButton.toggle(true);
        switchButton.setShadowEffect(true);
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // String.valueOf turns a null status into "null", so this guard skips both a null and an
        // empty status and keeps the switch as initUi left it.
        if (sessionManagement != null && !String.valueOf(sessionManagement.getUserNotificationStatus()).equals("null")
                && !String.valueOf(sessionManagement.getUserNotificationStatus()).isEmpty() ) {
            // Only the value 1 turns the switch on, and any other integer turns it off. For
            // example, a stored "0" or "2" shows the switch off.
            if (Integer.parseInt(sessionManagement.getUserNotificationStatus()) == 1){
                switchButton.setChecked(true);
            }else{
                switchButton.setChecked(false);
            }
        }
        // The listener is empty, so toggling the switch only changes the local state until
        // callNotificationAPI reads it on exit.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Back finishes the screen while the request's dialog is up: it goes with the screen, and
        // the callback's later dismiss finds it closed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The request starts before super.onBackPressed finishes the screen, so the reply arrives
        // after the screen has closed. When offline the screen still closes and the change is not
        // sent.
        if(Helper.isConnected(getApplicationContext())){
            callNotificationAPI();
        }else{
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

       switch (view.getId()){
           case R.id.imgCloseSettingT:
               // Unlike the back key, the close icon leaves the screen open until a reply is
               // parsed. When offline, the toast shows and the screen stays open.
               if(Helper.isConnected(getApplicationContext())){
                   callNotificationAPI();
               }else{
                   Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
               }
               break;
            default: break;
       }
    }

    private void callNotificationAPI() {
        // Maps the switch to the number the server takes: checked gives 1 and unchecked gives 0.
        int notificationUpdate = 0;
        if (switchButton.isChecked()){
            notificationUpdate = 1;
        }else{
            notificationUpdate = 0;
        }

        progressDialog.show();
        // A final copy is needed so the callback can save the same value that was sent.
        final int finalNotificationUpdate = notificationUpdate;
        AndroidNetworking.post(Constants.GET_CHANGE_NOTIFICATION)
                .addBodyParameter("notification", finalNotificationUpdate+"")
                .addHeaders("Authorization", sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
                .setTag("updateNotificationSetting")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("updateNoftifRes",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean returns false when "error" is missing, so a reply without
                            // that key counts as success and the session is updated.
                            if(!jsonObject.optBoolean("error")){
                                sessionManagement.setNotificationStatus(finalNotificationUpdate+"");
                            }else{
                                Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // finish runs whatever "error" says, so a rejected update closes the
                            // screen with the server's message.
                            finish();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the session keeps its old status and finish is not called, so
                        // the close-icon path stays on screen.
                        progressDialog.dismiss();
                        Log.e("updateNoftifRes", anError.getErrorBody()+"");
                    }
                });
    }
}
