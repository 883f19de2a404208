/*
 * Lists workout logs, one row per log, each showing the log date prefixed with "WORKOUT ". Tapping
 * a row's left icon expands or collapses a nested list of that log's items. The nested list is
 * filled by a WorkoutLogsItemsRVAdapter, which receives the same userIds and tbTitle given to this
 * adapter. A log with no items shows a "Not Available" toast instead of expanding.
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

import belrofen.impossibletrainingss.Models.WorkoutLogsDataModel;
import belrofen.impossibletrainingss.Utils.Helper;

import java.util.ArrayList;

public class WorkoutLogsRvAdapterVPP extends RecyclerView.Adapter<WorkoutLogsRvAdapterVPP.MyviewHolder> {
    private Context context;
    private ArrayList<WorkoutLogsDataModel> workoutLogsList;
    private String userIds, tbTitle;

    /**
     * The list reference is stored as given, so changes the caller makes later show up after it
     * notifies this adapter.
     */
    public WorkoutLogsRvAdapterVPP(Context context, ArrayList<WorkoutLogsDataModel> workoutLogsList, String userIds, String tbTitle) {
        this.context = context;
        this.userIds = userIds;
        this.tbTitle = tbTitle;
        this.workoutLogsList = workoutLogsList;
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.workout_logs_cv_vpp, parent,false);
        return new MyviewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyviewHolder myviewHolder, final int pos) {

        // The Helper call converts the log's raw date string into the display format used after
        // "WORKOUT ".
        String dateString = Helper.parseDateToddMMyyyyNew(workoutLogsList.get(pos).getDate());
        myviewHolder.txtWorkoutLogDate.setText("WORKOUT "+dateString);
        // Every bind collapses the nested list, so a recycled row never shows another log's items
        // expanded.
        myviewHolder.rvMyWorloutLogsItems.setVisibility(View.GONE);


            myviewHolder.rlLeftIconWOL_CV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(workoutLogsList.get(pos).getItemId().size()>0 && workoutLogsList.get(pos)!=null)
                    {
                        // The click toggles on the list's current visibility: a visible list is
                        // hidden, and a hidden one is rebuilt and shown.
                        if (myviewHolder.rvMyWorloutLogsItems.getVisibility()==View.VISIBLE)
                        {
                            myviewHolder.rvMyWorloutLogsItems.setVisibility(View.GONE);
                        }else {
                            myviewHolder.rvMyWorloutLogsItems.setVisibility(View.VISIBLE);
                            // A new layout manager and adapter are created on each expand, so the
                            // item list is read again from the model every time. Nested scrolling
                            // is turned off so the inner list does not scroll on its own inside
                            // the outer one.
                            myviewHolder.rvMyWorloutLogsItems.setLayoutManager(new LinearLayoutManager(context));
                            myviewHolder.rvMyWorloutLogsItems.setNestedScrollingEnabled(false);
                            WorkoutLogsItemsRVAdapter workoutLogsItemsRVAdapter = new WorkoutLogsItemsRVAdapter(context,workoutLogsList.get(pos).getItemId(),userIds,tbTitle);
                            myviewHolder.rvMyWorloutLogsItems.setAdapter(workoutLogsItemsRVAdapter);
                        }
                    }else
                        {
                            // Reached when the log's item list is empty, and nothing is expanded.
                            Toast.makeText(context,"Not Available",Toast.LENGTH_SHORT).show();
                        }

                }
            });
    }

    @Override
    public int getItemCount() {
        return workoutLogsList.size();
    }


    /**
     * Holds the date label, the tappable left icon area and the nested item list for one log row.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        private TextView  txtWorkoutLogDate;
        private RelativeLayout rlLeftIconWOL_CV;
        private RecyclerView rvMyWorloutLogsItems;

        MyviewHolder(@NonNull View itemView) {
            super(itemView);
            txtWorkoutLogDate = itemView.findViewById(R.id.txtWorkoutLogDate);
            rlLeftIconWOL_CV = itemView.findViewById(R.id.rlLeftIconWOL_CV);
            rvMyWorloutLogsItems = itemView.findViewById(R.id.rvMyWorloutLogsItems);
        }
    }
}
