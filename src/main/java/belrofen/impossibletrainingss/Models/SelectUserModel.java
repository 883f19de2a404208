package belrofen.impossibletrainingss.Models;

/**
 * A player picked in the training overview's player picker.
 */
public class SelectUserModel {

    /**
     * Built by the picker; id is an int and stays 0 until set.
     */
    private int id;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
