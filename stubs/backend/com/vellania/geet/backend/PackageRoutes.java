/*
 * Backend stand-in for the app's server (not rebuilt here): subscription packages and buying through Ncell.
 * The package list comes from catalogue.json with the user's own bought/expired state; a buy makes an
 * unpaid transaction and answers a redirection URL to a plain payment page this server serves (the Ncell
 * payment site is not rebuilt), which redirects to the app's return URL with the transaction id. A
 * transaction stays unpaid unless a test calls Backend.markPaid(txn); verify grants the audio pack only then.
 * Paths (PackageApiInterface must use these): GET packages, POST ncell/purchase, POST ncell/purchase/verify.
 */
package com.vellania.geet.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellania.geet.backend.Backend.Reply;
import com.vellania.geet.backend.Backend.User;

import java.util.*;

import static com.vellania.geet.backend.Backend.*;

final class PackageRoutes {

    static final String PACKAGES = "api/v1/packages";
    static final String BUY = "api/v1/ncell/purchase";
    static final String VERIFY = "api/v1/ncell/purchase/verify";
    /** The app's return URL (NcellPaymentWebView watches for it). */
    static final String RETURN = "api/v1/ncell/redirect/url";
    static final String PAY_PAGE = "payment/ncell";

    static final class Purchase {
        String txn, timeSpan;
        int userId, packageId, duration, recurring;
        boolean paid, granted;
    }

    static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private PackageRoutes() {
    }

    static void register(Backend b) {
        b.authed("GET", PACKAGES, (r, u) -> {
            long now = System.currentTimeMillis() / 1000;
            List<Object> list = new ArrayList<>();
            for (JsonElement el : CatalogRoutes.data.getAsJsonArray("packages")) {
                JsonObject p = el.getAsJsonObject();
                boolean active = u.packageId == p.get("id").getAsInt() && u.packageExpiry > now;
                Map<String, Object> m = obj("id", p.get("id").getAsInt(), "name", p.get("name").getAsString(),
                        "description", p.get("description").getAsString(), "prices", p.get("prices"),
                        "expired", !active, "purchasedPackage", active ? u.packageSpan : "");
                if (active) {
                    m.put("expiry_date", (int) u.packageExpiry);
                }
                list.add(m);
            }
            return json(200, obj("packages", list));
        });
        b.authed("POST", BUY, (r, u) -> {
            JsonObject price = price(r.intParam("package_id", -1), r.param("time_span"), r.intParam("duration", -1));
            refuseIf(price == null, 422, "No such package or price.");
            Purchase p = new Purchase();
            p.txn = "TXN" + randomHex(6).toUpperCase();
            p.userId = u.id;
            p.packageId = r.intParam("package_id", -1);
            p.timeSpan = price.get("time_span").getAsString();
            p.duration = price.get("duration").getAsInt();
            p.recurring = r.intParam("is_recurring", 0);
            purchases.put(p.txn, p);
            return json(200, obj("redirectionUrl", b.url(PAY_PAGE + "?txn=" + p.txn)));
        });
        b.route("GET", PAY_PAGE, r -> {
            Purchase p = purchases.get(r.param("txn"));
            if (p == null) {
                return html(404, "Payment", "<p>Unknown transaction.</p>");
            }
            String back = b.url(RETURN + "?status=200&cpTransactionID=" + p.txn + "&message=Payment+submitted");
            String page = "<p>Transaction " + p.txn + " for package " + p.packageId + " (" + p.timeSpan + ").</p>"
                    + "<p><a id=\"return\" href=\"" + back + "\">Return to the app</a></p>"
                    + "<script>setTimeout(function(){location.href='" + back + "';},500);</script>";
            Reply reply = html(200, "Ncell payment (stand-in)", page);
            reply.headers.put("Refresh", "1; url=" + back);
            return reply;
        });
        b.route("GET", RETURN, r -> html(200, "Payment " + r.param("status"),
                "<p>" + r.param("message") + " (" + r.param("cpTransactionID") + ")</p>"));
        b.authed("POST", VERIFY, (r, u) -> {
            Purchase p = purchases.get(r.param("cpTransactionID"));
            refuseIf(p == null || p.userId != u.id, 404, "Transaction not found.");
            refuseIf(!p.paid, 402, "Payment has not been received for this transaction.");
            if (!p.granted) {
                p.granted = true;
                long now = System.currentTimeMillis() / 1000;
                u.audioPack = true;
                u.recurring = p.recurring == 1;
                u.packageId = p.packageId;
                u.packageSpan = p.timeSpan;
                u.packageExpiry = Math.max(now, u.packageExpiry) + p.duration * 86400L;
            }
            return json(200, obj("status", true, "message", "Package purchased successfully.", "success", "Package purchased successfully."));
        });
    }

    private static JsonObject price(int packageId, String timeSpan, int duration) {
        for (JsonElement el : CatalogRoutes.data.getAsJsonArray("packages")) {
            JsonObject p = el.getAsJsonObject();
            if (p.get("id").getAsInt() != packageId) {
                continue;
            }
            for (JsonElement pr : p.getAsJsonArray("prices")) {
                JsonObject o = pr.getAsJsonObject();
                if (o.get("time_span").getAsString().equalsIgnoreCase(timeSpan) && o.get("duration").getAsInt() == duration) {
                    return o;
                }
            }
        }
        return null;
    }
}
