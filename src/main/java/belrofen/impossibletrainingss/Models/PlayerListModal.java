package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The trainer's players for the message and item pickers; check is "1" when the item is already
 * checked for that player, and selected is the picker's own state.
 */
public class PlayerListModal {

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
        private String first_name;
        private String last_name;
        /**
         * Text, not a boolean: compare it with "1" using equals. Null or any other value means the
         * item is not checked for that player.
         */
        private String check;
        /**
         * False until the picker sets it; nothing in this class ties it to check.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getCheck() {
            return check;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only setter; the reply fields themselves stay as received.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
