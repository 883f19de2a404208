/*
 * Loads the logged-in trainer's players from the server and shows them in a list that can be
 * pulled to refresh. onCreateView builds the progress dialog and the session, and initUi wires the
 * recycler and the swipe listener. onResume starts a fetch only when the list is empty and the
 * device is online; a pull starts one at any time. Each successful reply stores the pt flag in the
 * session, then puts a new adapter on the recycler. An "expired" reply logs the user out; any
 * other error reply shows its message.
 */
package belrofen.impossibletrainingss.Trainer.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.TrainerPlayersDataModel;
import belrofen.impossibletrainingss.Models.TrainerPlayersResModel;
import belrofen.impossibletrainingss.Trainer.adapters.MyPlaywesRVAdapter;
import belrofen.impossibletrainingss.Utils.CheckInternetConnectivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * My Clients page of the trainer home: the trainer's players, listed as MyClientsTrainerActivity
 * lists them. A pull to refresh fetches the list again.
 */
public class MyClientsFragment extends Fragment {

    private RecyclerView rvMyClientsMCF;
    private SwipeRefreshLayout swipeRefreshMyClientsMCF;
    private ArrayList<TrainerPlayersDataModel> myPlayersList;
    private Progress progressDialog;
    private SessionManagement sessionManagement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_clients, container, false);
        progressDialog = new Progress(getActivity());
        // Objects.requireNonNull throws at once if the dialog has no window. The transparent
        // window background leaves only the spinner layout that Progress builds visible.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Supplies the token type and access token for the Authorization header of each fetch.
        sessionManagement = new SessionManagement(getActivity());
        initUi(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is null when a successful reply carried no data, because the response handler
        // assigns getData() directly.
        if (myPlayersList == null) {
            myPlayersList = new ArrayList<>();
        }
        // Fetches only while the list is empty, so coming back to this page with loaded data
        // sends no request.
        if (myPlayersList.size() == 0) {
            if (CheckInternetConnectivity.isConnectedToNetwork(getActivity())) {
                getPlayersListfromServer(false);
            } else
                Toast.makeText(getActivity(), "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUi(View view) {
        swipeRefreshMyClientsMCF = view.findViewById(R.id.swipeRefreshMyClientsMCF);
        rvMyClientsMCF = view.findViewById(R.id.rvMyClientsMCF);
        rvMyClientsMCF.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This is reset on every view creation, so a recreated view starts empty and the next
        // onResume fetches again.
        myPlayersList = new ArrayList<>();

        swipeRefreshMyClientsMCF.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternetConnectivity.isConnectedToNetwork(getActivity())) {
                    // The swipe spinner already shows progress, so the blocking dialog is skipped.
                    getPlayersListfromServer(true);
                } else {
                    // No request was sent, so the spinner is stopped here because no callback will
                    // stop it.
                    swipeRefreshMyClientsMCF.setRefreshing(false);
                    Toast.makeText(getActivity(), "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With isRefresh false the modal dialog is shown; with true only the swipe spinner stays. Both
     * callbacks clear both indicators.
     */
    private void getPlayersListfromServer(boolean isRefresh) {
        if (progressDialog != null && !isRefresh) {
            progressDialog.show();
        }
        // The header is token type, a space, then the token: type "Bearer" and token "abc" give
        // "Bearer abc". With no session stored, both getters return null and the header reads
        // "null null".
        AndroidNetworking.get(Constants.GET_LIST_OF_PLAYERS)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are cleared before parsing, so a parse failure cannot
                        // leave a spinner on screen.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshMyClientsMCF.setRefreshing(false);
                        try {
                            // Malformed JSON throws and a null body gives a null model; both end
                            // in the catch below.
                            TrainerPlayersResModel plyersListResModel = new Gson().fromJson(response, TrainerPlayersResModel.class);
                            if (!plyersListResModel.isError()) {
                                // The reply's pt flag decides the "Active" badges and the profile
                                // link, so it is stored before the rows are built.
                                if (String.valueOf(plyersListResModel.getPt()).equals("1")) {
                                    sessionManagement.setPt("1");
                                } else {
                                    sessionManagement.setPt("0");
                                }
                                // The adapter gets this same reference, so the onResume size check
                                // sees exactly what is displayed.
                                myPlayersList = plyersListResModel.getData();
                                MyPlaywesRVAdapter myPlaywesRVAdapter = new MyPlaywesRVAdapter(getActivity(), myPlayersList);
                                rvMyClientsMCF.setAdapter(myPlaywesRVAdapter);
                            } else {
                                // A null message throws here and is swallowed by the catch.
                                // "expired" clears the session and opens the login screen.
                                if (plyersListResModel.getMessage().equals("expired")) {
                                    Helper.logoutAdapterAPI(getActivity());
                                } else {
                                    JSONObject data = new JSONObject(response);
                                    // The message is read again from the raw JSON; optString gives
                                    // "" when the key is absent, so the toast is then empty.
                                    Toast.makeText(getActivity(), data.optString("message") + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a failed request no toast is shown and the list stays as it was, so
                        // an empty list is fetched again on the next resume.
                        swipeRefreshMyClientsMCF.setRefreshing(false);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }
}
