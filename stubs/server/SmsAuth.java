// Stand-in for the SMS verification API of the engine server (PointPartner/CheckSMSAuthStatus,
// RequestSMSAuthCode, VerifySMSAuthCode) and for the member's phone that receives the code.
// Each member's state follows the requests: NEED_AUTHENTICATION until a code is requested,
// NEED_VERIFICATION while one is pending, VERIFIED once it was entered; MAX_ATTEMPTS wrong codes in
// a row lock the member for LOCK_SECONDS. App and member are checked as PointPartner checks them.
// The "phone" logs each SMS it gets; a run or test reads the last code sent to a number with
// sentCode(telNo).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class SmsAuth {
    /** Wrong codes in a row that lock the member. */
    static final int MAX_ATTEMPTS = 5;
    /** How long a lock lasts, in seconds. */
    static final int LOCK_SECONDS = 30 * 60;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Member> members = new HashMap<>();
    private static final Map<String, String> inbox = new HashMap<>();

    private SmsAuth() {
    }

    static void register(StandInServer server) {
        server.route("/engine/api/PointPartner/CheckSMSAuthStatus/20181024", exchange -> answer(exchange, 0));
        server.route("/engine/api/PointPartner/RequestSMSAuthCode/20181024", exchange -> answer(exchange, 1));
        server.route("/engine/api/PointPartner/VerifySMSAuthCode/20181024", exchange -> answer(exchange, 2));
    }

    /** The last code the phone with this number got by SMS, or null. */
    public static synchronized String sentCode(String telNo) {
        return inbox.get(telNo);
    }

    /** step 0 checks, 1 sends a code to tel_no, 2 verifies code. */
    private static synchronized void answer(HttpExchange exchange, int step) throws IOException {
        Map<String, String> form = StandInServer.fields(StandInServer.body(exchange));
        String user = PointPartner.member(exchange);
        if (user == null || !PointPartner.app(exchange, form.get("app_id"), form.get("app_key"))) {
            return;
        }
        Member member = members.computeIfAbsent(user, u -> new Member());
        JsonObject reply = new JsonObject();
        String status;
        long now = System.currentTimeMillis();
        if (member.lockedUntil > now) {
            status = "LOCKED";
        } else if (step == 1) {
            String telNo = String.valueOf(form.get("tel_no"));
            if (telNo.matches("0[789]0[0-9]{8}")) {
                member.code = String.format("%06d", RANDOM.nextInt(1_000_000));
                member.attempts = 0;
                member.status = "NEED_VERIFICATION";
                inbox.put(telNo, member.code);
                // No SMS leaves this machine: the code is only printed to standard output and kept
                // in inbox for sentCode, where the real service would text it to the member's
                // phone.
                System.out.println("[stand-in phone " + telNo + "] SMS: your verification code is " + member.code);
                status = member.status;
            } else {
                status = "INVALID_PHONE_NUMBER";
            }
        } else if (step == 2 && member.status.equals("NEED_VERIFICATION")) {
            if (member.code.equals(form.get("code"))) {
                member.status = "VERIFIED";
                status = member.status;
            } else if (++member.attempts >= MAX_ATTEMPTS) {
                // the lock ends the pending code: afterwards the member starts again from the number
                member.status = "NEED_AUTHENTICATION";
                member.lockedUntil = now + LOCK_SECONDS * 1000L;
                status = "LOCKED";
            } else {
                status = "WRONG_CODE";
            }
        } else {
            status = member.status;
        }
        reply.add("result_status", PointPartner.value("SUCCESS"));
        reply.addProperty("auth_status", status);
        if (status.equals("LOCKED")) {
            reply.addProperty("lock_countdown", (int) ((member.lockedUntil - now + 999) / 1000));
            reply.addProperty("lock_type", "WRONG_CODE");
        }
        StandInServer.json(exchange, 200, reply.toString());
    }

    /** One member's verification state. */
    private static final class Member {
        String status = "NEED_AUTHENTICATION";
        String code;
        int attempts;
        long lockedUntil;
    }
}
