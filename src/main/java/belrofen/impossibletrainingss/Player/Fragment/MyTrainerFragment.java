/*
 * Lists trainers fetched from the trainer-list endpoint and opens the message screen for a tapped
 * trainer. onCreateView builds the progress dialog and RecyclerView in initUI. It then either
 * fetches, or rebinds a result already held in myTrainerModel without making a request. The fetch
 * goes through AndroidNetworking with the session token in the Authorization header, and a
 * non-error reply is parsed with Gson into myTrainerModel and bound by setAdapter. The inner
 * adapter reads myTrainerModel directly for its count and rows, so the field must be non-null
 * whenever the adapter is attached.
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
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

public class MyTrainerFragment extends Fragment {

    private Progress progressDialog;
    /**
     * The fragment instance keeps this field across onCreateView calls, which is what lets a
     * returning view skip the request.
     */
    private MyTrainerModel myTrainerModel = null;
    private SessionManagement sessionManagement;
    private RecyclerView rv_PlayersList;
    private SharedPreference sharedPreference;

    public MyTrainerFragment() {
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

        // Only the first view creation fetches; a failed or error response leaves the model null,
        // so the next view fetches again.
        if (myTrainerModel == null) {
            callMyTrainerAPI();
        } else {
            setAdapter();
        }

        return view;
    }

    private void callMyTrainerAPI() {
        // requireNonNull throws if the fragment is no longer attached. Without a connection only a
        // toast is shown and the model stays null, so the next view tries again.
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))) {
            // The dialog cannot be cancelled by the user, so it stays up until one of the two
            // callbacks dismisses it.
            progressDialog.show();
            // The Authorization value is the token type, one space, then the access token, both
            // read from the session at call time. For example, type Bearer and token abc give
            // "Bearer abc".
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
                            // An error reply is stored only until its message is shown; it does
                            // not count as loaded, so the next onCreateView fetches again.
                            myTrainerModel = new Gson().fromJson(new JsonParser().parse(response), MyTrainerModel.class);

                            // isError marks a reply the server flagged. For the message "expired"
                            // the session is logged out through Helper before the message is
                            // toasted, and in both cases nothing is bound.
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
                            // A network failure or non-success HTTP reply only hides the dialog.
                            // No message is shown and myTrainerModel stays null, so the next
                            // onCreateView retries.
                            progressDialog.dismiss();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only once myTrainerModel holds a parsed non-error reply. An empty list still attaches
     * an adapter and simply shows no rows. A new layout manager and adapter are made on each call
     * because each onCreateView inflates a new RecyclerView.
     */
    private void setAdapter() {
        rv_PlayersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        TrainersListAdapter adapter = new TrainersListAdapter();
        rv_PlayersList.setAdapter(adapter);
    }

    private void initUI(View view) {
        progressDialog = new Progress(getActivity());
        // The transparent window background leaves only the dialog's own content visible.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        rv_PlayersList = view.findViewById(R.id.rv_players_list);
    }

    class TrainersListAdapter extends RecyclerView.Adapter<TrainersListAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated with the fragment's own inflater and are not attached to the
            // parent; the RecyclerView adds them itself.
            View view = getLayoutInflater().inflate(R.layout.trainer_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Each value is looked up in myTrainerModel by position, here at bind time and again
            // in the click listener below.
            holder.player_status.setText(myTrainerModel.getData().get(position).getFirst_name() + " " + myTrainerModel.getData().get(position).getLast_name());

            if (!String.valueOf(myTrainerModel.getData().get(position).getProfile_pic()).equals("null")) {
                Picasso.get().load(myTrainerModel.getData().get(position).getProfile_pic()).placeholder(R.drawable.profile_placeholder_new).resize(200, 200).into(holder.profile_image);
            } else {
                // Loading null makes Picasso skip the request and show the placeholder. This also
                // replaces any picture that a recycled row still shows from an earlier trainer.
                Picasso.get().load((String) null).placeholder(R.drawable.profile_placeholder_new).into(holder.profile_image);
            }

            // A new listener is set on every bind, replacing the one a recycled row had for its
            // previous position.
            holder.mainLayouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped trainer's id, first name, picture and room id, plus IS_EXIT as
                    // "0", are written under fixed keys before startActivity. They are already
                    // stored when MessageActivity is launched.
                    sharedPreference.putInteger("TRAINER_ID", myTrainerModel.getData().get(position).getId());
                    sharedPreference.putString("IS_EXIT", "0");
                    sharedPreference.putString("TRAINER_NAME", myTrainerModel.getData().get(position).getFirst_name());
                    sharedPreference.putString("TRAINER_PIC", myTrainerModel.getData().get(position).getProfile_pic());
                    sharedPreference.putInteger("ROOM_ID", myTrainerModel.getData().get(position).getRoomId());
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read live from the model, so the adapter must never be attached while
            // myTrainerModel is null.
            return myTrainerModel.getData().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView player_status;
            private ImageView profile_image;
            private LinearLayout mainLayouts;

            /**
             * The three views are looked up once per inflated row, so binding does not search the
             * row's view tree again.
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
