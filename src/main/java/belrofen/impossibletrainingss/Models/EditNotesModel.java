/*
 * Read-only holder for a note-posting reply: error and message describe the outcome, and the
 * nested record exposes only the new note's id, as a long.
 */
package belrofen.impossibletrainingss.Models;

/**
 * The send-note reply; data holds the new note.
 */
public class EditNotesModel {

    private boolean error;
    private String message;
    private DataBean data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String room_id;

        public long getId() {
            return id;
        }
    }
}
