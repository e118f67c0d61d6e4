/*
 * Plain bean for one API answer; the presenter compares its strings by exact value, so the
 * spelling and case of the server's values matter.
 */
package authmodel;

import java.io.Serializable;

/**
 * The answer of the SMS-auth API (check, send code, verify): the result status (e.g. "SUCCESS"),
 * its detail, the auth status (e.g. "NEED_AUTHENTICATION", "VERIFIED", "LOCKED"), and the lock
 * countdown and type. Serializable so that it travels as the "checkSmsAuthExtra" intent extra.
 */
public class AuthCheckParams implements Serializable {
    /**
     * Unset strings stay null; the presenter treats a null auth status, or any result status other
     * than "SUCCESS", as a default error.
     */
    private String resultStatus;
    private String resultDetail;
    private String authStatus;
    /**
     * An int, so it reads 0 when the answer never set it.
     */
    private int lockCountdown;
    private String lockType;

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultDetail() {
        return resultDetail;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public int getLockCountdown() {
        return lockCountdown;
    }

    public void setLockCountdown(int lockCountdown) {
        this.lockCountdown = lockCountdown;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }
}
