/*
 * Holds the server endpoint addresses, each formed by appending a path to one base address, plus
 * the in-app purchase key value. All fields are static finals set when the class first loads.
 * Pointing the app at another server therefore means setting the base property before anything
 * touches this class.
 */
package belrofen.impossibletrainingss.Utils;

public class Constants {

    // Base address of the API; the system property "api.base.url" points runs and tests at another server.
    public static final String BASE_URL = System.getProperty("api.base.url", "https://company.example/api");

    /**
     * These concatenations run once at class load, so changing the system property afterwards has
     * no effect on any endpoint.
     */
    public static final String LOGIN_ENDPOINT = BASE_URL + "/login";
    /**
     * Helper.logoutAPI calls this with a GET and ignores the reply.
     */
    public static final String LOGOUT_ENDPOINT = BASE_URL + "/logout";
    public static final String SIGN_UP = BASE_URL + "/sign_up";
    public static final String PASSWORD_RESET = BASE_URL + "/password_reset";
    public static final String PASSWORD_SET = BASE_URL + "/password_set";
    public static final String PASSWORD_CHANGE = BASE_URL + "/password_change";
    public static final String EDIT_PROFILE = BASE_URL + "/edit_profile";
    public static final String FOR_USER_DETAIL = BASE_URL + "/user_detail";
    public static final String CHANGE_PLAYER_STATUS = BASE_URL + "/change_player_status";
    public static final String FOR_VERSION_CHECK = BASE_URL + "/version_check";
    public static final String GET_CHANGE_NOTIFICATION = BASE_URL + "/change_notification";
    /**
     * MyClientsFragment calls this with a GET and the session's Authorization header.
     */
    public static final String GET_LIST_OF_PLAYERS = BASE_URL + "/players";
    public static final String PLAYER_LIST_FOR_ITEM = BASE_URL + "/item_players";
    public static final String GET_TRAINING_SECTION = BASE_URL + "/training_sections";
    public static final String GET_LIST_OF_SKILLSANDMethods = BASE_URL + "/skills_and_methods";
    public static final String GET_TOPIC_LIST = BASE_URL + "/topics";
    public static final String GET_METHOD_LIST = BASE_URL + "/methods";
    public static final String GET_LIST_OF_SUB_SKILLSANDMethodsAllPlayers = BASE_URL + "/sub_skills_all_players";
    public static final String UPDATE_ITEM_PLAYER = BASE_URL + "/update_item_player";
    public static final String UPDATE_ITEMS_NOTES_MULTIPLAYER = BASE_URL + "/update_items_notes_multiplayer";
    public static final String GET_WORKOUT_LOGS = BASE_URL + "/workout_logs";
    public static final String GET_WORKOUT_LOG = BASE_URL + "/my_workout_log";
    public static final String GET_NOTES_LIST = BASE_URL + "/notes";
    public static final String SEND_NOTE_INDIVIDUALLY = BASE_URL + "/send_note";
    public static final String EDIT_NOTE = BASE_URL + "/edit_note";
    public static final String GET_TRAINER_LIST = BASE_URL + "/trainers";
    public static final String GET_MESSAGE_LIST = BASE_URL + "/messages";
    public static final String SEND_MESSAGE_LIST = BASE_URL + "/send_message_to_clients";
    public static final String SEND_MESSAGE_INDIVIDUALLY_LIST = BASE_URL + "/send_message_individually";

    // The store's licence key is not to be had here: this placeholder is no valid key.
    public static final String IN_APP_PURCHASE = "LICENCE_KEY_NOT_AVAILABLE";
}
