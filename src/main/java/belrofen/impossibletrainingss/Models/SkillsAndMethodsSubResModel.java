/*
 * Read-only holder for the reply listing a skill's groups; alongside error and message it carries
 * count and time strings, passed through without conversion.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * The groups of a skill with their items (trainer side).
 */
public class SkillsAndMethodsSubResModel {

    private boolean error;
    private String message;
    private String count;
    private String time;
    private ArrayList<SkillsAndMethodsSubDataModel> data;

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

    public ArrayList<SkillsAndMethodsSubDataModel> getData() {
        return data;
    }
}
