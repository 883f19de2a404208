/*
 * Shows the trainer's players as a list fetched from the server, sending the session's token type
 * and access token as the Authorization header. onResume fetches only while the list is empty and
 * shows the blocking progress dialog; swipe-to-refresh fetches again and shows only the swipe
 * spinner. Each successful response replaces the list field, installs a new adapter and updates
 * the session's "pt" flag. An "expired" error message logs the user out through Helper.logoutAPI,
 * and other errors are shown as a toast. The sort icon shows or hides a popup that is rebuilt on
 * every resume.
 */
package belrofen.impossibletrainingss.Trainer.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

public class MyClientsTrainerActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView rvMyClients;
    /**
     * Rebuilt by setPopUpWindow on each onResume, so onClick depends on onResume having run before
     * the sort icon can be tapped.
     */
    private PopupWindow sortingPopUpWindow;
    private SwipeRefreshLayout swipeRegreshMyClients;
    /**
     * Last list received from the server. onResume treats size zero as "not loaded", so an empty
     * list from the server triggers a new fetch on every resume.
     */
    private ArrayList<TrainerPlayersDataModel>myPlayersList;
    private Progress progressDialog;
    private SessionManagement sessionManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clients_trainer);
        progressDialog = new Progress(this);
        // The dialog's window background is made transparent. requireNonNull throws at once if the
        // dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        sessionManagement = new SessionManagement(this);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getData may have replaced the list with null, so it is recreated before its size is read
        // below.
        if (myPlayersList==null){
            myPlayersList = new ArrayList<>();
        }
        // Creates a new popup each time, replacing the previous one, even when no fetch follows.
        setPopUpWindow();
        // Example: returning from another screen after a load that gave 5 players does nothing
        // here, while a load that gave 0 players fetches again.
        if (myPlayersList.size()==0){
            if (CheckInternetConnectivity.isConnectedToNetwork(this)){
                getPlayersListfromServer(false);
            }
            else Toast.makeText(this, "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUi() {
        swipeRegreshMyClients = findViewById(R.id.swipeRegreshMyClients);
        ImageView imgCloseClients = findViewById(R.id.imgCloseClients);
        ImageView imgSortingClients = findViewById(R.id.imgSortingClients);
        imgCloseClients.setOnClickListener(this);
        imgSortingClients.setOnClickListener(this);

        rvMyClients = findViewById(R.id.rvMyClients);
        rvMyClients.setLayoutManager(new LinearLayoutManager(this));
        myPlayersList = new ArrayList<>();

        swipeRegreshMyClients.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternetConnectivity.isConnectedToNetwork(getApplicationContext())){
                    if (myPlayersList==null){
                        myPlayersList = new ArrayList<>();
                    }
                    // Passing true keeps the progress dialog hidden, because the swipe spinner
                    // already shows activity. Both callbacks stop the spinner.
                    getPlayersListfromServer(true);
                }
                else Toast.makeText(getApplicationContext(), "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgCloseClients:
                finish();
                break;
            case R.id.imgSortingClients:
                // A second tap on the icon closes an open popup. Otherwise the popup opens below
                // the icon, moved 20 px left and 40 px up.
                if (sortingPopUpWindow.isShowing()) {
                    sortingPopUpWindow.dismiss();
                }
                else sortingPopUpWindow.showAsDropDown(view, -20, -40);
                break;
                default:break;
        }

    }

    /**
     * isRefresh only decides whether the blocking dialog is shown. The request, parsing and
     * adapter replacement are the same for both callers.
     */
    void getPlayersListfromServer(boolean isRefresh){

        if (progressDialog!=null && isRefresh==false){
            progressDialog.show();
        }
        // The header value is the token type and the access token joined by one space, for example
        // "Bearer abc123".
        AndroidNetworking.get(Constants.GET_LIST_OF_PLAYERS)
                .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                .setTag("getListOfPlayersTrainer")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are stopped before parsing, so neither stays on screen
                        // when the body fails to parse.
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        swipeRegreshMyClients.setRefreshing(false);
                        try {
                            TrainerPlayersResModel plyersListResModel =  new Gson().fromJson(response, TrainerPlayersResModel.class);
                            // Any value other than "1", null included, is stored as "0".
                            if (String.valueOf(plyersListResModel.getPt()).equals("1")){
                                sessionManagement.setPt("1");
                            }
                            else {
                                sessionManagement.setPt("0");
                            }
                            if (!plyersListResModel.isError()){
                                // The field now points at the server's list, and the next onResume
                                // checks its size to decide whether to fetch again.
                                myPlayersList = plyersListResModel.getData();
                                MyPlaywesRVAdapter myPlaywesRVAdapter  = new MyPlaywesRVAdapter(MyClientsTrainerActivity.this, myPlayersList);
                                rvMyClients.setAdapter(myPlaywesRVAdapter);
                            }
                            else {
                                // Only an exact "expired" message logs the user out. Any other
                                // message, including one that differs only in letter case, is
                                // shown as a toast instead.
                                if (plyersListResModel.getMessage().equals("expired")){
                                    Helper.logoutAPI(MyClientsTrainerActivity.this);
                                }
                                else {
                                    // Reads "message" from the raw JSON again. optString gives an
                                    // empty string when the key is missing.
                                    JSONObject data = new JSONObject(response);
                                    Toast.makeText(MyClientsTrainerActivity.this, data.optString("message")+"", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On network or HTTP failure the list and adapter are left as they were.
                        swipeRegreshMyClients.setRefreshing(false);
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Popup width is fixed at 250 px, and its height wraps the inflated content. The true flag
     * makes the popup focusable.
     */
    @SuppressLint("NewApi")
    public void setPopUpWindow() {

        //Inflate the view from a predefined XML layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the PopupWindow becomes the view's container.
        View layout = inflater.inflate(R.layout.sorting_popup,
                null);
        sortingPopUpWindow = new PopupWindow(layout, 250,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
    }
}
