/*
 * Only data is readable here; error and message are held without getters.
 */
package belrofen.impossibletrainingss.Models;

import java.util.ArrayList;

/**
 * The training sections (trainer side).
 */
public class TranningSectionResModel {

    private boolean error;
    private String message;
    private ArrayList<TraningSestionDataModel> data;

    public ArrayList<TraningSestionDataModel> getData() {
        return data;
    }
}
