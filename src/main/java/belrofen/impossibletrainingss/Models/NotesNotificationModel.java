/*
 * Read-only reply holder for a room's notes: error and message report the outcome, and each data
 * entry gives a note's id, its sender's id and its text.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The notes of one room, opened from a note notification.
 */
public class NotesNotificationModel {

    private boolean error;
    private String message;
    private List<DataBean> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private long sender_id;
        private String message;

        public long getId() {
            return id;
        }

        public long getSender_id() {
            return sender_id;
        }

        public String getMessage() {
            return message;
        }

        /**
         * The text is the only field a caller can change; both ids stay as received.
         */
        public void setMessage(String message) {
            this.message = message;
        }
    }
}
