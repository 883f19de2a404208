package belrofen.impossibletrainingss.Models;

import java.util.List;

/**
 * The send-message reply; data holds the room ids, one per client.
 */
public class SendMessageModel {

    private boolean error;
    private String message;
    /**
     * Integer objects, so unboxing a null entry throws NullPointerException.
     */
    private List<Integer> data;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getData() {
        return data;
    }
}
