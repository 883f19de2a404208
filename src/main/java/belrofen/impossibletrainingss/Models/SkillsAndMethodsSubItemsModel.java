/*
 * Holds one item's name, video string, four check strings, room id and notes; tcheck and the notes
 * list can be replaced, and the rest stay as received.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * One item of a group (trainer side): its checks ("0"/"1"), video, notes room and notes.
 */
public class SkillsAndMethodsSubItemsModel {

    private int item_id;
    private String name;
    private String video;
    /**
     * The checks are strings, so callers compare with "1" or "0" rather than booleans; a check
     * that is never filled stays null.
     */
    private String tcheck;
    private String pcheck1;
    private String pcheck2;
    private String pcheck3;
    private int roomId;
    private ArrayList<NotesModel> notes;

    public int getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getVideo() {
        return video;
    }

    public String getTcheck() {
        return tcheck;
    }

    public void setTcheck(String tcheck) {
        this.tcheck = tcheck;
    }

    public String getPcheck1() {
        return pcheck1;
    }

    public String getPcheck2() {
        return pcheck2;
    }

    public String getPcheck3() {
        return pcheck3;
    }

    public int getRoomId() {
        return roomId;
    }

    public ArrayList<NotesModel> getNotes() {
        return notes;
    }

    /**
     * Replaces the list reference itself; the previous list is not merged.
     */
    public void setNotes(ArrayList<NotesModel> notes) {
        this.notes = notes;
    }
}
