package belrofen.impossibletrainingss.Models;

/**
 * One skill of a training section (trainer side).
 */
public class SkillsMethodsDataModel {

    private int id;
    private String name;
    /**
     * Text, not a number; parse it before use and allow for null.
     */
    private String count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }
}
