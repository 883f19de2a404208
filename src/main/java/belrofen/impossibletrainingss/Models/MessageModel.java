/*
 * Read-only holder for one chat room's message list: error and message report the outcome, and
 * each entry in data gives the sender id, the text and the creation time as received.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The messages of one chat room, oldest first.
 */
public class MessageModel {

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
        private long sender_id;
        private String message;
        /**
         * Kept as the raw string; any date parsing is left to the caller.
         */
        private String created_at;

        public long getSender_id() {
            return sender_id;
        }

        public String getMessage() {
            return message;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
