/*
 * Read-only holder for the player's trainer list; each entry carries the trainer's id, name parts
 * and picture plus a room id.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The player's trainers, each with the chat room shared with the player (0 when there is none).
 */
public class MyTrainerModel {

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
        private int id;
        /**
         * An int, so an absent value also reads as 0, the same as the no-room value, and callers
         * cannot tell the two cases apart.
         */
        private int roomId;
        private String first_name;
        private String last_name;
        private String profile_pic;

        public int getId() {
            return id;
        }

        public int getRoomId() {
            return roomId;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getProfile_pic() {
            return profile_pic;
        }
    }
}
