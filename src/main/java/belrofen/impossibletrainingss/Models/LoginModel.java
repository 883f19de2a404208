/*
 * Read-only holder for a login reply. Only getters are shown, so every value stays as it was
 * filled in from the reply, and nothing here checks or converts it. Callers read the role to tell
 * the account kind, the two token strings, and the user's profile from the nested record.
 */
package belrofen.impossibletrainingss.Models;

/**
 * The login reply: role (4 trainer, 5 player), the token and the user in data.
 */
public class LoginModel {

    /**
     * An int, so a missing role reads as 0, which is neither account kind.
     */
    private int role;
    /**
     * The token and its type arrive as separate strings, and nothing here joins them into one
     * value.
     */
    private String access_token;
    private String token_type;
    private DataBean data;

    public int getRole() {
        return role;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The signed-in user's profile. Flag-like values such as pt, account_type and notification are
     * kept as strings, so callers compare text, not numbers.
     */
    public static class DataBean {
        /**
         * The user's id; an absent value reads as 0.
         */
        private int id;
        private String first_name;
        private String last_name;
        private String email;
        private String phone;
        private String bio;
        private String profile_pic;
        private String pt;
        private String account_type;
        private String notification;
        private String city;
        private String state;
        private String zipcode;
        private String address;

        public int getId() {
            return id;
        }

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

        public String getAccount_type() {
            return account_type;
        }

        public String getNotification() {
            return notification;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getAddress() {
            return address;
        }
    }
}
