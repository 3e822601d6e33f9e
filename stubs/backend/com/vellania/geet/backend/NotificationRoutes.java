/*
 * Backend stand-in for the app's server (not rebuilt here): the notification inbox. Every user sees the
 * notifications of catalogue.json plus any a test adds (Backend.addNotification), newest first,
 * paged with next_page_url; "notifications/mark/seen" marks the user's notifications seen, and the unseen
 * count is the user's notification_count.
 */
package com.vellania.geet.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellania.geet.backend.Backend.User;

import java.util.*;

import static com.vellania.geet.backend.Backend.*;

final class NotificationRoutes {

    /** {id, forUserId or 0 for everyone, type, content_id, title, message, redirect_url, created_at}. */
    static final List<Object[]> added = new ArrayList<>();
    static final Map<Integer, Set<Integer>> seen = new HashMap<>();
    private static int nextId = 1000;

    private NotificationRoutes() {
    }

    static void register(Backend b) {
        b.authed("GET", "api/v1/notifications", (r, u) -> {
            List<Object[]> all = forUser(u);
            int page = Math.max(1, r.intParam("page", 1));
            int per = CatalogRoutes.PER_PAGE;
            int total = (all.size() + per - 1) / per;
            List<Object> items = new ArrayList<>();
            Set<Integer> mine = seen.getOrDefault(u.id, new HashSet<>());
            for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
                Object[] n = all.get(i);
                String url = (String) n[6];
                items.add(obj("id", n[0], "type", n[2], "content_id", n[3], "title", n[4], "message", n[5],
                        "redirect_url", url.isEmpty() || url.startsWith("http") ? url : b.url(url),
                        "created_at", n[7], "is_viewed", mine.contains((Integer) n[0])));
            }
            return json(200, obj("status", true, "new_count", unseenCount(u), "total_items", all.size(),
                    "per_page_items", per, "items", items,
                    "next_page_url", page < total ? b.url("api/v1/notifications?page=" + (page + 1)) : null,
                    "prev_page_url", page > 1 ? b.url("api/v1/notifications?page=" + (page - 1)) : null));
        });
        b.authed("POST", "api/v1/notifications/mark/seen", (r, u) -> {
            Set<Integer> mine = seen.computeIfAbsent(u.id, k -> new HashSet<>());
            for (Object[] n : forUser(u)) {
                mine.add((Integer) n[0]);
            }
            return json(200, obj("status", true, "message", "Notifications marked as seen."));
        });
    }

    /** The catalogue's notifications and those added for everyone or for u, newest first. */
    static List<Object[]> forUser(User u) {
        List<Object[]> all = new ArrayList<>();
        int id = 1;
        for (JsonElement el : CatalogRoutes.data.getAsJsonArray("notifications")) {
            JsonObject o = el.getAsJsonObject();
            all.add(new Object[]{id++, 0, o.get("type").getAsString(), o.get("content_id").getAsString(),
                    o.get("title").getAsString(), o.get("message").getAsString(), o.get("redirect_url").getAsString(),
                    o.get("created_at").getAsString()});
        }
        for (Object[] n : added) {
            if ((Integer) n[1] == 0 || (Integer) n[1] == u.id) {
                all.add(n);
            }
        }
        java.util.Collections.reverse(all);
        return all;
    }

    static int unseenCount(User u) {
        Set<Integer> mine = seen.getOrDefault(u.id, new HashSet<>());
        int count = 0;
        for (Object[] n : forUser(u)) {
            if (!mine.contains((Integer) n[0])) {
                count++;
            }
        }
        return count;
    }

    static void reset() {
        added.clear();
        seen.clear();
    }

    /**
     * Adds a notification (test-only, through Backend.addNotification) for the user with this e-mail or phone (null: everyone); returns its id.
     * type as the app reads it ("track", "album", "artist", "playlist", "package", "ads", ...).
     */
    static int add(String who, String type, String contentId, String title, String message, String redirectUrl) {
        synchronized (Backend.class) {
            User u = who == null ? null : Backend.who(who);
            int id = nextId++;
            added.add(new Object[]{id, u == null ? 0 : u.id, type, contentId, title, message,
                    redirectUrl == null ? "" : redirectUrl, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())});
            return id;
        }
    }
}
