/*
 * Stores the logged-in user's session fields in one private SharedPreferences file. Login writes
 * all fields at once, setters update single fields, and getters read with fixed defaults.
 * logoutUser clears the file and opens the login screen. Instances hold no data of their own, so a
 * write through one instance is visible to every other.
 */
package belrofen.impossibletrainingss.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import belrofen.impossibletrainingss.Trainer.Activity.LoginActivity;

/**
 * The logged-in user, kept in private SharedPreferences. Every instance reads and writes the same
 * store, so callers may create as many as they like.
 */
public class SessionManagement {

    /**
     * The preferences file name; every key below lives in this one file.
     */
    private static final String PREF_NAME = "UserSession";

    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_ROLE = "role";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_BIO = "bio";
    private static final String KEY_PROFILE_PIC = "profile_pic";
    private static final String KEY_PT = "pt";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_ZIPCODE = "zipcode";
    private static final String KEY_ADDRESS = "address";
    // The training section chosen on the player side; SharedPreference's "SKILLS_ID" is another id.
    private static final String KEY_TRAINING_SECTION_ID = "training_section_id";

    /**
     * Kept only so logoutUser can start the login activity.
     */
    private Context context;
    private SharedPreferences pref;
    /**
     * One editor is created per instance and reused. Each write commits it at once, so callers
     * never have to commit themselves.
     */
    private SharedPreferences.Editor editor;

    public SessionManagement(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Stores the user and marks the session as logged in.
     */
    public void createLoginSession(String role, String accessToken, String tokenType, String userId,
                                   String firstName, String lastName, String email, String phone,
                                   String bio, String profilePic, String pt, String accountType,
                                   String notification, String city, String state, String zipcode,
                                   String address) {
        // IS_LOGIN is written in the same batch as the user fields, so one commit makes all of
        // them visible together.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_ROLE, role);
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.putString(KEY_TOKEN_TYPE, tokenType);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_FIRST_NAME, firstName);
        editor.putString(KEY_LAST_NAME, lastName);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_BIO, bio);
        editor.putString(KEY_PROFILE_PIC, profilePic);
        editor.putString(KEY_PT, pt);
        editor.putString(KEY_ACCOUNT_TYPE, accountType);
        editor.putString(KEY_NOTIFICATION, notification);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_STATE, state);
        editor.putString(KEY_ZIPCODE, zipcode);
        editor.putString(KEY_ADDRESS, address);
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install or a cleared session reads as logged out.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clears the session and opens the login screen on a cleared task.
     */
    public void logoutUser() {
        // clear removes every key, including the pt flag and the training section id, so after
        // logout those getters return their defaults.
        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK empties the back
        // stack, so Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public String getUserRole() {
        // Like the other string getters, this returns null when nothing is stored.
        return pref.getString(KEY_ROLE, null);
    }

    public String getUserAccessToken() {
        return pref.getString(KEY_ACCESS_TOKEN, null);
    }

    public String getUserTokenType() {
        return pref.getString(KEY_TOKEN_TYPE, null);
    }

    public String getUserid() {
        return pref.getString(KEY_USER_ID, null);
    }

    public String getUserFirstName() {
        return pref.getString(KEY_FIRST_NAME, null);
    }

    public String getUserLastName() {
        return pref.getString(KEY_LAST_NAME, null);
    }

    public String getUserEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public String getUserPhone() {
        return pref.getString(KEY_PHONE, null);
    }

    public String getUserBio() {
        return pref.getString(KEY_BIO, null);
    }

    public String getUserProfilePic() {
        return pref.getString(KEY_PROFILE_PIC, null);
    }

    /**
     * "1" for a personal trainer; "0" when nothing was stored, so it is never null.
     */
    public String getUserIsPersonalTrainer() {
        // The "0" default keeps callers from needing a null check after logout or before any reply
        // has set it.
        return pref.getString(KEY_PT, "0");
    }

    public String getUserNotificationStatus() {
        return pref.getString(KEY_NOTIFICATION, null);
    }

    public int getSkillsId() {
        // Returns 0 when no section has been chosen.
        return pref.getInt(KEY_TRAINING_SECTION_ID, 0);
    }

    public void setFirstName(String firstName) {
        editor.putString(KEY_FIRST_NAME, firstName);
        editor.commit();
    }

    public void setLastName(String lastName) {
        editor.putString(KEY_LAST_NAME, lastName);
        editor.commit();
    }

    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public void setPhone(String phone) {
        editor.putString(KEY_PHONE, phone);
        editor.commit();
    }

    public void setBio(String bio) {
        editor.putString(KEY_BIO, bio);
        editor.commit();
    }

    public void setPic(String profilePic) {
        editor.putString(KEY_PROFILE_PIC, profilePic);
        editor.commit();
    }

    /**
     * MyClientsFragment stores only "1" or "0" here, taken from each successful players reply.
     */
    public void setPt(String pt) {
        editor.putString(KEY_PT, pt);
        editor.commit();
    }

    public void setNotificationStatus(String notification) {
        editor.putString(KEY_NOTIFICATION, notification);
        editor.commit();
    }

    public void setSkillsId(int skillsId) {
        // This is stored as an int, so getSkillsId reads it back with getInt under the same key.
        editor.putInt(KEY_TRAINING_SECTION_ID, skillsId);
        editor.commit();
    }
}
