/*
 * Read-only reply holder: error and message give the outcome, pt the account flag as text, and
 * data the player records.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * The trainer's players; pt is "1" for a personal-trainer account.
 */
public class TrainerPlayersResModel {

    private boolean error;
    private String message;
    /**
     * A string, so callers compare it with "1", not a number.
     */
    private String pt;
    private ArrayList<TrainerPlayersDataModel> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getPt() {
        return pt;
    }

    public ArrayList<TrainerPlayersDataModel> getData() {
        return data;
    }
}
