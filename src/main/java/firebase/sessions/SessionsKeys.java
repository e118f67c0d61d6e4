package firebase.sessions;

public abstract class SessionsKeys {
    /**
     * Stored values are found only under this exact key name, so renaming it leaves older entries
     * unread.
     */
    public static final g0.e_2 SESSION_ID = M5.b_2.N("session_id");
}
