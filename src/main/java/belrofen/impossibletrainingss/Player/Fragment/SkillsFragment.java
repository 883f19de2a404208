/*
 * Shows the skill topics of the training section chosen earlier. onCreateView builds the views,
 * then either fetches the topic list for the skills id held in SessionManagement or, when this
 * fragment instance already has a list, rebuilds the adapter from it. callSkilsAPI parses the
 * reply into skillsModel, and setAdapter fills the header count, the trained-hours line and a
 * RecyclerView whose adapter reads skillsModel directly. Pull to refresh runs the same fetch.
 * Tapping a row stores that topic's id and name in SharedPreference and asks PlayerHomeActivity to
 * open the next fragment.
 */
package belrofen.impossibletrainingss.Player.Fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import belrofen.impossibletrainingss.Models.SkillsModel;
import belrofen.impossibletrainingss.Player.Activity.PlayerHomeActivity;
import belrofen.impossibletrainingss.Utils.Constants;
import belrofen.impossibletrainingss.Utils.Helper;
import belrofen.impossibletrainingss.Utils.Progress;
import belrofen.impossibletrainingss.Utils.SessionManagement;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.Objects;

public class SkillsFragment extends Fragment {

    /**
     * Last list received without error. It stays on the fragment instance when its view is
     * rebuilt, so returning to this screen does not fetch again, and only a successful reply
     * replaces it.
     */
    private SkillsModel skillsModel;
    private RecyclerView skillsRecycler;
    private Progress progressDialog;
    private SessionManagement sessionManagement;
    SharedPreference sharedPreference = SharedPreference.getInstance(getActivity());
    private TextView headerText, subheaderTimeText;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skills_fragment, container, false);
        sessionManagement = new SessionManagement(getActivity());
        // initUI must run before the fetch, because callSkilsAPI shows progressDialog and its
        // callbacks stop swipeRefreshLayout, and both are created there.
        initUI(view);
        // The title is the section name TrainingFragment stored under TRAINING_TEXT when its row
        // was tapped, or an empty string if nothing was stored.
        PlayerHomeActivity.headerTitle.setText(sharedPreference.getString("TRAINING_TEXT",""));

        if (skillsModel == null) {
            callSkilsAPI();
        }else {
            setAdapter();
        }
        return view;
    }

    private void callSkilsAPI() {
        if (Helper.isConnected(Objects.requireNonNull(getActivity()))){
            progressDialog.show();
            // The path ends in the id TrainingFragment saved with setSkillsId, so id 7 gives
            // GET_TOPIC_LIST + "/7". The header joins token type and token with one space, such as
            // "Bearer abc".
            AndroidNetworking.get(Constants.GET_TOPIC_LIST +"/"+sessionManagement.getSkillsId())
                    .addHeaders("Authorization",sessionManagement.getUserTokenType()+" "+sessionManagement.getUserAccessToken())
                    .setPriority(Priority.MEDIUM)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // The user left before the reply: there is no screen to show it on.
                    if (!isAdded()) return;
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    // Only a list replaces the previous one, so a failed refresh keeps the list
                    // shown and setAdapter is not called.
                    SkillsModel model = new Gson().fromJson(new JsonParser().parse(response), SkillsModel.class);
                    if (model.isError()){
                        // An "expired" message calls the logout helper, and the same message is
                        // still shown as a toast afterwards.
                        if (model.getMessage().equals("expired")){
                            Helper.logoutAdapterAPI(getActivity());
                        }
                        Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        skillsModel = model;
                        setAdapter();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (!isAdded()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    // The list shown stays. The error body is read as a SkillsModel for its
                    // message; a missing body (no connection) or one that is not JSON (an error
                    // page) has none.
                    try {
                        Toast.makeText(getActivity(), new Gson().fromJson(new JsonParser().parse(anError.getErrorBody()), SkillsModel.class).getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // Offline, a pull to refresh ends here with the message.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUI(View view){
        progressDialog = new Progress(getActivity());
        // The transparent window background leaves only the dialog's own content visible. Back and
        // outside taps cannot dismiss it, so only the request callbacks close it.
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        skillsRecycler = view.findViewById(R.id.skillsRecycler);
        LinearLayout header= view.findViewById(R.id.header);
        subheaderTimeText  = view.findViewById(R.id.subheaderTimeText);
        TextView subheaderText = view.findViewById(R.id.subheaderText);
        headerText = view.findViewById(R.id.headerText);
        // This screen uses the subheader for the trained time instead of the plain subheader text.
        subheaderText.setVisibility(View.GONE);
        subheaderTimeText.setVisibility(View.VISIBLE);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        header.setVisibility(View.VISIBLE);

        // A pull runs the same fetch, and every branch of callSkilsAPI that still has a view ends
        // the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callSkilsAPI();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setAdapter(){
        headerText.setText(skillsModel.getCount());
        // The time value gets a fixed suffix, so time 12 is shown as "12 hours trained".
        subheaderTimeText.setText(skillsModel.getTime()+" hours trained");
        skillsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // A new adapter is made on every call. It holds no copy of the data and reads skillsModel
        // at bind time, so after a refresh the rows show the new list.
        SkillsAdapter skillsAdapter = new SkillsAdapter();
        skillsRecycler.setAdapter(skillsAdapter);
    }

    /**
     * Rows use the same item layout as TrainingFragment's list, with the icon hidden and the count
     * area shown instead.
     */
    class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.training_item_adapter,parent,false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.icon_1.setVisibility(View.GONE);
            holder.countTv.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);

            holder.countTv.setText(skillsModel.getData().get(position).getCount());
            holder.tvClients.setText(skillsModel.getData().get(position).getName());

            // The listener keeps the position from bind time, so it reads the entry that was at
            // that position when the row was bound.
            holder.layout_training.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen topic's id and name are stored before the fragment switch.
                    // METHODOLICAL_ID is set back to 0 on each tap, so a value stored earlier does
                    // not remain.
                    sharedPreference.putInteger("SKILLS_ID",skillsModel.getData().get(position).getId());
                    sharedPreference.putString("SKILLS_NAME",skillsModel.getData().get(position).getName());
                    sharedPreference.putInteger("METHODOLICAL_ID",0);
                    ((PlayerHomeActivity)Objects.requireNonNull(getActivity())).replaceSkillsItemFragment();
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is reached only after setAdapter, which runs only once skillsModel is set, so
            // the model is present here.
            return skillsModel.getData().size();
        }

        /**
         * Holds the row views, looked up once per inflated item, so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private TextView tvClients,countTv;
            private ImageView icon_1;
            private RelativeLayout count, layout_training;
            ViewHolder(View itemView) {
                super(itemView);
                countTv = itemView.findViewById(R.id.countTv);
                tvClients = itemView.findViewById(R.id.tvClients);
                icon_1 = itemView.findViewById(R.id.icon_1);
                count = itemView.findViewById(R.id.count);
                layout_training= itemView.findViewById(R.id.layout_training);
            }
        }
    }

}
