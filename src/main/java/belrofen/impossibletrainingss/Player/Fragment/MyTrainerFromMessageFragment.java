/*
 * Shows the same trainer list as MyTrainerFragment, fetched from the same endpoint and held in
 * myTrainerModel across view creations, with two differences. First, setAdapter attaches the list
 * only when it has at least one trainer and otherwise shows a toast. Second, initUI points the
 * static back image of PlayerHomeActivity at the activity's back press. Tapping a trainer writes
 * the same preference keys and opens MessageActivity.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.belrofen.impossibletrainingss.R;
import com.squareup.picasso.Picasso;

import belrofen.impossibletrainingss.Models.MyTrainerModel;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

public class MyTrainerFromMessageFragment extends Fragment {

    private Progress progressDialog;
    /**
     * This field outlives the view. A non-null value is a successful earlier reply that is rebound
     * on return, not requested again.
     */
    private MyTrainerModel myTrainerModel = null;
    private SessionManagement sessionManagement;
    private RecyclerView rv_PlayersList;
    private SharedPreference sharedPreference;

    public MyTrainerFromMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_trainer_fragment, container, false);
        sessionManagement = new SessionManagement(getActivity());
        sharedPreference = SharedPreference.getInstance(getActivity());

        initUI(view);

        // Null here means never fetched, failed, offline or rejected by the server; each of these
        // leads to a new request.
        if (myTrainerModel == null) {
            callMyTrainerAPI();
        } else {
            setAdapter();
        }

        return view;
    }

    private void callMyTrainerAPI() {
        // requireNonNull throws when the fragment is detached. Offline, only a toast appears and
        // the model stays null for a retry on the next view.
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            // The non-cancellable dialog blocks the screen until onResponse or onError dismisses
            // it.
            progressDialog.show();
            // The header value is the session's token type and access token joined by one space,
            // read fresh on every request.
            AndroidNetworking.get(Constants.GET_TRAINER_LIST)
                    .addHeaders("Authorization", sessionManagement.getUserTokenType() + " " + sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // The user left before the reply: there is no screen to show it on.
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            // An error reply is not kept once its message is shown, so the next
                            // view fetches again.
                            myTrainerModel = new Gson().fromJson(new JsonParser().parse(response), MyTrainerModel.class);

                            // A flagged reply shows the server message as a toast. The message
                            // "expired" additionally triggers Helper's logout first, and the list
                            // is not bound.
                            if (myTrainerModel.isError()) {
                                if (myTrainerModel.getMessage().equals("expired")) {
                                    Helper.logoutAdapterAPI(getActivity());
                                }
                                Toast.makeText(getActivity(), myTrainerModel.getMessage(), Toast.LENGTH_SHORT).show();
                                myTrainerModel = null;
                            } else {
                                setAdapter();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a failed request the dialog is closed silently. The model is
                            // still null, so the next view creation requests again.
                            progressDialog.dismiss();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapter() {
        // Example: a reply with zero trainers attaches no adapter and shows the toast. Because
        // that model is kept, each later view creation shows the toast again without a request.
        if (myTrainerModel.getData().size() > 0){
            rv_PlayersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            TrainersListAdapter adapter = new TrainersListAdapter();
            rv_PlayersList.setAdapter(adapter);
        }else {
            Toast.makeText(getActivity(), "You don't have any trainer.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUI(View view) {
        progressDialog = new Progress(getActivity());
        // Clears the dialog window's background so only its content shows; requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // backImg is a static view on PlayerHomeActivity, so it must be set before this view is
        // created or this line throws. Setting the listener replaces any listener set on that
        // image earlier, and it is set again on each view creation.
        PlayerHomeActivity.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap goes through the activity's normal back handling instead of a fixed
                // screen change.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        rv_PlayersList = view.findViewById(R.id.rv_players_list);
    }

    class TrainersListAdapter extends RecyclerView.Adapter<TrainersListAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the fragment's inflater and are left unattached so the RecyclerView can add
            // them.
            View view = getLayoutInflater().inflate(R.layout.trainer_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // The row label is first and last name joined by a space, read from the model by
            // position.
            holder.player_status.setText(myTrainerModel.getData().get(position).getFirst_name() + " " + myTrainerModel.getData().get(position).getLast_name());

            if (!String.valueOf(myTrainerModel.getData().get(position).getProfile_pic()).equals("null")) {
                Picasso.get().load(myTrainerModel.getData().get(position).getProfile_pic()).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(holder.profile_image);
            } else {
                // A null load shows only the placeholder and clears a picture left on a recycled
                // row.
                Picasso.get().load((String) null).placeholder(R.drawable.profile_placeholder_new).into(holder.profile_image);
            }

            // Rebinding replaces the listener, so a recycled row always opens the trainer at its
            // current position.
            holder.mainLayouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same keys and values as in MyTrainerFragment are written, only in a
                    // different order, all before MessageActivity is started.
                    sharedPreference.putInteger("TRAINER_ID", myTrainerModel.getData().get(position).getId());
                    sharedPreference.putString("TRAINER_NAME", myTrainerModel.getData().get(position).getFirst_name());
                    sharedPreference.putString("TRAINER_PIC", myTrainerModel.getData().get(position).getProfile_pic());
                    sharedPreference.putInteger("ROOM_ID", myTrainerModel.getData().get(position).getRoomId());
                    sharedPreference.putString("IS_EXIT", "0");
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the model, which setAdapter has already checked is
            // non-empty before attaching.
            return myTrainerModel.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView player_status;
            private ImageView profile_image;
            private LinearLayout mainLayouts;

            /**
             * Each row's three views are found once here and reused on every bind.
             */
            ViewHolder(View itemView) {
                super(itemView);

                player_status = itemView.findViewById(R.id.player_status);
                profile_image = itemView.findViewById(R.id.profile_image);
                mainLayouts = itemView.findViewById(R.id.mainLayouts);
            }
        }
    }

}
