/*
 * Holds one player's id, contact details, picture, status and creation time as received; roomId
 * alone can be set afterwards.
 */
package belrofen.impossibletrainingss.Models;

import java.io.Serializable;

/**
 * One of the trainer's players. It goes to the player profile screen as an intent extra.
 */
public class TrainerPlayersDataModel implements Serializable {

    private int id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String profile_pic;
    /**
     * Read as a raw int; this class defines no constants for its values.
     */
    private int status;
    private String created_at;
    /**
     * A String, unlike the int roomId in MyTrainerModel, so callers moving a value between the two
     * must convert.
     */
    private String roomId;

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

    public String getProfile_pic() {
        return profile_pic;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
