/*
 * Maps one entry of the notification "items" array by its JSON keys; each field stays null when
 * its key is missing.
 */
package com.vellania.geet.notificationlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationItem {

    @SerializedName("content_id")
    @Expose
    private String contentId;

    /**
     * Kept as the server's string; NotificationRecyclerAdapter turns it into millis through Utils
     * for the age label.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Unboxed by NotificationRecyclerAdapter to decide whether the unread dot is shown.
     */
    @SerializedName("is_viewed")
    @Expose
    private Boolean isViewed;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("redirect_url")
    @Expose
    private String redirectUrl;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Compared, ignoring case, against album, track, crbt, playlist, package, ads and alert to
     * choose the row icon.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getContentId() {
        return contentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getIsViewed() {
        return isViewed;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsViewed(Boolean isViewed) {
        this.isViewed = isViewed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
