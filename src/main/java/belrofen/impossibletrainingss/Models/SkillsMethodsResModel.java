package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * The skills of a training section (trainer side), with the player's count and hours trained.
 */
public class SkillsMethodsResModel {

    private boolean error;
    private String message;
    /**
     * The player's count and hours as text. This class does no parsing, so null or non-numeric
     * text reaches the screen as is.
     */
    private String count;
    private String time;
    private ArrayList<SkillsMethodsDataModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<SkillsMethodsDataModel> getData() {
        return data;
    }
}
