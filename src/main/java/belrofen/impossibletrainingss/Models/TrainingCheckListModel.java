/*
 * Read-only player-side reply listing training sections; each data entry gives a section's id and
 * name, with error and message describing the outcome.
 */
package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The training sections (player side).
 */
public class TrainingCheckListModel {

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
        /**
         * The section id as an int; an absent value reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
