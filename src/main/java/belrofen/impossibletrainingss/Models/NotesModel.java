/*
 * Every field has both a getter and a setter, so an instance can be filled in field by field as
 * well as received whole; nothing validates the values set.
 */
package belrofen.impossibletrainingss.Models;

/**
 * One note of an item's notes room, as the server sends it or as a screen builds it.
 */
public class NotesModel {

    /**
     * Note and sender ids are long; a note built by hand keeps 0 for any id not set.
     */
    private long id;
    private long sender_id;
    private String first_name;
    private String last_name;
    private String message;
    /**
     * A String here, while the item models hold roomId as an int, so a caller copying one into the
     * other must convert.
     */
    private String room_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSender_id() {
        return sender_id;
    }

    public void setSender_id(long sender_id) {
        this.sender_id = sender_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
