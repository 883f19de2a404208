/*
 * Read-only player-side reply listing a section's skills: error and message give the outcome,
 * count and time the overall figures as strings, and each data entry a skill's id, name and own
 * count.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The skills of a training section (player side), with the count and hours trained.
 */
public class SkillsModel {

    private boolean error;
    private String message;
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

    public static class DataBean {
        private int id;
        private String name;
        /**
         * A per-skill count, separate from the reply-level count; both stay strings.
         */
        private String count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }
    }
}
