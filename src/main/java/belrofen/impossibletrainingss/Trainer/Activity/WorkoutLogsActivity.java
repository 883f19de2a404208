/*
 * Shows the workout logs fetched from the server for the user whose id arrives in the launching
 * intent. onCreate prepares a non-cancelable progress dialog and reads the extras, onResume
 * triggers the first fetch when online and nothing is loaded yet, and pull-to-refresh fetches
 * again. getWorkoutLogs sends an authorized GET, parses the JSON with Gson and, on a non-empty
 * result, binds a new adapter to the list. Both the response and error callbacks stop the refresh
 * spinner and dismiss the dialog.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.WorkoutLogsDataModel;
import belrofen.impossibletrainingss.Models.WorkoutLogsResModel;
import belrofen.impossibletrainingss.Trainer.adapters.WorkoutLogsRvAdapterVPP;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

public class WorkoutLogsActivity extends AppCompatActivity {

    /**
     * Shown at the start of every fetch and dismissed in both request callbacks, so it blocks the
     * screen for the length of each request.
     */
    private Progress progressDialog;
    private RecyclerView rvWorkoutLogs;
    private SessionManagement sessionManagement;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts empty and serves as the "already loaded" check in onResume; after a non-empty
     * response it is replaced by the server's list, which the adapter receives.
     */
    private ArrayList<WorkoutLogsDataModel> workoutLogsList;
    /**
     * Filled from the intent extras "userId" and "UserName", and left null if the intent has none;
     * user_id picks the URL and both values go to the adapter.
     */
    private String user_id,UserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_logs);

        /**
         * Show progress bar dialog
         */
        progressDialog = new Progress(this);
        // Makes the dialog window transparent; requireNonNull fails at once if the dialog has no
        // window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        sessionManagement = new SessionManagement(this);
        workoutLogsList = new ArrayList<>();

        if (getIntent() != null) {
            user_id = getIntent().getStringExtra("userId");
            UserName = getIntent().getStringExtra("UserName");
        }

        /**
         * init UI
         */
        initUi();

        // Registered after initUi because swipeRefreshLayout is only assigned there.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (CheckInternetConnectivity.isConnectedToNetwork(getApplicationContext()))
                getWorkoutLogs();
            else Toast.makeText(getApplicationContext(), "Please check your internrt connectivity", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CheckInternetConnectivity.isConnectedToNetwork(this)) {
            // Fetches only while the list is empty, so coming back to the screen after a
            // successful load keeps the current rows; reloading is left to the swipe gesture.
            if (workoutLogsList.size() == 0) getWorkoutLogs();
        }
        else
            Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
    }

    private void initUi() {
        findViewById(R.id.imgCloseWorkoutLogs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvWorkoutLogs=findViewById(R.id.rvWorkoutLogs);
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        rvWorkoutLogs.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getWorkoutLogs(){
        if (progressDialog != null)
            progressDialog.show();

        String workoutLogUrl=Constants.GET_WORKOUT_LOGS;
        // If the intent's id equals the logged-in user's id the base URL is used; otherwise that
        // id is appended as a path segment, e.g. user_id "42" gives GET_WORKOUT_LOGS + "/42".
        if (!sessionManagement.getUserid().equals(user_id)) {
            workoutLogUrl= Constants.GET_WORKOUT_LOGS+"/"+ user_id;
        }

        Log.e("WorkoutLogUrl",workoutLogUrl);
        // The Authorization value is the token type and access token joined by one space, e.g.
        // "Bearer abc".
        AndroidNetworking.get(workoutLogUrl)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Cleared before parsing, so an error reply or an empty result leaves the
                        // list empty and the next onResume fetches again.
                        workoutLogsList.clear();
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        try {
                            WorkoutLogsResModel workoutLogs = new Gson().fromJson(response, WorkoutLogsResModel.class);
                            if (workoutLogs != null) {
                                if (workoutLogs.isError()) {
                                    // Only the message "expired" leads to the logout helper; any
                                    // other error reply changes nothing on screen.
                                    if (workoutLogs.getMessage().equals("expired")) {
                                        Helper.logoutAdapterAPI(WorkoutLogsActivity.this);
                                    }
                                } else {
                                    if (workoutLogs.getData() != null) {
                                        if (workoutLogs.getData().size() > 0) {
                                            // A fresh adapter is built on each successful load
                                            // instead of updating the previous one.
                                            workoutLogsList = workoutLogs.getData();

                                            WorkoutLogsRvAdapterVPP workoutLogsRvAdapterVPP=new WorkoutLogsRvAdapterVPP(WorkoutLogsActivity.this,workoutLogsList,user_id,UserName);
                                            rvWorkoutLogs.setAdapter(workoutLogsRvAdapterVPP);
                                        } else {
                                            // Null data and an empty list both end here with the
                                            // same toast.
                                            Toast.makeText(WorkoutLogsActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(WorkoutLogsActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or server failure only the loading indicators are reset; no
                        // message is shown and the list keeps its contents.
                        swipeRefreshLayout.setRefreshing(false);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });

    }
}
