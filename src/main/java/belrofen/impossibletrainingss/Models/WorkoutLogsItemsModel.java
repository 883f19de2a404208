/*
 * Holds an item's name, ids, video, trainer and room as received; only the notes list can be
 * replaced, through setNotes.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * One item of a workout-log day (trainer side).
 */
public class WorkoutLogsItemsModel {

    private String name;
    private int topicId;
    private int methodologyskill_id;
    private String video;
    /**
     * trainer_id is a String, while topicId, methodologyskill_id and roomId are ints.
     */
    private String trainer_id;
    private int roomId;
    /**
     * Holds NotesModel, the note type with setters, so notes built on the client fit the same
     * list.
     */
    private ArrayList<NotesModel> notes;

    public String getName() {
        return name;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getMethodologyskill_id() {
        return methodologyskill_id;
    }

    public String getVideo() {
        return video;
    }

    public String getTrainer_id() {
        return trainer_id;
    }

    public int getRoomId() {
        return roomId;
    }

    public ArrayList<NotesModel> getNotes() {
        return notes;
    }

    public void setNotes(ArrayList<NotesModel> notes) {
        this.notes = notes;
    }
}
