package belrofen.impossibletrainingss.Models;

/**
 * One training section; the player profile also adds rows of its own with id -1.
 */
public class TraningSestionDataModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    /**
     * Setters exist for the profile's own rows. Test for -1 before using the id as a section id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
