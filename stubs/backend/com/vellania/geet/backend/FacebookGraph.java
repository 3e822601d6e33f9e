/*
 * Stand-in for Facebook's sign-in service and Graph API server (hosts, not rebuilt here): a Robolectric
 * shadow of the SDK's com.facebook.GraphRequest that answers every Graph request on this machine instead
 * of https://graph.facebook.com, so no run reaches an outside address. "me" is answered with the profile
 * of the account the access token belongs to (made by signIn, the test-only call that stands in for the
 * user signing in on Facebook's page); every other request (app settings, gatekeepers, app events,
 * permission revoke) gets an error reply, as when the server can't be reached. Registered for every run
 * in src/test/resources/robolectric.properties.
 */
package com.vellania.geet.backend;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.vellania.geet.utils.LinkConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the real SDK, a request counts as signed in only when its access token was made by signIn
 * in this run, so "me" with no token or an unknown token also gets the error reply. Responses keep
 * the batch's order, and the SDK's private runCallbacks is invoked by reflection so that request
 * callbacks still fire.
 */
@Implements(GraphRequest.class)
public class FacebookGraph {

    /** Facebook accounts that signed in: access token -> Graph profile. */
    static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();

    /** The user signs in on Facebook's page as this account; returns the access token the page hands back. */
    public static AccessToken signIn(String applicationId, String userId, String name, String email) {
        try {
            JSONObject profile = new JSONObject().put("id", userId).put("name", name)
                    .put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", LinkConfig.SERVER + "media/facebook/" + userId + ".jpg")));
            if (email != null) {
                profile.put("email", email);
            }
            String token = Backend.randomHex(16);
            profiles.put(token, profile);
            Date expires = new Date(System.currentTimeMillis() + 3600_000L);
            return new AccessToken(token, applicationId, userId, Arrays.asList("public_profile", "email"), null, null,
                    AccessTokenSource.FACEBOOK_APPLICATION_WEB, expires, new Date(), expires);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every Graph request of the SDK (sync and async) ends here. */
    @Implementation
    protected static List<GraphResponse> executeBatchAndWait(GraphRequestBatch requests) {
        List<GraphResponse> responses = new ArrayList<>();
        for (GraphRequest request : requests) {
            JSONObject profile = request.getAccessToken() == null ? null : profiles.get(request.getAccessToken().getToken());
            if ("me".equals(request.getGraphPath()) && profile != null) {
                responses.add(new GraphResponse(request, null, profile.toString(), profile));
            } else {
                responses.add(new GraphResponse(request, null, new FacebookRequestError(-1, "OfflineStandIn",
                        "The Graph API is not reachable from this machine.")));
            }
        }
        try {
            Method run = GraphRequest.class.getDeclaredMethod("runCallbacks", GraphRequestBatch.class, List.class);
            run.setAccessible(true);
            run.invoke(null, requests, responses);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return responses;
    }
}
