/*
 * Player-side workout-log reply, nested as days in data, items in each day, and notes in each
 * item. Only getters are shown, so every level stays as received. Each item carries topicId and
 * methodologyskill_id along with a roomId for its notes.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The player's own workout log, one entry per day (player side).
 */
public class WokingLogModel {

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

    /**
     * One day; itemId is the list of that day's items.
     */
    public static class DataBean {
        /**
         * The day is a string as received; nothing here parses or orders it.
         */
        private String date;
        private List<ItemIdBean> itemId;

        public String getDate() {
            return date;
        }

        public List<ItemIdBean> getItemId() {
            return itemId;
        }

        public static class ItemIdBean {
            private String name;
            private int topicId;
            /**
             * Ints, so an absent id reads as 0.
             */
            private int methodologyskill_id;
            private String video;
            private int roomId;
            /**
             * trainer_id is a String while the other ids in this item are ints, so comparing it
             * with a numeric user id needs a conversion.
             */
            private String trainer_id;
            private List<NotesBean> notes;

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

            public int getRoomId() {
                return roomId;
            }

            public String getTrainer_id() {
                return trainer_id;
            }

            public List<NotesBean> getNotes() {
                return notes;
            }

            /**
             * Same fields as the item notes in SkillsItemModel but a separate type, so a note
             * cannot be passed between the two without copying.
             */
            public static class NotesBean {
                private long id;
                private long sender_id;
                private String first_name;
                private String last_name;
                private String message;

                public long getId() {
                    return id;
                }

                public long getSender_id() {
                    return sender_id;
                }

                public String getFirst_name() {
                    return first_name;
                }

                public String getLast_name() {
                    return last_name;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }
}
