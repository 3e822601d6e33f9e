/*
 * Holds one page of the notification list as Gson maps it from the server's JSON, plus an error
 * text and response code that NotificationDataModel fills in itself. The boxed Integer and Boolean
 * fields stay null when a key is absent rather than falling back to 0 or false. Every failed
 * request yields an instance with only error and responseCode set, so readers should check
 * responseCode before using the list fields.
 */
package com.vellania.geet.notificationlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationData{

    /**
     * Not tied to a JSON key; NotificationDataModel writes it as "[code]" followed by a message,
     * and it stays null on a 200 result.
     */
    private String error;

    /**
     * Set by NotificationDataModel: 200 for a usable body, the server's HTTP code for other
     * replies, and 800 from every onError path.
     */
    private int responseCode;

    @SerializedName("new_count")
    @Expose
    private Integer newCount;

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("total_items")
    @Expose
    private Integer totalItems;

    @SerializedName("per_page_items")
    @Expose
    private Integer perPageItems;

    @SerializedName("next_page_url")
    @Expose
    private String nextPageUrl;

    @SerializedName("prev_page_url")
    @Expose
    private String prevPageUrl;

    /**
     * Stays null when the payload has no "items" key and in every error result.
     */
    @SerializedName("items")
    @Expose
    private List<NotificationItem> items = null;

    public String getError() {
        return error;
    }

    public List<NotificationItem> getItems() {
        return items;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public Integer getPerPageItems() {
        return perPageItems;
    }

    public String getPrevPageUrl() {
        return prevPageUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setItems(List<NotificationItem> items) {
        this.items = items;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setPerPageItems(Integer perPageItems) {
        this.perPageItems = perPageItems;
    }

    public void setPrevPageUrl(String prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }
}
