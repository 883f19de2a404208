/*
 * Fills a RecyclerView with training section cards, each showing a section name, and turns a tap
 * on a card into the launch of another screen. Which screen opens depends on the profile flag
 * given at construction and, when that flag is set, on the card's position: the first card opens
 * the workout logs, the last opens messaging, and the rest open the skills screen for that
 * section. The user id and name passed in are forwarded as intent extras, with the name extended
 * by the tapped section's title.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.TraningSestionDataModel;
import belrofen.impossibletrainingss.Player.Activity.MessageActivity;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsActivity;
import belrofen.impossibletrainingss.Trainer.Activity.WorkoutLogsActivity;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;

public class TraningSectionRVAdapter extends RecyclerView.Adapter<TraningSectionRVAdapter.MyViewholder> {

    private Context context;
    private ArrayList<TraningSestionDataModel> traningSectioList;
    /**
     * When true, the first and last cards act as fixed entries (workout logs and messages) rather
     * than ordinary sections.
     */
    private boolean isComefromPlayerProfile;
    private String userId, userName;

    public TraningSectionRVAdapter(Context context, ArrayList<TraningSestionDataModel> traningSectioList, boolean isComefromPlayerProfile, String userId, String userName) {
        this.context = context;
        this.traningSectioList = traningSectioList;
        this.isComefromPlayerProfile = isComefromPlayerProfile;
        this.userId = userId;
        this.userName = userName;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.traning_section_cv, parent, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holder, final int position) {

        holder.txtTransectionSecName.setText(traningSectioList.get(position).getName());

        // A new listener is set on every bind, so a recycled holder always carries the behaviour
        // for its current position and flag.
        if (isComefromPlayerProfile) {

            holder.rvTraningSectionCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position 0 is tested first, so in a one-item list the single card opens the
                    // workout logs and never reaches the messages branch. With four sections, taps
                    // at 0 and 3 open logs and messages, and taps at 1 or 2 open skills.
                    if (position == 0) {
                        // Concatenating with "" turns a null userId into the text "null" instead
                        // of a null extra.
                        context.startActivity(new Intent(context, WorkoutLogsActivity.class).putExtra("userId", "" + userId)
                                .putExtra("UserName", userName + " > " + holder.txtTransectionSecName.getText().toString()));
                    } else if (position == (traningSectioList.size() - 1)) {
                        // The IS_EXIT preference is set to "0" before the message screen starts.
                        SharedPreference.getInstance(context).putString("IS_EXIT", "0");

                        context.startActivity(new Intent(context, MessageActivity.class));
                    } else {
                        // Middle entries pass the section's own id and name so the skills screen
                        // can load and title that section; the breadcrumb joins userName and the
                        // card text with " > ".
                        context.startActivity(new Intent(context, SkillsActivity.class)
                                .putExtra("userId", "" + userId)
                                .putExtra("UserName", userName + " > " + holder.txtTransectionSecName.getText().toString())
                                .putExtra("idOfTrainingSection", "" + traningSectioList.get(position).getId())
                                .putExtra("toolbarTitle", "" + traningSectioList.get(position).getName()));
                    }
                }
            });
        } else {

            // Without the profile flag every position, including the first and last, opens the
            // skills screen.
            holder.rvTraningSectionCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SkillsActivity.class)
                            .putExtra("userId", "" + userId)
                            .putExtra("UserName", userName + holder.txtTransectionSecName.getText().toString())
                            .putExtra("idOfTrainingSection", "" + traningSectioList.get(position).getId())
                            .putExtra("toolbarTitle", "" + traningSectioList.get(position).getName()));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return traningSectioList.size();
    }

    class MyViewholder extends RecyclerView.ViewHolder {

        TextView txtTransectionSecName;
        RelativeLayout rvTraningSectionCV;

        MyViewholder(@NonNull View itemView) {
            super(itemView);
            txtTransectionSecName = itemView.findViewById(R.id.txtTransectionSecName);
            rvTraningSectionCV = itemView.findViewById(R.id.rvTraningSectionCV);
        }
    }
}
