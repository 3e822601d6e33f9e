/*
 * Backend stand-in for the app's server (not rebuilt here): the music catalogue. Reads stubs/backend/
 * catalogue.json (tracks, albums, artists, composers, playlists, home categories) and serves the home feed,
 * categories, view-all paging, search with paging, details by type, single tracks, track lists (v1/v2), the
 * album/artist playlist calls and push redirects. Audio is a short sine-tone WAV it makes per track (pitch
 * per track, Range requests answered with 206); cover art is a small PNG it makes per item.
 */
package com.vellania.geet.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellania.geet.backend.Backend.Reply;
import com.vellania.geet.backend.Backend.Req;
import com.vellania.geet.backend.Backend.User;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.vellania.geet.backend.Backend.*;

final class CatalogRoutes {

    static final String[] TYPES = {"track", "album", "artist", "playlist", "composer"};
    /** Types search answers (the app's search screens know these four). */
    static final String[] SEARCH_TYPES = {"track", "album", "artist", "playlist"};
    static final int PER_PAGE = 10;
    static final int SAMPLE_RATE = 22050;

    /** One catalogue entry of any type. */
    static final class Entry {
        String type, slug, title, description = "", artist, composer, album, releasedDate = "";
        int id, seconds;
        final List<Entry> tracks = new ArrayList<>();
    }

    static final Map<String, Map<String, Entry>> byType = new LinkedHashMap<>();
    static final List<Object[]> categories = new ArrayList<>(); // {name, slug, List<Entry>}
    static JsonObject data;
    private static final Map<String, byte[]> wavCache = new HashMap<>();

    private CatalogRoutes() {
    }

    static void register(Backend b) {
        load();
        String v1 = "api/v1/";
        b.route("GET", v1 + "audios/home", r -> json(200, obj("data", categoryList(b, r))));
        b.route("GET", v1 + "audios/categories", r -> json(200, obj("data", categoryList(b, r))));
        b.route("GET", v1 + "audios/category/{slug}", r -> {
            for (Object[] c : categories) {
                if (c[1].equals(r.var("slug"))) {
                    return json(200, page(b, r, entries(c[2]), r.intParam("page", 1), (String) c[0], (String) c[1], "category",
                            "api/v1/audios/category/" + c[1] + "?"));
                }
            }
            return error(404, "Category not found.");
        });
        b.route("GET", v1 + "audios/search", r -> {
            String q = r.param("search");
            List<Object> groups = new ArrayList<>();
            for (String type : SEARCH_TYPES) {
                List<Entry> found = search(type, q);
                if (!found.isEmpty()) {
                    groups.add(page(b, r, found, 1, type, type, type, searchUrl(type, q)));
                }
            }
            return json(200, groups);
        });
        b.route("GET", v1 + "audios/search/{type}", r -> {
            String type = r.var("type"), q = r.param("search");
            refuseIf(!byType.containsKey(type), 404, "Unknown type.");
            return json(200, page(b, r, search(type, q), r.intParam("page", 1), type, type, type, searchUrl(type, q)));
        });
        b.route("GET", v1 + "audios/details", r -> json(200, obj("data", details(b, r, need(r.param("type"), r.param("slug"))))));
        b.route("GET", v1 + "audios/track/{id}", r -> json(200, item(b, need("track", r.var("id")))));
        Backend.Route trackList = r -> json(200, details(b, r, need(r.param("type"), r.param("id"))));
        b.route("GET", v1 + "audios/tracks", trackList);
        b.route("GET", "api/v2/audios/tracks", trackList);
        b.route("GET", v1 + "audio/album", r -> json(200, details(b, r, need("album", r.param("album_id")))));
        b.route("GET", v1 + "audio/artist", r -> json(200, details(b, r, need("artist", r.param("artist_id")))));
        b.route("GET", v1 + "{type}/{id}", r -> {
            if (!byType.containsKey(r.var("type"))) {
                return null;
            }
            Entry e = need(r.var("type"), r.var("id"));
            return json(200, obj("type", e.type, "id", e.id, "data", details(b, r, e)));
        });
        b.route("GET", "media/audio/{file}", r -> ranged(r, "audio/wav", wav(need("track", r.var("file").replaceFirst("\\.wav$", "")))));
        b.route("GET", "media/art/{file}", r -> new Reply(200, "image/png", png(r.var("file").hashCode())));
    }

    // ---- data ----

    static synchronized void load() {
        if (data != null) {
            return;
        }
        File f = new File(System.getProperty("geet.catalogue", "stubs/backend/catalogue.json"));
        try (InputStream in = f.isFile() ? new FileInputStream(f) : CatalogRoutes.class.getResourceAsStream("/catalogue.json")) {
            if (in == null) {
                throw new IOException("catalogue.json not found (" + f.getAbsolutePath() + ")");
            }
            data = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: " + e.getMessage(), e);
        }
        for (String t : TYPES) {
            byType.put(t, new LinkedHashMap<>());
        }
        for (String t : new String[]{"artist", "composer"}) {
            for (JsonElement el : data.getAsJsonArray(t + "s")) {
                add(t, el.getAsJsonObject());
            }
        }
        for (JsonElement el : data.getAsJsonArray("albums")) {
            JsonObject o = el.getAsJsonObject();
            Entry album = add("album", o);
            album.artist = o.get("artist").getAsString();
            album.composer = o.get("composer").getAsString();
            album.releasedDate = o.get("released_date").getAsString();
            JsonArray tracks = o.getAsJsonArray("tracks");
            for (int i = 0; i < tracks.size(); i++) {
                Entry t = new Entry();
                t.type = "track";
                t.title = tracks.get(i).getAsJsonArray().get(0).getAsString();
                t.seconds = tracks.get(i).getAsJsonArray().get(1).getAsInt();
                t.slug = t.title.toLowerCase().replace("'", "").replaceAll("[^a-z0-9]+", "-");
                t.id = album.id * 100 + i + 1;
                t.album = album.slug;
                t.artist = album.artist;
                t.composer = album.composer;
                t.releasedDate = album.releasedDate;
                byType.get("track").put(t.slug, t);
                album.tracks.add(t);
                byType.get("artist").get(t.artist).tracks.add(t);
                byType.get("composer").get(t.composer).tracks.add(t);
            }
        }
        for (JsonElement el : data.getAsJsonArray("playlists")) {
            Entry p = add("playlist", el.getAsJsonObject());
            for (JsonElement s : el.getAsJsonObject().getAsJsonArray("tracks")) {
                p.tracks.add(byType.get("track").get(s.getAsString()));
            }
        }
        for (JsonElement el : data.getAsJsonArray("home")) {
            JsonObject o = el.getAsJsonObject();
            List<Entry> items = new ArrayList<>();
            for (JsonElement ref : o.getAsJsonArray("items")) {
                String[] tv = ref.getAsString().split(":");
                String type = tv[0].replaceFirst("s$", "");
                if ("*".equals(tv[1])) {
                    items.addAll(byType.get(type).values());
                } else {
                    items.add(byType.get(type).get(tv[1]));
                }
            }
            categories.add(new Object[]{o.get("name").getAsString(), o.get("slug").getAsString(), items});
        }
    }

    private static Entry add(String type, JsonObject o) {
        Entry e = new Entry();
        e.type = type;
        e.id = o.get("id").getAsInt();
        e.slug = o.get("slug").getAsString();
        e.title = o.get("title").getAsString();
        e.description = o.has("description") ? o.get("description").getAsString() : "";
        byType.get(type).put(e.slug, e);
        return e;
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(Object o) {
        return (List<Entry>) o;
    }

    /** The entry of this type by slug or by numeric id, or null. */
    static Entry find(String type, String slugOrId) {
        Map<String, Entry> m = byType.get(type);
        if (m == null || slugOrId == null) {
            return null;
        }
        if (m.containsKey(slugOrId)) {
            return m.get(slugOrId);
        }
        for (Entry e : m.values()) {
            if (String.valueOf(e.id).equals(slugOrId)) {
                return e;
            }
        }
        return null;
    }

    /** The entry (see find), or the request ends with 404. */
    static Entry need(String type, String slugOrId) {
        Entry e = find(type, slugOrId);
        refuseIf(e == null, 404, "No " + type + " " + slugOrId + ".");
        return e;
    }

    /** Case-insensitive match on the title (and for tracks and albums, the artist's name). */
    static List<Entry> search(String type, String q) {
        List<Entry> out = new ArrayList<>();
        String needle = q.trim().toLowerCase();
        if (needle.isEmpty()) {
            return out;
        }
        for (Entry e : byType.get(type).values()) {
            String hay = e.title + " " + (e.artist != null ? byType.get("artist").get(e.artist).title : "");
            if (hay.toLowerCase().contains(needle)) {
                out.add(e);
            }
        }
        return out;
    }

    private static String searchUrl(String type, String q) throws IOException {
        return "api/v1/audios/search/" + type + "?search=" + URLEncoder.encode(q, "UTF-8") + "&";
    }

    // ---- JSON ----

    private static List<Object> categoryList(Backend b, Req r) {
        List<Object> out = new ArrayList<>();
        for (Object[] c : categories) {
            out.add(page(b, r, entries(c[2]), 1, (String) c[0], (String) c[1], "category", "api/v1/audios/category/" + c[1] + "?"));
        }
        return out;
    }

    /** One page (AudioData / SearchData shape) of list, with next/prev URLs back at the stand-in. */
    static Map<String, Object> page(Backend b, Req r, List<Entry> list, int page, String name, String slug, String type, String url) {
        int per = Math.max(1, r.intParam("per_page", PER_PAGE));
        int total = (list.size() + per - 1) / per;
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * per; i >= 0 && i < Math.min(list.size(), page * per); i++) {
            items.add(item(b, list.get(i)));
        }
        return obj("name", name, "slug", slug, "type", type, "items", items,
                "total_items", list.size(), "per_page_items", per, "total_page", total,
                "current_page", page, "currentPage", page,
                "next_page_url", page < total ? b.url(url + "page=" + (page + 1)) : null,
                "prev_page_url", page > 1 && page <= total + 1 ? b.url(url + "page=" + (page - 1)) : null);
    }

    /** Item JSON (audio.entity.Item). */
    static Map<String, Object> item(Backend b, Entry e) {
        Map<String, Object> m = obj("id", e.id, "slug", e.slug, "title", e.title, "type", e.type,
                "logo", b.url("media/art/" + (e.album != null ? e.album : e.slug) + ".png"),
                "description", e.description, "released_date", e.releasedDate,
                "count", e.tracks.size());
        if (e.artist != null) {
            m.put("artist", byType.get("artist").get(e.artist).title);
        } else if (e.type.equals("artist") || e.type.equals("composer")) {
            m.put("artist", e.title);
        } else {
            m.put("artist", "");
        }
        if (e.type.equals("track")) {
            m.put("duration", String.format("%02d:%02d", e.seconds / 60, e.seconds % 60));
            m.put("album", byType.get("album").get(e.album).title);
        }
        return m;
    }

    /**
     * Details of any entry, one superset shape for the detail classes: item fields, "tracks"/"items" (its
     * tracks), "albums" and "artists"; a track adds format, url (stream) and download_url, which is empty
     * for a user who is neither on trial nor holds the audio pack.
     */
    static Map<String, Object> details(Backend b, Req r, Entry e) {
        Map<String, Object> m = item(b, e);
        List<Object> tracks = new ArrayList<>(), albums = new ArrayList<>(), artists = new ArrayList<>();
        for (Entry t : e.tracks) {
            tracks.add(item(b, t));
        }
        for (Entry a : byType.get("album").values()) {
            if (e.slug.equals(a.artist) || e.slug.equals(a.composer)) {
                albums.add(item(b, a));
            }
        }
        List<String> seen = new ArrayList<>();
        for (Entry t : e.tracks) {
            if (!seen.contains(t.artist) && !t.artist.equals(e.slug)) {
                seen.add(t.artist);
                artists.add(item(b, byType.get("artist").get(t.artist)));
            }
        }
        m.put("tracks", tracks);
        m.put("items", tracks);
        m.put("albums", albums);
        m.put("artists", artists);
        if (e.type.equals("track")) {
            User u = auth(r);
            m.put("format", "wav");
            m.put("url", b.url("media/audio/" + e.slug + ".wav"));
            m.put("download_url", u != null && (u.trial || u.audioPack) ? b.url("media/audio/" + e.slug + ".wav") : "");
        }
        return m;
    }

    // ---- media ----

    /** A mono 16-bit PCM WAV: e.seconds of a sine tone whose pitch follows the track id. */
    static synchronized byte[] wav(Entry e) {
        byte[] cached = wavCache.get(e.slug);
        if (cached != null) {
            return cached;
        }
        int n = SAMPLE_RATE * e.seconds;
        double freq = 220.0 * Math.pow(2, (e.id % 24) / 12.0);
        ByteBuffer buf = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        buf.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buf.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        int fade = SAMPLE_RATE / 50;
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            buf.putShort((short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 12000 * env));
        }
        wavCache.put(e.slug, buf.array());
        return buf.array();
    }

    /** Serves bytes whole (200) or the part a "Range: bytes=a-b" header asks for (206, or 416). */
    static Reply ranged(Req r, String type, byte[] all) {
        String range = r.header("Range");
        Reply reply;
        if (range.startsWith("bytes=")) {
            String[] se = range.substring(6).split(",")[0].trim().split("-", -1);
            long start, end;
            if (se[0].isEmpty()) {
                start = Math.max(0, all.length - Long.parseLong(se[1]));
                end = all.length - 1;
            } else {
                start = Long.parseLong(se[0]);
                end = se[1].isEmpty() ? all.length - 1 : Math.min(Long.parseLong(se[1]), all.length - 1);
            }
            if (start >= all.length || start > end) {
                reply = new Reply(416, type, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + all.length);
                return reply;
            }
            reply = new Reply(206, type, Arrays.copyOfRange(all, (int) start, (int) end + 1));
            reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        } else {
            reply = new Reply(200, type, all);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    /** A 64x64 PNG shaded from seed (cover art). */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, (seed & 0xffff00) | ((seed + x + y) & 0xff));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
