/*
 * Backend stand-in for the app's server (not rebuilt here): the user's profile (PUT user/profile,
 * user/profile-update), the profile picture upload (multipart; the image is kept and served back under
 * media/avatar/) and the settings pages (terms, privacy policy, about us) that the app opens in a WebView.
 */
package com.vellania.geet.backend;

import com.vellania.geet.backend.Backend.Reply;
import com.vellania.geet.backend.Backend.User;

import java.util.*;

import static com.vellania.geet.backend.Backend.*;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        b.authed("PUT", "api/v1/user/profile", (r, u) -> {
            String name = r.param("name"), email = r.param("email"), phone = r.param("phone");
            refuseIf(name.isEmpty(), 422, "The name field is required.");
            refuseIf(!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 422, "The email must be a valid email address.");
            User other = findByEmail(email);
            refuseIf(other != null && other != u, 422, "The email has already been taken.");
            int sp = name.indexOf(' ');
            u.firstName = sp < 0 ? name : name.substring(0, sp);
            u.lastName = sp < 0 ? "" : name.substring(sp + 1).trim();
            if (!email.isEmpty()) {
                u.email = email;
            }
            if (!phone.isEmpty()) {
                u.phone = phone;
            }
            Map<String, Object> m = userJson(u, token(r));
            m.put("message", "User Successfully updated.");
            return json(200, m);
        });
        b.authed("POST", "api/v1/user/profile-update", (r, u) -> {
            refuseIf(r.intParam("id", -1) != u.id, 403, "You may only update your own profile.");
            refuseIf(r.param("first_name").isEmpty(), 422, "The first name field is required.");
            u.firstName = r.param("first_name");
            u.lastName = r.param("last_name");
            u.address = r.param("address");
            return json(200, obj("status", true, "message", "Profile updated.", "user", userJson(u, token(r))));
        });
        b.authed("POST", "api/v1/user/profile-image-update", (r, u) -> {
            refuseIf(r.files.isEmpty(), 422, "No image was sent.");
            u.image = r.files.values().iterator().next();
            u.imageVersion++;
            u.avatar = b.url("media/avatar/" + u.id + "?v=" + u.imageVersion);
            return json(200, obj("status", "true", "message", "Profile picture updated.", "image", u.avatar));
        });
        b.route("GET", "media/avatar/{id}", r -> {
            User u = users.get(Integer.valueOf(r.var("id").replaceAll("\\D", "").isEmpty() ? "0" : r.var("id").replaceAll("\\D", "")));
            refuseIf(u == null || u.image == null, 404, "No picture.");
            boolean png = u.image.length > 3 && u.image[1] == 'P' && u.image[2] == 'N';
            return new Reply(200, png ? "image/png" : "image/jpeg", u.image);
        });
        page(b, "terms", "Terms and conditions",
                "<p>This is the stand-in server's terms page. Use of the app is subject to the terms of the service.</p>");
        page(b, "privacy-policy", "Privacy policy",
                "<p>This is the stand-in server's privacy page. It keeps accounts in memory only.</p>");
        page(b, "aboutus", "About us", "<p>This is the stand-in server's about page for the music app.</p>");
    }

    private static void page(Backend b, String path, String title, String body) {
        b.route("GET", "api/v1/setting/" + path, r -> html(200, title, body));
    }
}
