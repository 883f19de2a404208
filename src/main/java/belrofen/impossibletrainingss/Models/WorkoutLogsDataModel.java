package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * One day of a workout log; itemId is the list of that day's items.
 */
public class WorkoutLogsDataModel {

    private String date;
    /**
     * Named itemId though it holds a list; nothing here sorts it.
     */
    private ArrayList<WorkoutLogsItemsModel> itemId;

    public String getDate() {
        return date;
    }

    public ArrayList<WorkoutLogsItemsModel> getItemId() {
        return itemId;
    }
}
