/*
 * Acts as the launch screen and dispatcher. onResume reads the launching intent's extras and then
 * opens a chat room directly, loads a room's notes into a reply dialog, or falls back to the
 * splash flow. In the splash flow, logged-out users go to LoginActivity after a delay. Logged-in
 * users go through a server version check that may show an update dialog, force a logout, or route
 * by stored role to a home screen. Room, player and trainer values are written to SharedPreference
 * before the next screen starts, and the IS_EXIT flag decides whether closing the notes dialog
 * ends the process. Every server call sends the session's token type and access token in the
 * Authorization header.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.NotesNotificationModel;
import belrofen.impossibletrainingss.Models.VersionModel;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Trainer.adapters.NotesNotificationRVAdapter;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private ProgressBar pbMainActivity;
    private SessionManagement sessionManagement;
    /**
     * Holds the installed versionName, for example "2.3.1". It is read once in onCreate and later
     * split on dots to compare major.minor against the server's Android version.
     */
    private String versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        pbMainActivity = findViewById(R.id.pbMainActivity);
        try {
            // Reads versionName, not the integer versionCode, so the field holds a dotted string.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The bar starts hidden, and getUserInfoFromServer hides it again before navigating.
        pbMainActivity.setVisibility(View.GONE);
        // Created in onCreate so that onResume, which Android calls after onCreate, can read login
        // state and tokens from it.
        sessionManagement = new SessionManagement(MainActivity.this);
    }

    /**
     * Runs on every return to the foreground, so the routing below repeats each time unless an
     * earlier branch called finish(). The extras pick the path: msgRoomId opens MessageActivity,
     * noteRoomId loads notes, and anything else, including no extras at all, runs
     * startSplashScreen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        RelativeLayout relativeLayout = findViewById(R.id.mainContainer);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Any launch that carries extras removes the container's background before routing.
            relativeLayout.setBackground(null);
            if (getIntent().getExtras().get("msgRoomId") != null) {
                SharedPreference preference = SharedPreference.getInstance(getApplicationContext());
                // The id, fname and msgRoomId extras are read with toString() and parseInt, so
                // they must be present, and id and msgRoomId must be numeric, or this line throws.
                preference.putInteger("TRAINER_ID", Integer.parseInt(getIntent().getExtras().get("id").toString()));
                preference.putString("TRAINER_NAME", getIntent().getExtras().get("fname").toString());
                // profile_pic is written only when it is present and non-empty; otherwise
                // TRAINER_PIC is not written at all.
                if (getIntent().getExtras().get("profile_pic") != null && !getIntent().getExtras().get("profile_pic").equals("")) {
                    preference.putString("TRAINER_PIC", getIntent().getExtras().get("profile_pic").toString());
                }
                // The notes dialog in this class reads IS_EXIT at click time; "1" there makes
                // close or send end the process instead of opening a home screen.
                preference.putString("IS_EXIT", "1");
                preference.putInteger("ROOM_ID", Integer.parseInt(getIntent().getExtras().get("msgRoomId").toString()));
                startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                // finish() removes this activity from the back stack, so leaving MessageActivity
                // does not return here.
                finish();
            } else if (getIntent().getExtras().get("noteRoomId") != null) {
                SharedPreference preference = SharedPreference.getInstance(getApplicationContext());
                preference.putString("IS_EXIT", "1");
                preference.putString("PLAYER_ID", getIntent().getExtras().get("id").toString());
                preference.putInteger("ROOM_ID", Integer.parseInt(getIntent().getExtras().get("noteRoomId").toString()));
                // The note room id and the sender's name and id are passed along so that the reply
                // dialog posts to the same room for the same user.
                callGetNoptesListAPI(Integer.parseInt(getIntent().getExtras().get("noteRoomId").toString()),
                        getIntent().getExtras().get("fname").toString(),
                        getIntent().getExtras().get("id").toString());
            } else {
                startSplashScreen();
            }
        } else {
            startSplashScreen();
        }
    }

    /**
     * Fetches one room's notes; room 42, for example, requests GET_NOTES_LIST + "/42". A non-empty
     * list opens the reply dialog. An error flag with message "expired" logs out through Helper, a
     * null or empty data list shows "No record found", and parse exceptions are caught without any
     * further action.
     */
    private void callGetNoptesListAPI(final int noteRoomId, final String fname, final String id) {
        final Progress progressDialog = new Progress(MainActivity.this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        String getNotesList = Constants.GET_NOTES_LIST + "/" + noteRoomId;
        Log.e("WorloutLogUrl", getNotesList);
        AndroidNetworking.get(getNotesList)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            NotesNotificationModel responseModel = new Gson().fromJson(response, NotesNotificationModel.class);
                            if (responseModel != null) {
                                if (responseModel.getData() != null) {
                                    // The error flag is read only after data has been found
                                    // non-null, so a response whose data is null takes the "No
                                    // record found" toast rather than the expired check.
                                    if (responseModel.isError()) {
                                        if (responseModel.getMessage().equals("expired"))
                                            Helper.logoutAdapterAPI(MainActivity.this);
                                    } else {
                                        if (responseModel.getData().size() > 0) {
                                            showAddNotesOnWorkoutLogsOfuser(responseModel, noteRoomId, fname, id);
                                        } else {
                                            Toast.makeText(MainActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure only the progress dialog is dismissed, and the activity stays
                        // on its current screen.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog that lists the room's notes and lets the user post a reply.
     * Closing it, or a successful send, either ends the process when IS_EXIT is "1" or opens a
     * home screen chosen by the intent's role extra.
     */
    private void showAddNotesOnWorkoutLogsOfuser(final NotesNotificationModel notesModel, final int roomId, final String fname, final String sender_id) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.myDialogAnimation;
        dialog.setContentView(R.layout.first_message_workout_logs);

        ImageView imgClose = dialog.findViewById(R.id.imgCloseWLD);
        final RecyclerView rvNotesWorkoutLogs = dialog.findViewById(R.id.rvNotesWorkoutLogs);
        rvNotesWorkoutLogs.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // After the loop, senderIndex is the last note whose sender_id equals the logged-in user's
        // id, and receiverIndex is the last note from anyone else; each stays -1 when no such note
        // exists. For sender ids [7, 3, 7] and user 7, senderIndex ends at 2 and receiverIndex at
        // 1.
        int senderIndex = -1;
        int receiverIndex = -1;
        for (int i = 0; i < notesModel.getData().size(); i++) {
            // getUserid() is parsed with Long.parseLong, so a non-numeric stored id throws here.
            if (notesModel.getData().get(i).getSender_id() == Long.parseLong(sessionManagement.getUserid())) {
                senderIndex = i;
            } else {
                receiverIndex = i;
            }
        }
        final NotesNotificationRVAdapter workoutLogsNotesRVAdapter = new NotesNotificationRVAdapter(MainActivity.this,
                notesModel.getData(), senderIndex, receiverIndex, "", roomId, fname);
        rvNotesWorkoutLogs.setAdapter(workoutLogsNotesRVAdapter);
        // post() delays the scroll until the RecyclerView has laid out its adapter. getItemCount()
        // is at least 1 here because the caller opens this dialog only for a non-empty list.
        rvNotesWorkoutLogs.post(new Runnable() {
            @Override
            public void run() {
                rvNotesWorkoutLogs.smoothScrollToPosition(workoutLogsNotesRVAdapter.getItemCount() - 1);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of "1" finishes the activity and then ends the whole process with
                // System.exit(0).
                if (SharedPreference.getInstance(MainActivity.this.getApplicationContext()).getString("IS_EXIT", "").equals("1")) {
                    MainActivity.this.finish();
                    System.exit(0);
                } else {
                    dialog.dismiss();
                    // Role "4" from the intent extras opens PlayerHomeActivity, and any other
                    // value opens TrainerHomeActivity. A missing extras bundle or role extra
                    // throws NullPointerException through requireNonNull.
                    if (Objects.requireNonNull(Objects.requireNonNull(getIntent().getExtras()).get("role")).toString().equalsIgnoreCase("4")) {
                        startActivity(new Intent(getApplicationContext(), PlayerHomeActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), TrainerHomeActivity.class));
                    }
                }
            }
        });

        final EditText edtCmmntWLS = dialog.findViewById(R.id.edtCmmntWLS);
        Button btnSend = dialog.findViewById(R.id.btnSendWL);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text shows a toast and sends nothing.
                if (edtCmmntWLS.getText().toString().trim().length() > 0) {
                    final Progress progressDialog = new Progress(MainActivity.this);
                    Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Hides the soft keyboard for the dialog window while the request runs.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    progressDialog.show();

                    // user_id is the id extra from the launching intent parsed to int, so a
                    // non-numeric value, or one outside int range, throws before the request is
                    // built.
                    AndroidNetworking.post(Constants.SEND_NOTE_INDIVIDUALLY)
                            .addBodyParameter("note", edtCmmntWLS.getText().toString().trim())
                            .addBodyParameter("roomId", roomId + "")
                            .addBodyParameter("user_id", Integer.parseInt(sender_id) + "") // sender here.
                            .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                            .setTag("AddNote")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    progressDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "Sent Successfully.", Toast.LENGTH_SHORT).show();
                                    // After a response, the same exit-or-home logic as the close
                                    // button runs.
                                    if (SharedPreference.getInstance(MainActivity.this.getApplicationContext()).getString("IS_EXIT", "").equals("1")) {
                                        MainActivity.this.finish();
                                        System.exit(0);
                                    } else {
                                        dialog.dismiss();
                                        if (Objects.requireNonNull(Objects.requireNonNull(getIntent().getExtras()).get("role")).toString().equalsIgnoreCase("4")) {
                                            startActivity(new Intent(getApplicationContext(), PlayerHomeActivity.class));
                                        } else {
                                            startActivity(new Intent(getApplicationContext(), TrainerHomeActivity.class));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // On failure only the progress dialog closes; the notes dialog
                                    // stays open with the typed text, so the user can press send
                                    // again.
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Enter some text.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Logged-in users go straight to the version check, but only when Helper reports a connection;
     * otherwise nothing navigates and this screen stays. Logged-out users reach LoginActivity
     * after 3 * 1000 = 3000 ms.
     */
    void startSplashScreen() {
        if (sessionManagement.isLoggedIn()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            if (Helper.isConnected(getApplicationContext())) {
                getAppInfoFromServer();
            }
        } else {
            // Handler() binds to the calling thread's Looper, here the main thread, so the delayed
            // Runnable starts LoginActivity on the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                    //setAnimation in Intent activity when process finish
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 3 * 1000);
        }
    }

    /**
     * Asks the server for its Android version and flags, compares major.minor with the installed
     * version, and then routes. A newer server version shows the update dialog. Otherwise
     * logout_required 1 or status "0" calls logOutUser(2), and anything else goes to
     * getUserInfoFromServer. A non-error response with an empty version string starts nothing.
     */
    private void getAppInfoFromServer() {
        AndroidNetworking.get(Constants.FOR_VERSION_CHECK)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " +
                        sessionManagement.getUserAccessToken())
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("LoginRessss", response);
                        try {
                            VersionModel versionModel = new Gson().fromJson(response, VersionModel.class);
                            if (versionModel != null) {
                                if (!versionModel.isError()) {
                                    if (!versionModel.getData().getAndroid_version().isEmpty()) {
                                        String serverVersion = "";
                                        String currentVersion = "";
                                        // Only the first two dot-separated parts are kept. Server
                                        // "2.1.0" becomes "2.1" and installed "1.9.3" becomes
                                        // "1.9"; as doubles 2.1 > 1.9, so the update dialog opens.
                                        String[] version = versionModel.getData().getAndroid_version().split("\\.");
                                        String[] current_Version = versionCode.split("\\.");

                                        // A version with fewer than two parts leaves its string
                                        // empty, and the emptiness check below then skips all
                                        // routing.
                                        if (version.length >= 2) {
                                            serverVersion = version[0] + "." + version[1];
                                        }
                                        if (current_Version.length >= 2) {
                                            currentVersion = current_Version[0] + "." + current_Version[1];
                                        }

                                        Log.e("serverVersion", serverVersion);
                                        Log.e("currentVersion", currentVersion);

                                        if (!serverVersion.isEmpty() && !currentVersion.isEmpty()) {
                                            // Double.parseDouble on "major.minor" throws
                                            // NumberFormatException for non-numeric parts, and the
                                            // catch below then leaves the user on this screen.
                                            if (Double.parseDouble(serverVersion) > Double.parseDouble(currentVersion)) {
                                                callUpdateDialog(versionModel);
                                            } else {
                                                if (sessionManagement.isLoggedIn()) {
                                                    if (versionModel.getData().getLogout_required() == 1 || versionModel.getData().getStatus().equals("0"))
                                                        logOutUser(2);
                                                    else
                                                        getUserInfoFromServer();
                                                } else {
                                                    // Uses the same fade transition as the delayed path
                                                    // in startSplashScreen.
                                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                                    finish();
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (versionModel.getMessage().equals("expired"))
                                        Helper.logoutAdapterAPI(MainActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("LoginRes", "" + error.getErrorBody());
                        // The error body is parsed again so an "expired" token still triggers
                        // logout. A null responseModel, for example from an empty body or an
                        // error page that is not JSON, is skipped.
                        VersionModel responseModel = null;
                        try {
                            responseModel = new Gson().fromJson(error.getErrorBody(), VersionModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (responseModel != null && "expired".equals(responseModel.getMessage())) {
                            Helper.logoutAdapterAPI(MainActivity.this);
                        }
                    }
                });
    }

    /**
     * mode decides what follows a successful logout: 1 opens the app's store page, 2 opens
     * LoginActivity and finishes this screen, and 0 or any other value only clears the session.
     * The session is cleared only when the response JSON has error false. A failed request, error
     * true or unparsable JSON leaves the user logged in.
     */
    private void logOutUser(final int mode) {
        Log.e("Logout_Call", "kkk" + mode);
        final Progress progressDialog = new Progress(this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        AndroidNetworking.get(Constants.LOGOUT_ENDPOINT)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("LogoutUser")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            Log.e("LogoutRes", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getBoolean("error")) {
                                // The server's message is shown before the local session is
                                // cleared.
                                Toast.makeText(getApplicationContext(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                sessionManagement.logoutUser();
                                if (mode == 1) {
                                    final String appPackageName = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                } else if (mode == 2) {
                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Shows a non-cancelable update prompt. The Update button opens the store, and when
     * logout_required is 1 it first logs out through logOutUser(1). The Cancel button is added
     * only when update_required is not 1, so a required update leaves the Update button as the
     * only choice.
     */
    private void callUpdateDialog(final VersionModel versionModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Update");
        builder.setMessage("New version of app is available. Please update app for better experience.");
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (versionModel.getData().getLogout_required() == 1) {
                    logOutUser(1);
                } else {
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });

        if (versionModel.getData().getUpdate_required() != 1) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With logout_required 1, Cancel calls logOutUser(0), which clears the session
                    // without navigating anywhere.
                    if (versionModel.getData().getLogout_required() == 1) {
                        logOutUser(0);
                        dialog.dismiss();
                    } else if (versionModel.getData().getUpdate_required() == 1) {
                        dialog.dismiss();
                        callUpdateDialog(versionModel);
                    } else {
                        // Otherwise Cancel routes by the session's role: "4" (trimmed, any case)
                        // opens TrainerHomeActivity, every other role opens PlayerHomeActivity,
                        // and no session opens LoginActivity. finish() then removes this screen.
                        dialog.dismiss();
                        if (sessionManagement.isLoggedIn()) {
                            final String role = sessionManagement.getUserRole();
                            if (sessionManagement.getUserRole().trim().equalsIgnoreCase("4")) {
                                startActivity(new Intent(getApplicationContext(), TrainerHomeActivity.class));
                            } else {
                                startActivity(new Intent(getApplicationContext(), PlayerHomeActivity.class));
                            }
                            Log.e("ROLLEE", "" + role);
                        } else {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        }

                        finish();
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * Routes by the exact stored role: "4" goes to TrainerHomeActivity and "5" to
     * PlayerHomeActivity, each followed by finish(). Any other role starts nothing and leaves this
     * activity open, though the transition override still runs.
     */
    void getUserInfoFromServer() {
        //set visibility GONE in progressbar when process finish
        pbMainActivity.setVisibility(View.GONE);

        //Intent Activity after complete requirement
        if (sessionManagement.getUserRole().equals("4")) {
            startActivity(new Intent(this, TrainerHomeActivity.class));
            finish();
        } else if (sessionManagement.getUserRole().equals("5")) {
            startActivity(new Intent(this, PlayerHomeActivity.class));
            finish();
        }
        //setAnimation in Intent activity when process finish
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
