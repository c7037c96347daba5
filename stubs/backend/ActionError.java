package backend;

/**
 * A business failure answered in the envelope's code and msg (103: not logged in or token
 * invalid).
 */
public class ActionError extends Exception {
    public final int code;

    public ActionError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
