package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * A player's workout logs, one entry per day (trainer side).
 */
public class WorkoutLogsResModel {

    private boolean error;
    private String message;
    /**
     * One entry per day; null until set, so test it before iterating.
     */
    private ArrayList<WorkoutLogsDataModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<WorkoutLogsDataModel> getData() {
        return data;
    }
}
