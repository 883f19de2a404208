/*
 * Shows one player's profile to a trainer together with that player's list of training sections.
 * onCreate takes the TrainerPlayersDataModel passed in the "playerModel" extra, copies its id,
 * first name, picture and room id into shared preferences, builds the views and fetches the
 * sections once if the device is online. onResume fills the header views from the same model each
 * time the screen comes back. A single onClick handles every tap: closing, dialing the player
 * after a CALL_PHONE permission check, or opening an email chooser either to the player or to a
 * fixed support address. The loaded list is framed by two extra rows before being handed to
 * TraningSectionRVAdapter.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import belrofen.impossibletrainingss.Models.TrainerPlayersDataModel;
import belrofen.impossibletrainingss.Models.TraningSestionDataModel;
import belrofen.impossibletrainingss.Models.TranningSectionResModel;
import belrofen.impossibletrainingss.Trainer.adapters.TraningSectionRVAdapter;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class ViewPlayerProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private TrainerPlayersDataModel trainerPlayersDataModel;
    private CircleImageView profile_imageVPA;
    private TextView txtUserNameVPA, txtEmailPDP, txtPhonePDP, txtStartDatePDP;
    private Progress progressDialog;
    private SessionManagement sessionManagement;
    private ArrayList<TraningSestionDataModel> traningSectioList;
    private RecyclerView rvTrainingSection;
    private SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_player);
        // The extra is required; without it the model is null and the getId call below throws a
        // NullPointerException.
        trainerPlayersDataModel = (TrainerPlayersDataModel) getIntent().getSerializableExtra("playerModel");
        sharedPreference = SharedPreference.getInstance(ViewPlayerProfileActivity.this);
        // Clears the "FROM" value that TrainingOverviewActivity sets to "TRAINING_OVERVIEW", and
        // stores the string "false" under IS_TRAINING_OVERVIEW.
        sharedPreference.putString("FROM", "");
        sharedPreference.putString("IS_TRAINING_OVERVIEW", String.valueOf(false));
        sharedPreference.putInteger("TRAINER_ID", trainerPlayersDataModel.getId());
        sharedPreference.putString("TRAINER_NAME", trainerPlayersDataModel.getFirst_name());
        sharedPreference.putString("TRAINER_PIC", trainerPlayersDataModel.getProfile_pic());
        // A null room id becomes "0" so parseInt below gets a number; a non-numeric room id would
        // still throw NumberFormatException.
        if (trainerPlayersDataModel.getRoomId() == null) {
            trainerPlayersDataModel.setRoomId("0");
        }
        sharedPreference.putInteger("ROOM_ID", Integer.parseInt(trainerPlayersDataModel.getRoomId()));
        // The player's id is also kept as a string under "PLAYER_ID", through the instance
        // obtained for the application context.
        SharedPreference.getInstance(getApplicationContext()).putString("PLAYER_ID", String.valueOf(trainerPlayersDataModel.getId()));
        progressDialog = new Progress(ViewPlayerProfileActivity.this);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sessionManagement = new SessionManagement(ViewPlayerProfileActivity.this);
        traningSectioList = new ArrayList<>();
        initUi();
        if (CheckInternetConnectivity.isConnectedToNetwork(ViewPlayerProfileActivity.this)) {
            // The list was created empty just above, so the fetch runs whenever the device is
            // online; unlike TrainingOverviewActivity, it happens once per creation rather than on
            // each resume.
            if (traningSectioList.size() == 0) {
                getTranningSection();
            }
        } else {
            Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trainerPlayersDataModel != null) {
            // String.valueOf turns a null picture into "null", so this catches a missing picture
            // as well as a literal "null" string; spaces become %20, e.g. "my pic.jpg" becomes
            // "my%20pic.jpg", before Picasso loads and resizes it to 200 by 200.
            if (!String.valueOf(trainerPlayersDataModel.getProfile_pic()).equals("null")) {
                String profile_pic = trainerPlayersDataModel.getProfile_pic();
                profile_pic = profile_pic.replaceAll(" ", "%20");
                Picasso.get().load(profile_pic).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(profile_imageVPA);
            } else {
                Picasso.get().load(R.drawable.profile_placeholder_new).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(profile_imageVPA);
            }
            String fName = "";
            // A missing first name becomes an empty string and a missing last name is dropped,
            // e.g. "Ann" with no last name gives "Ann", and no first name with "Lee" gives " Lee".
            if (!String.valueOf(trainerPlayersDataModel.getFirst_name()).equals("null")) {
                fName = trainerPlayersDataModel.getFirst_name();
            }
            String completeName = fName;
            if (!String.valueOf(trainerPlayersDataModel.getLast_name()).equals("null")) {
                completeName = fName + " " + trainerPlayersDataModel.getLast_name();
            }
            txtUserNameVPA.setText(completeName);
            txtEmailPDP.setText(trainerPlayersDataModel.getEmail());
            txtPhonePDP.setText(trainerPlayersDataModel.getPhone());
            // created_at is expected as "yyyy-MM-dd HH:mm:ss"; the same formatter is then switched
            // to "dd/MM/yyyy", so only the day, month and year are shown.
            String dateString = trainerPlayersDataModel.getCreated_at();
            if (dateString != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = formatter.parse(dateString);
                    formatter.applyPattern("dd/MM/yyyy");
                    System.out.println(formatter.format(date));
                    String newdateString = formatter.format(date);
                    txtStartDatePDP.setText(newdateString);
                } catch (ParseException e) {
                    Log.v("Exception", e.getLocalizedMessage());
                }
            } else {
                txtStartDatePDP.setText("--------");
            }
        }
    }


    private void initUi() {
        ImageView imgCloseViewPlayerProfile = findViewById(R.id.imgCloseViewPlayerProfile);
        txtEmailPDP = findViewById(R.id.txtEmailPDP);
        txtPhonePDP = findViewById(R.id.txtPhonePDP);
        Button btnContactAdminVPA = findViewById(R.id.btnContactAdminVPA);
        txtStartDatePDP = findViewById(R.id.txtStartDatePDP);
        txtUserNameVPA = findViewById(R.id.txtUserNameVPA);
        profile_imageVPA = findViewById(R.id.profile_imageVPA);
        rvTrainingSection = findViewById(R.id.rvTrainingSection);
        rvTrainingSection.setLayoutManager(new LinearLayoutManager(this));
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        imgCloseViewPlayerProfile.setOnClickListener(this);
        txtEmailPDP.setOnClickListener(this);
        txtPhonePDP.setOnClickListener(this);
        btnContactAdminVPA.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseViewPlayerProfile:
                finish();
                break;
            case R.id.txtPhonePDP:
                // Asks for CALL_PHONE through the Permissions library with a rationale dialog;
                // when granted, it dials the number shown in the phone view, and a denial does
                // nothing.
                Permissions.check(ViewPlayerProfileActivity.this, new String[]{Manifest.permission.CALL_PHONE}, "Please allow phone call permission to me us phone calls..", new Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning"), new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        openDialerOfPhoene(txtPhonePDP.getText().toString().trim());
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                    }
                });
                break;
            case R.id.txtEmailPDP:
                try {
                    // Builds a mailto URI from the displayed email and wraps it in a chooser with
                    // empty subject and body; any exception raised while starting it is ignored.
                    Uri adminMail = Uri.fromParts("mailto", txtEmailPDP.getText().toString().trim(), null);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, adminMail);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception e) {

                }
                break;
            case R.id.btnContactAdminVPA:
                try {
                    // Same chooser as for the player's email, but addressed to the fixed support
                    // address.
                    Uri adminMail = Uri.fromParts("mailto", "cs@company.example", null);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, adminMail);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Prefixes "tel:" to the number, e.g. "5550100" becomes "tel:5550100"; ACTION_DIAL opens the
     * dialer with the number filled in, and a missing dialer or a SecurityException is ignored.
     */
    void openDialerOfPhoene(String phoneNumber) {
        Uri number = Uri.parse("tel:" + phoneNumber);
        Intent callerIntent = new Intent(Intent.ACTION_DIAL, number);
        try {
            startActivity(callerIntent);
        } catch (SecurityException | ActivityNotFoundException s) {

        }
    }

    /**
     * Sends the same authorized GET as TrainingOverviewActivity, then frames the result with two
     * added rows.
     */
    void getTranningSection() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        AndroidNetworking.get(Constants.GET_TRAINING_SECTION)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Emptied before parsing so that a reply which fails to parse leaves no
                        // stale rows.
                        traningSectioList.clear();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e("Training_SecRes", response);
                        try {

                            Gson gson = new Gson();
                            TranningSectionResModel tranningSectionResModel = gson.fromJson(response, TranningSectionResModel.class);
                            // Only a null model is checked here; if getData() returns null, the
                            // add below throws, the empty catch swallows it, and no adapter is
                            // set.
                            if (tranningSectionResModel != null) {
                                traningSectioList = tranningSectionResModel.getData();
                                // Two added rows, both with id -1: "Workout Logs" is inserted at
                                // index 0 and "Messaging" is appended, so three server sections
                                // become five rows: Workout Logs, the three sections, then
                                // Messaging.
                                TraningSestionDataModel workoutLogsRow = new TraningSestionDataModel();
                                workoutLogsRow.setId(-1);
                                workoutLogsRow.setName("Workout Logs");
                                traningSectioList.add(0, workoutLogsRow);
                                TraningSestionDataModel messagingRow = new TraningSestionDataModel();
                                messagingRow.setId(-1);
                                messagingRow.setName("Messaging");
                                traningSectioList.add(traningSectioList.size(), messagingRow);
                                // Counterpart to the false that TrainingOverviewActivity stores
                                // for its own list.
                                sharedPreference.putBoolean("IS_COME_FROM_PLAYER_PROFILE", true);
                                // Passes true, the player's id as a string, and the name shown in
                                // txtUserNameVPA at the moment the response arrives.
                                TraningSectionRVAdapter adapter = new TraningSectionRVAdapter(ViewPlayerProfileActivity.this, traningSectioList, true, trainerPlayersDataModel.getId() + "", txtUserNameVPA.getText().toString());
                                rvTrainingSection.setAdapter(adapter);
                                // Nested scrolling off and fixed size on, the reverse of the
                                // overview screen's settings.
                                rvTrainingSection.setNestedScrollingEnabled(false);
                                rvTrainingSection.setHasFixedSize(true);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only closes the dialog; the list stays empty and
                        // nothing retries while this screen is open.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Stores "1" under ON_BACK_PRESSED before the default back handling; the close icon calls
        // finish() directly and does not write it.
        sharedPreference.putString("ON_BACK_PRESSED", "1");
        super.onBackPressed();
    }
}
