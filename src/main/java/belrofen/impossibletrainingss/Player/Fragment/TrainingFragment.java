/*
 * Lists the training sections and leads from one of them to its skill topics. The list lives in
 * the static PlayerHomeActivity.trainingCheckListModel, so onCreateView fetches it through
 * callTrainingSectionAPI only while it is null and otherwise builds the adapter straight away.
 * Tapping a section stores its id in SessionManagement and its name under TRAINING_TEXT, which
 * SkillsFragment reads for its request and title, then asks the activity to show the skills
 * screen. The fragment also handles the activity's back image and the client row through onClick.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.TrainingCheckListModel;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

public class TrainingFragment extends Fragment implements View.OnClickListener {

    private RecyclerView trainingRecycler;
    private Progress progressDialog;
    private SessionManagement sessionManagement;
    private SharedPreference sharedPreference;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.training_fragment, container, false);
        // Both stores are created before initUI and before any adapter, because the adapter's
        // click handlers write to them.
        sessionManagement = new SessionManagement(getActivity());
        sharedPreference = SharedPreference.getInstance(getActivity());
        initUI(view);

        // Sections are fetched until a fetch succeeds: the static model then stays set and
        // revisits reuse it, while an error response or a failure leaves it null.
        if (PlayerHomeActivity.trainingCheckListModel == null) {
            callTrainingSectionAPI();
        }else {
            setAdapter();
        }
        return view;
    }

    private void callTrainingSectionAPI() {
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))){
            progressDialog.show();
            // No id goes in this path. The Authorization header is built the same way as in the
            // skills request, from the session's token type and access token.
            AndroidNetworking.get(Constants.GET_TRAINING_SECTION)
                    .addHeaders("Authorization",sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // The user left before the reply: there is no screen to show it on.
                    if (!isAdded()) return;
                    progressDialog.dismiss();
                    PlayerHomeActivity.trainingCheckListModel = new TrainingCheckListModel();
                    // The parsed reply goes straight into the shared static field, so the error
                    // branch below must clear it again.
                    PlayerHomeActivity.trainingCheckListModel = new Gson().fromJson(new JsonParser().parse(response), TrainingCheckListModel.class);
                    if (PlayerHomeActivity.trainingCheckListModel.isError()){
                        if (PlayerHomeActivity.trainingCheckListModel.getMessage().equals("expired")){
                            // Here an "expired" message calls logoutAPI, not the logoutAdapterAPI
                            // used by SkillsFragment, and the toast is shown either way.
                            Helper.logoutAPI(getActivity());
                        }
                        Toast.makeText(getActivity(), PlayerHomeActivity.trainingCheckListModel.getMessage(), Toast.LENGTH_SHORT).show();
                        // Without this reset the error reply would stay cached, and the next visit
                        // would go to setAdapter with it instead of fetching.
                        PlayerHomeActivity.trainingCheckListModel = null;
                    }else {
                        setAdapter();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (!isAdded()) return;
                    progressDialog.dismiss();
                    // A failed request leaves the static model null, so the next visit fetches
                    // again. A missing body (no connection) or one that is not JSON (an error page)
                    // has no message of its own.
                    try {
                        Toast.makeText(getActivity(), new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), TrainingCheckListModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // Offline, nothing is fetched and the static model stays null, so reopening the screen
            // tries again.
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is called only when the static model is set. The adapter reads that field at bind time
     * rather than holding its own list.
     */
    private void setAdapter(){
        trainingRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        TrainingAdapter trainingAdapter = new TrainingAdapter();
        trainingRecycler.setAdapter(trainingAdapter);
    }

    private void initUI(View view){
        progressDialog = new Progress(getActivity());
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        trainingRecycler = view.findViewById(R.id.trainingRecycler);
        RelativeLayout layout_clients = view.findViewById(R.id.layout_clients);
        // The back image belongs to the activity and is static, so this replaces whatever listener
        // was set before. Back taps then go through this onClick for as long as this fragment was
        // the last to set it.
        PlayerHomeActivity.backImg.setOnClickListener(this);
        layout_clients.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // backImg goes through the activity's normal back handling, and the client row opens the
        // workout logs screen.
        switch (v.getId()){
            case R.id.backImg:
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.layout_clients:
                ((PlayerHomeActivity)Objects.requireNonNull(getActivity())).replaceWorkoutLogsFragment();
                break;
        }
    }

    /**
     * Each row is one section from the shared model, shown with the workout log icon.
     */
    class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.training_item_adapter,parent,false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The listener reads tvClients at tap time, so the stored title is the name shown on
            // the row, trimmed: " Strength " becomes "Strength".
            holder.layout_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SkillsFragment appends the id set here to its topic URL.
                    sessionManagement.setSkillsId(PlayerHomeActivity.trainingCheckListModel.getData().get(position).getId());
                    sharedPreference.putString("TRAINING_TEXT",holder.tvClients.getText().toString().trim());
                    ((PlayerHomeActivity)Objects.requireNonNull(getActivity())).replaceSkillsFragment();
                }
            });

            // Every row gets the same icon, set as a background.
            holder.icon_1.setBackgroundResource(R.drawable.workout_log);
            holder.tvClients.setText(PlayerHomeActivity.trainingCheckListModel.getData().get(position).getName());
        }

        @Override
        public int getItemCount() {
            // Reads the static model, which is non-null here because setAdapter is the only place
            // this adapter is created.
            return PlayerHomeActivity.trainingCheckListModel.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private TextView tvClients;
            private ImageView icon_1;
            private RelativeLayout layout_training;
            /**
             * Looks up the row's views once. Unlike the skills list, the count views are left as
             * the layout defines them.
             */
            ViewHolder(View itemView) {
                super(itemView);
                layout_training = itemView.findViewById(R.id.layout_training);
                tvClients = itemView.findViewById(R.id.tvClients);
                icon_1 = itemView.findViewById(R.id.icon_1);
            }
        }
    }
}
