/*
 * Binds a list of skill or method groups into rows, each showing a title, an item count and a
 * nested list of that group's items. One row at a time can be expanded, chosen by tapping its
 * icon, and the whole list is redrawn so the previous row collapses. A group whose id matches the
 * preselected methodology skill id shows its items whatever the tapped row. A "FROM" value in
 * shared preferences picks both the count format and which nested item adapter is used.
 */
package belrofen.impossibletrainingss.Trainer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrofen.impossibletrainingss.R;

import belrofen.impossibletrainingss.Models.SkillsAndMethodsSubDataModel;
import belrofen.impossibletrainingss.Utils.SharedPreference;

import java.util.ArrayList;

public class SkillsMethodsSubRVAdapter extends RecyclerView.Adapter<SkillsMethodsSubRVAdapter.MyViewHolder> {
    private Context context;
    private String methodologySkillIdNew, userId;
    private ArrayList<SkillsAndMethodsSubDataModel> dataList;
    /**
     * Index of the single expanded row; -1 means no row is expanded.
     */
    private int expandedPosition;


    /**
     * methodologySkillIdNew must not be null because it is compared with equals; an empty string
     * means no group is preselected.
     */
    public SkillsMethodsSubRVAdapter(Context context, ArrayList<SkillsAndMethodsSubDataModel> dataList, String userId,
                                     String methodologySkillIdNew) {
        this.context = context;
        this.dataList = dataList;
        this.userId = userId;
        this.methodologySkillIdNew = methodologySkillIdNew;
        expandedPosition = -1;
    }

    @NonNull
    @Override
    public SkillsMethodsSubRVAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.skills_methods_sub_model, parent, false);
        return new SkillsMethodsSubRVAdapter.MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SkillsMethodsSubRVAdapter.MyViewHolder holder, final int pos) {
        holder.txtSMSTitle.setText(dataList.get(pos).getName());

        SharedPreference sharedPreference=SharedPreference.getInstance(context);
        // A row with null items counts 0 items, so it reaches the guarded branches below.
        int itemCount = dataList.get(pos).getItems() == null ? 0 : dataList.get(pos).getItems().size();
        // Training overview rows show only the item count; other rows show progress such as
        // getCount 2 of 5 items as "2/5".
        if(sharedPreference.getString("FROM","").equals("TRAINING_OVERVIEW"))
            holder.countTv.setText(String.valueOf(itemCount));
        else
            holder.countTv.setText(dataList.get(pos).getCount()+"/"+itemCount);
        // Rows are recycled, so visibility is set on every bind; the else branch hides a nested
        // list left visible by an earlier binding.
        if (expandedPosition == pos) {
            holder.rvMySMSItems.setVisibility(View.VISIBLE);
            // A row can be expanded with no items left, for example after the data changes, so the
            // guard shows a toast instead of an empty list.
            if (dataList.get(pos).getItems() != null && dataList.get(pos).getItems().size() > 0) {
                if(sharedPreference.getString("FROM","").equals("TRAINING_OVERVIEW")){
                    SkillsMethodsSubItemRVAdapter adapter = new SkillsMethodsSubItemRVAdapter(context, dataList.get(pos).getItems());
                    holder.rvMySMSItems.setAdapter(adapter);
                }else{
                    SkillsSubItemFromProfileRVAdapter adapter = new SkillsSubItemFromProfileRVAdapter(context, dataList.get(pos).getItems());
                    holder.rvMySMSItems.setAdapter(adapter);
                }

            } else
                Toast.makeText(context, "Data not available", Toast.LENGTH_SHORT).show();
        }
        else {
            holder.rvMySMSItems.setVisibility(View.GONE);
        }

        // Always show the items of the preselected methodology skill
        if(!methodologySkillIdNew.equals("")){
            if(methodologySkillIdNew.equals(String.valueOf(dataList.get(pos).getId()))){
                if (dataList.get(pos).getItems() != null && dataList.get(pos).getItems().size() > 0){
                    holder.rvMySMSItems.setVisibility(View.VISIBLE);
                    SkillsSubItemFromProfileRVAdapter adapter = new SkillsSubItemFromProfileRVAdapter(context, dataList.get(pos).getItems());
                    holder.rvMySMSItems.setAdapter(adapter);
                }else
                    Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
            }
        }

        // The listener keeps the bind-time position; notifyDataSetChanged rebinds every row, so
        // each listener is refreshed with its current position. Tapping the already expanded row
        // leaves it expanded.
        holder.rlLeftIconSMS_CV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataList.get(pos).getItems()!=null && dataList.get(pos).getItems().size()>0) {
                    expandedPosition = pos;
                    notifyDataSetChanged();
                }else
                    Toast.makeText(context,"Not available",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSMSTitle,countTv;
        private RelativeLayout rlLeftIconSMS_CV;
        private RecyclerView rvMySMSItems;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSMSTitle = itemView.findViewById(R.id.txtSMSTitle);
            countTv = itemView.findViewById(R.id.countTv);
            rlLeftIconSMS_CV = itemView.findViewById(R.id.rlLeftIconSMS_CV);
            rvMySMSItems=itemView.findViewById(R.id.rvMySMSItems);
            // Each holder gets its own layout manager, since one layout manager cannot be shared
            // by several RecyclerViews.
            rvMySMSItems.setLayoutManager(new LinearLayoutManager(context));
            // Turns off separate scrolling of the inner list, so scroll gestures go to the outer
            // list.
            rvMySMSItems.setNestedScrollingEnabled(false);
        }
    }
}
