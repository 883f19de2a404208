/*
 * Fetches the trainer's training sections from the server and lists them in a RecyclerView.
 * onCreate writes "TRAINING_OVERVIEW" under the shared-preference key "FROM", sets up a progress
 * dialog, the session and an empty list, then wires the views. onResume starts the fetch only when
 * the device is online and the list is still empty, so a screen that already loaded does not
 * request again. The close icon and the back button both reset the static selectUserModels list in
 * TranningFragmentOfTrainer before leaving. The response is parsed with Gson and shown through a
 * new TraningSectionRVAdapter built with the player-profile flag set to false.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.TraningSestionDataModel;
import belrofen.impossibletrainingss.Models.TranningSectionResModel;
import belrofen.impossibletrainingss.Trainer.adapters.TraningSectionRVAdapter;
import belrofen.impossibletrainingss.Trainer.fragments.TranningFragmentOfTrainer;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.Objects;

public class TrainingOverviewActivity extends AppCompatActivity {
    private RecyclerView rvTrainingOverview;
    private SessionManagement sessionManagement;
    private Progress progressDialog;
    /**
     * Sections currently shown; onResume reads its size to decide whether to fetch, and a
     * successful response replaces the whole field with the parsed list.
     */
    private ArrayList<TraningSestionDataModel> traningSectioList;
    private SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_overview);
        sharedPreference = SharedPreference.getInstance(TrainingOverviewActivity.this);
        // Written on every creation, overwriting the empty "FROM" that ViewPlayerProfileActivity
        // stores.
        sharedPreference.putString("FROM", "TRAINING_OVERVIEW");
        progressDialog = new Progress(TrainingOverviewActivity.this);
        // Transparent window background so only the dialog's own content is drawn; requireNonNull
        // throws a NullPointerException if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back button nor a touch outside closes the dialog, so it stays until a
        // request callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sessionManagement = new SessionManagement(TrainingOverviewActivity.this);
        traningSectioList = new ArrayList<>();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CheckInternetConnectivity.isConnectedToNetwork(TrainingOverviewActivity.this)) {
            // An empty list means no load has succeeded yet, or the last reply carried no data, so
            // a fetch runs; a filled list skips the network on later resumes.
            if (traningSectioList.size() == 0) {
                getTranningSection();
            }
        } else {
            // When offline, only a toast is shown; nothing retries until the next onResume.
            Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUi() {
        ImageView imgCloseTraingovervew = findViewById(R.id.imgCloseTraingovervew);
        rvTrainingOverview = findViewById(R.id.rvTrainingOverview);
        rvTrainingOverview.setLayoutManager(new LinearLayoutManager(this));
        imgCloseTraingovervew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the old instance first empties it for any other code still holding that
                // reference, and the assignment then installs a fresh list.
                TranningFragmentOfTrainer.selectUserModels.clear();
                TranningFragmentOfTrainer.selectUserModels = new ArrayList<>();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed while its request runs takes its dialog with it; the callback's later
        // dismiss then finds it closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared selection the same way the close icon does, then lets the default
        // handling finish the activity.
        TranningFragmentOfTrainer.selectUserModels.clear();
        TranningFragmentOfTrainer.selectUserModels = new ArrayList<>();
        super.onBackPressed();
    }

    /**
     * Shows the dialog and starts an asynchronous GET; the listener runs later and dismisses the
     * dialog on both success and error.
     */
    void getTranningSection() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The Authorization header is the token type, a space, then the access token, e.g. type
        // "Bearer" and token "abc" give "Bearer abc".
        AndroidNetworking.get(Constants.GET_TRAINING_SECTION)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The current list is emptied before parsing, so a reply that fails to
                        // parse leaves it empty and the next onResume fetches again.
                        traningSectioList.clear();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {
                            // Every response, whether or not it parses, starts the shared
                            // selection over as a new empty list.
                            TranningFragmentOfTrainer.selectUserModels = new ArrayList<>();
                            Gson gson = new Gson();
                            TranningSectionResModel tranningSectionResModel = gson.fromJson(response, TranningSectionResModel.class);
                            if (tranningSectionResModel != null && tranningSectionResModel.getData() != null) {
                                // Replaces the field with the parsed list; JSON with no data (an
                                // error reply) leaves the list empty, so the next onResume retries.
                                traningSectioList = tranningSectionResModel.getData();
                                // ViewPlayerProfileActivity writes true under this key when it
                                // builds its own list, so the stored value follows whichever
                                // screen loaded last.
                                sharedPreference.putBoolean("IS_COME_FROM_PLAYER_PROFILE", false);
                                // Built with false, the signed-in user's own id and an empty name,
                                // whereas ViewPlayerProfileActivity passes true, the player's id
                                // and the displayed player name.
                                TraningSectionRVAdapter adapter = new TraningSectionRVAdapter(TrainingOverviewActivity.this, traningSectioList, false, sessionManagement.getUserid(), "");
                                rvTrainingOverview.setAdapter(adapter);
                                rvTrainingOverview.setNestedScrollingEnabled(true);
                                rvTrainingOverview.setHasFixedSize(false);
                            }
                        } catch (Exception e) {
                            // Parse or view errors are only printed; the dialog was already
                            // dismissed above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a failed request the list keeps its previous contents, so an empty
                        // list is fetched again on the next onResume.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

}
