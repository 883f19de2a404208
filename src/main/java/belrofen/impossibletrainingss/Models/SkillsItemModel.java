/*
 * Player-side reply for a skill, nested three levels: groups in data, items in each group, and
 * notes in each item. Ids, names and the top-level figures are read-only. A group's count and an
 * item's three player checks have setters, so those values can be changed in place on the client.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The groups of a skill with their items (player side), with the count and hours trained.
 */
public class SkillsItemModel {

    private boolean error;
    private String message;
    /**
     * count and time are strings as received; nothing here parses or totals them.
     */
    private String count;
    private String time;
    private List<DataBean> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group; count is set on the client.
     */
    public static class DataBean {
        private int id;
        private String name;
        /**
         * A group's count is independent of the top-level count; setting one does not change the
         * other.
         */
        private String count;
        /**
         * There is no setter, so callers reach the items only through getItems, which returns this
         * same reference.
         */
        private List<ItemsBean> items;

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

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One item with the player's three checks and the trainer's check ("0"/"1").
         */
        public static class ItemsBean {
            private int id;
            private String name;
            private String video;
            /**
             * tcheck has no setter here, so code on this side can read it but cannot change it
             * through this model.
             */
            private String tcheck;
            /**
             * The three player checks are separate strings rather than a list, so code handling
             * all three must name each field; their setters accept any text without validation.
             */
            private String pcheck1;
            private String pcheck2;
            private String pcheck3;
            /**
             * An int, so an absent room id reads as 0.
             */
            private int roomId;
            private List<NotesBean> notes;

            public int getId() {
                return id;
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

            public String getPcheck1() {
                return pcheck1;
            }

            public void setPcheck1(String pcheck1) {
                this.pcheck1 = pcheck1;
            }

            public String getPcheck2() {
                return pcheck2;
            }

            public void setPcheck2(String pcheck2) {
                this.pcheck2 = pcheck2;
            }

            public String getPcheck3() {
                return pcheck3;
            }

            public void setPcheck3(String pcheck3) {
                this.pcheck3 = pcheck3;
            }

            public int getRoomId() {
                return roomId;
            }

            public List<NotesBean> getNotes() {
                return notes;
            }

            /**
             * One note as nested in an item: ids are long, and the author's name parts come with
             * it, so a note can be labelled from its own fields.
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
