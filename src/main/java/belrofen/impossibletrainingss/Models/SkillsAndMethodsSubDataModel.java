/*
 * Holds one group's id, name and item list as received, plus a count string that only setCount
 * changes.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * One group of a skill; count is set on the client.
 */
public class SkillsAndMethodsSubDataModel {

    private int id;
    private String name;
    /**
     * Not derived from items here; whoever calls setCount decides its value and format.
     */
    private String count;
    private ArrayList<SkillsAndMethodsSubItemsModel> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<SkillsAndMethodsSubItemsModel> getItems() {
        return items;
    }
}
