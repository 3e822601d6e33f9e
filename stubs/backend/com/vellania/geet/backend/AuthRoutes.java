/*
 * Backend stand-in for the app's server (not rebuilt here): sign-in, sign-up and account endpoints.
 * E-mail login/register with OTP, forgotten e-mail password, social and NET TV login, NTC network check,
 * NTC OTP/MPIN register, login, forget, reset and change, Ncell header and OTP login, the NT-net OTP pair,
 * logout, validate/auto login, firebase token and app logs. Users, tokens and codes live in Backend.
 */
package com.vellania.geet.backend;

import com.vellania.geet.backend.Backend.Otp;
import com.vellania.geet.backend.Backend.Reply;
import com.vellania.geet.backend.Backend.Req;
import com.vellania.geet.backend.Backend.User;
import com.vellania.geet.utils.LinkConfig;

import java.util.*;

import static com.vellania.geet.backend.Backend.*;

final class AuthRoutes {

    /** NET TV accounts (another service): username -> password, made on first use. */
    static final Map<String, String> nettvAccounts = new HashMap<>();

    private AuthRoutes() {
    }

    static void register(Backend b) {
        String v1 = "api/v1/";

        // ---- e-mail ----
        b.route("POST", v1 + "login", r -> {
            User u = findByEmail(r.param("email"));
            refuseIf(r.param("email").isEmpty() || r.param("password").isEmpty(), 422, "The email and password fields are required.");
            refuseIf(u == null || u.password == null || !u.password.equals(r.param("password")), 401, "Invalid email or password.");
            return loggedIn(u, "Login successful.");
        });
        b.route("POST", v1 + "otp/email", r -> {
            String email = r.param("email");
            refuseIf(r.param("first_name").isEmpty() || r.param("last_name").isEmpty() || email.isEmpty() || r.param("password").isEmpty(), 422, "First name, last name, email and password are required.");
            refuseIf(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 422, "The email must be a valid email address.");
            refuseIf(!r.param("password").equals(r.param("password_confirmation")), 422, "The password confirmation does not match.");
            refuseIf(!validPassword(r.param("password")), 422, "The password must be at least 4 characters.");
            refuseIf(findByEmail(email) != null, 400, "The email has already been taken.");
            sendOtp(email, "register");
            return json(200, obj("message", "A verification code has been sent to " + email + ".", "success", "OTP sent"));
        });
        b.route("POST", v1 + "register", r -> {
            String email = r.param("email");
            refuseIf(findByEmail(email) != null, 422, "The email has already been taken.");
            refuseIf(!r.param("password").equals(r.param("password_confirmation")) || !validPassword(r.param("password")), 422, "The password confirmation does not match.");
            Otp otp = checkOtp(email, r.param("code"));
            refuseIf(otp == null || !"register".equals(otp.purpose), 401, "Invalid verification code.");
            User u = newUser(LinkConfig.LOGIN_NORMAL);
            u.email = email;
            u.firstName = r.param("first_name");
            u.lastName = r.param("last_name");
            u.phone = r.param("phone");
            u.password = r.param("password");
            return loggedIn(u, "Registration successful.");
        });
        b.route("POST", v1 + "password/forget", r -> {
            User u = findByEmail(r.param("email"));
            refuseIf(u == null || u.password == null, 404, "No account is registered with this email.");
            sendOtp(u.email, "reset");
            return json(200, obj("success", "A verification code has been sent to " + u.email + ".",
                    "message", "A verification code has been sent to " + u.email + "."));
        });
        b.route("POST", v1 + "otp/verify", r -> {
            Otp otp = checkOtp(r.param("email"), r.param("code"));
            refuseIf(otp == null, 422, "Invalid verification code.");
            return json(200, obj("hash-code", newHash(otp.purpose, r.param("email").toLowerCase()),
                    "message", "Code verified.", "success", "Code verified."));
        });
        b.route("POST", v1 + "password/reset", r -> {
            checkNewPassword(r);
            String email = useHash(r.header("hash-code"), "reset");
            User u = email == null ? null : findByEmail(email);
            refuseIf(u == null, 401, "The reset link is invalid or has been used.");
            u.password = r.param("password");
            revokeTokens(u);
            return loggedIn(u, "Password reset successful.");
        });

        // ---- social and NET TV ----
        b.route("POST", v1 + "login/social", r -> {
            String provider = r.param("provider"), pid = r.param("provider_user_id");
            refuseIf(provider.isEmpty() || pid.isEmpty(), 422, "provider and provider_user_id are required.");
            User u = null;
            for (User x : users.values()) {
                if (provider.equals(x.provider) && pid.equals(x.providerUserId)) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser(provider);
                u.provider = provider;
                u.providerUserId = pid;
                u.email = r.param("email");
                u.firstName = r.param("first_name");
                u.lastName = r.param("last_name");
                u.avatar = r.param("image");
                u.phone = r.param("phone");
            }
            return loggedIn(u, "Login successful.");
        });
        b.route("POST", v1 + "login/nettv", r -> {
            String name = r.param("username"), pass = r.param("password");
            refuseIf(name.isEmpty() || pass.isEmpty(), 422, "Username and password are required.");
            String known = nettvAccounts.get(name);
            refuseIf(known != null && !known.equals(pass), 401, "Invalid NET TV username or password.");
            nettvAccounts.put(name, pass);
            User u = null;
            for (User x : users.values()) {
                if (LinkConfig.LOGIN_NETTV.equals(x.provider) && name.equals(x.providerUserId)) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser(LinkConfig.LOGIN_NETTV);
                u.provider = LinkConfig.LOGIN_NETTV;
                u.providerUserId = name;
                u.firstName = name;
                if (name.matches("\\d{10}")) {
                    u.phone = name;
                }
            }
            return loggedIn(u, "Login successful.");
        });

        // ---- NTC ----
        b.route("GET", v1 + "login/network/check", r -> {
            String phone = connectionNumber;
            refuseIf(phone == null || !ntcNumbers.contains(phone), LinkConfig.CODE_NOT_IN_NTC_NETWORK, "You are not on the NTC network.");
            User u = findByPhone(phone, LinkConfig.LOGIN_NTC);
            if (u == null) {
                u = newUser(LinkConfig.LOGIN_NTC);
                u.phone = phone;
            }
            return loggedIn(u, "Login successful.");
        });
        b.route("POST", v1 + "otp/ntc", r -> {
            String phone = r.param("phone");
            if (!ntcNumbers.contains(phone)) {
                return ntcReply(LinkConfig.CODE_NOT_IN_NTC_NETWORK, null, phone + " is not an NTC number.");
            }
            User u = findByPhone(phone, LinkConfig.LOGIN_NTC);
            if (u != null && u.password != null) {
                return ntcReply(LinkConfig.CODE_ALREADY_REGISTER, "This number is already registered.", null);
            }
            if (findByPhone(phone, LinkConfig.LOGIN_NETTV) != null) {
                return ntcReply(LinkConfig.CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV,
                        "This number is registered with NET TV.", null);
            }
            sendOtp(phone, "register_ntc");
            return ntcReply(200, "A verification code has been sent to " + phone + ".", null);
        });
        b.route("POST", v1 + "password/forget/ntc", r -> {
            String phone = r.param("phone");
            User u = findByPhone(phone, LinkConfig.LOGIN_NTC);
            if (u == null || u.password == null) {
                return ntcReply(404, null, "This number is not registered.");
            }
            sendOtp(phone, "reset_ntc");
            return ntcReply(200, "A verification code has been sent to " + phone + ".", null);
        });
        b.route("POST", v1 + "otp/verify/ntc", r -> {
            String phone = r.param("phone");
            refuseIf(!ntcNumbers.contains(phone), LinkConfig.CODE_NOT_IN_NTC_NETWORK, phone + " is not an NTC number.");
            Otp otp = checkOtp(phone, r.param("code"));
            refuseIf(otp == null, 422, "Invalid verification code.");
            return json(200, obj("hash-code", newHash(otp.purpose, phone), "message", "Code verified.", "success", "Code verified."));
        });
        b.route("POST", v1 + "register/ntc", r -> {
            checkNewPassword(r);
            String phone = useHash(r.header("hash-code"), "register_ntc");
            refuseIf(phone == null, 401, "The verification is invalid or has been used.");
            User u = findByPhone(phone, LinkConfig.LOGIN_NTC);
            if (u == null) {
                u = newUser(LinkConfig.LOGIN_NTC);
                u.phone = phone;
            }
            u.password = r.param("password");
            return loggedIn(u, "Registration successful.");
        });
        b.route("POST", v1 + "login/ntc", r -> {
            User u = findByPhone(r.param("phone"), LinkConfig.LOGIN_NTC);
            refuseIf(u == null || u.password == null, 404, "This number is not registered.");
            refuseIf(!u.password.equals(r.param("password")), 401, "Invalid password.");
            return loggedIn(u, "Login successful.");
        });
        b.route("POST", v1 + "password/reset/ntc", r -> {
            checkNewPassword(r);
            String phone = useHash(r.header("hash-code"), "reset_ntc");
            User u = phone == null ? null : findByPhone(phone, LinkConfig.LOGIN_NTC);
            refuseIf(u == null, 401, "The verification is invalid or has been used.");
            u.password = r.param("password");
            revokeTokens(u);
            return loggedIn(u, "Password reset successful.");
        });
        b.authed("POST", v1 + "password/change/ntc", AuthRoutes::changePassword);
        b.authed("POST", v1 + "password/change", AuthRoutes::changePassword);

        // ---- Ncell ----
        b.route("GET", "ncell/login", r -> {
            String phone = r.param("phone").isEmpty() ? connectionNumber : r.param("phone");
            refuseIf(phone == null || !ncellHeaderNumbers.contains(phone), 409, "Ncell header not found. Please log in with your phone number.");
            return json(200, ncellUser(phone));
        });
        b.route("GET", v1 + "ncell/otp/send", r -> {
            String phone = r.param("phone");
            if (!phone.matches("\\d{10}")) {
                return json(422, obj("error", "Please enter a valid 10 digit number.", "message", "Please enter a valid 10 digit number."));
            }
            sendOtp(phone, "ncell");
            return json(200, obj("success", "A verification code has been sent to " + phone + "."));
        });
        b.route("POST", v1 + "ncell/otp/verify", r -> {
            String phone = r.param("phone");
            refuseIf(checkOtp(phone, r.param("code")) == null, 422, "Invalid verification code.");
            return json(200, ncellUser(phone));
        });

        // ---- NT-net phone OTP (OtpVerifyService) ----
        b.route("POST", v1 + "user/login-ntnet", r -> {
            String phone = r.param("phone_number");
            refuseIf(!phone.matches("\\d{10}"), 422, "Please enter a valid 10 digit number.");
            sendOtp(phone, "ntnet");
            return json(200, obj("status", true, "message", "A verification code has been sent to " + phone + "."));
        });
        b.route("POST", v1 + "user/validate-otp", r -> {
            String phone = r.param("phone_number");
            refuseIf(checkOtp(phone, r.param("otp_number")) == null, 422, "Invalid verification code.");
            User u = findByPhone(phone, LinkConfig.LOGIN_NTC);
            if (u == null) {
                u = newUser(LinkConfig.LOGIN_NTC);
                u.phone = phone;
            }
            if (!r.param("first_name").isEmpty()) {
                u.firstName = r.param("first_name");
                u.lastName = r.param("last_name");
            }
            return json(200, obj("status", true, "message", "Login successful.", "user", userJson(u, issueToken(u))));
        });

        // ---- session ----
        b.authed("GET", v1 + "user/logout", (r, u) -> {
            tokens.remove(token(r));
            return json(200, obj("status", true, "message", "Logged out."));
        });
        b.route("GET", v1 + "validate-login", r -> {
            User u = auth(r);
            refuseIf(u == null, LinkConfig.CODE_INVALID_TOKEN, "Your session has expired. Please log in again.");
            Map<String, Object> m = userJson(u, null);
            m.put("status", true);
            m.put("message", "Valid login.");
            return json(200, m);
        });
        b.authed("POST", v1 + "users/firebaseToken", (r, u) -> {
            u.firebaseToken = r.param("firebaseToken");
            return json(200, obj("status", true, "message", "Firebase token saved."));
        });
        b.authed("POST", v1 + "app/logs", (r, u) -> {
            logs.add(new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
            return json(200, obj("status", true, "message", "Logs received."));
        });
    }

    /** NtcPhoneNumberResponse body: success and error, sent with any code. */
    private static Reply ntcReply(int code, String success, String error) {
        return json(code, obj("success", success, "error", error, "message", success != null ? success : error));
    }

    private static void checkNewPassword(Req r) {
        refuseIf(!validPassword(r.param("password")), 422, "The password must be at least 4 characters.");
        refuseIf(!r.param("password").equals(r.param("confirm_password")), 422, "The password confirmation does not match.");
    }

    /** Checks the old password, sets the new one and replaces the user's tokens with a new one. */
    private static Reply changePassword(Req r, User u) {
        refuseIf(u.password == null || !u.password.equals(r.param("old_password")), 422, "The old password is incorrect.");
        checkNewPassword(r);
        u.password = r.param("password");
        revokeTokens(u);
        return json(200, obj("message", "Password changed.", "token", issueToken(u)));
    }

    private static Map<String, Object> ncellUser(String phone) {
        User u = findByPhone(phone, LinkConfig.LOGIN_NCELL);
        if (u == null) {
            u = newUser(LinkConfig.LOGIN_NCELL);
            u.phone = phone;
        }
        Map<String, Object> m = userJson(u, issueToken(u));
        m.put("message", "Login successful.");
        return m;
    }
}
