package backend;

/**
 * A business failure answered in the envelope's code and msg (103: not logged in or token
 * invalid), and the data the app reads from such an answer, if any.
 */
public class ActionError extends Exception {
    public final int code;
    public final Object data;

    public ActionError(int code, String msg) {
        this(code, msg, null);
    }

    public ActionError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
