/*
 * Read-only holder for the version check: error and message give the outcome, and the nested
 * record gives the Android version string, two int flags and a status string.
 */
package belrofen.impossibletrainingss.Models;

/**
 * The version-check reply: the current Android version and the update/logout flags.
 */
public class VersionModel {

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
        private String android_version;
        /**
         * The flags are ints rather than booleans, so callers test for a specific number; an
         * absent flag reads as 0.
         */
        private int logout_required;
        private int update_required;
        private String status;

        public String getAndroid_version() {
            return android_version;
        }

        public int getLogout_required() {
            return logout_required;
        }

        public int getUpdate_required() {
            return update_required;
        }

        public String getStatus() {
            return status;
        }
    }
}
