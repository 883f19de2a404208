package belrofen.impossibletrainingss.Models;

/**
 * The reply of the password requests: error and message.
 */
public class ResetPasswordModel {

    /**
     * No data field: only error and message are kept from the reply.
     */
    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
