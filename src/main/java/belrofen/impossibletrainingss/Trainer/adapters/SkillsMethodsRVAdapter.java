/*
 * Lists skills or methods by name with a count, and opens SkillsAndMethodsSubPartActivity for the
 * tapped entry. Each bind sets the name and count and two click listeners; the row's listener
 * forwards to the name's, so both taps send the same extras. userId and tbTitle come from the
 * caller and are passed on, with tbTitle growing into a breadcrumb path.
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

import belrofen.impossibletrainingss.Models.SkillsMethodsDataModel;
import belrofen.impossibletrainingss.Trainer.Activity.SkillsAndMethodsSubPartActivity;
import belrofen.impossibletrainingss.Utils.SessionManagement;

import java.util.ArrayList;

public class SkillsMethodsRVAdapter extends RecyclerView.Adapter<SkillsMethodsRVAdapter.MyViewholder> {
    private Context context;
    private ArrayList<SkillsMethodsDataModel> skillsMehodsList;
    /**
     * userId is forwarded to the next screen and compared with the session user; tbTitle is the
     * breadcrumb so far.
     */
    private String userId, tbTitle;

    public SkillsMethodsRVAdapter(Context context, ArrayList<SkillsMethodsDataModel> skillsMehodsList, String userId, String tbTitle) {
        this.context = context;
        this.skillsMehodsList = skillsMehodsList;
        this.userId = userId;
        this.tbTitle = tbTitle;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.skills_methods_cv, parent, false);

        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewholder holder, final int pos) {
        holder.txtSkillMethodName.setText(skillsMehodsList.get(pos).getName());
        holder.txtSkillMethodName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tbTitle "Skills" and name "Passing" give the breadcrumb "Skills >
                // Passing"; the id 12 is sent as the text "12", and methodologySkillId is always
                // empty from here.
                context.startActivity(new Intent(context, SkillsAndMethodsSubPartActivity.class)
                        .putExtra("userId", userId)
                        .putExtra("tbTitle", tbTitle + " > " + skillsMehodsList.get(pos).getName())
                        .putExtra("methodologySkillId", "")
                        .putExtra("skillOrmethodId", skillsMehodsList.get(pos).getId() + "")
                        .putExtra("toolbarTitle", skillsMehodsList.get(pos).getName() + ""));
            }
        });



        SessionManagement sessionManagement = new SessionManagement(context);
        // Both branches hide the count, and the line after them shows it again, so each row ends
        // with the count visible whoever is signed in.
        if (sessionManagement.getUserid().equals(userId)) {
            holder.countTv.setVisibility(View.GONE);

        } else {
            holder.countTv.setVisibility(View.GONE);


        }


        holder.countTv.setVisibility(View.VISIBLE);
        // The count comes straight from the model for each bind, so recycled rows always show
        // their own entry's value.
        holder.countTv.setText(skillsMehodsList.get(pos).getCount());

        // a tap anywhere on the row acts like a tap on the name
        holder.rlSkillMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick runs the name's listener, so the row and the name open the same
                // screen with the same extras.
                holder.txtSkillMethodName.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return skillsMehodsList.size();
    }

    class MyViewholder extends RecyclerView.ViewHolder {

        private TextView txtSkillMethodName;
        private RelativeLayout rlSkillMethod;
        private TextView countTv;

        MyViewholder(@NonNull View itemView) {
            super(itemView);
            txtSkillMethodName = itemView.findViewById(R.id.txtSkillMethodName);
            rlSkillMethod = itemView.findViewById(R.id.rlSkillMethod);
            countTv = itemView.findViewById(R.id.countTv);
        }
    }


}
