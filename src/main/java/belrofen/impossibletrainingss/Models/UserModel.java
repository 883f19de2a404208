/*
 * Read-only holder for the user's profile reply: error and message give the outcome, and the
 * nested record holds names, contact details, bio, picture and two flag strings.
 */
package belrofen.impossibletrainingss.Models;

/**
 * The user-detail reply (also the edit-profile reply): the user's own profile in data.
 */
public class UserModel {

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

    /**
     * Unlike the login reply's user record, this one carries no id, address or account_type
     * fields, so it cannot stand in for that record.
     */
    public static class DataBean {
        private String first_name;
        private String last_name;
        private String email;
        private String phone;
        private String bio;
        private String profile_pic;
        /**
         * pt and notification stay strings, so callers compare text values.
         */
        private String pt;
        private String notification;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getBio() {
            return bio;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getPt() {
            return pt;
        }

        public String getNotification() {
            return notification;
        }
    }
}
