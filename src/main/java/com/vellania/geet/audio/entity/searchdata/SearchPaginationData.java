/*
 * Mutable holder with no logic. searchData may stay null while a message and a code are set, so
 * readers should check the code first.
 */
package com.vellania.geet.audio.entity.searchdata;

/**
 * Result holder for one further page of a search section: the parsed page, a message and a
 * response code that starts at 0.
 */
public class SearchPaginationData {

    private String message;
    private int responseCode;
    private SearchData searchData;

    public SearchPaginationData() {
        // Matches the int default, so a reader sees 0 before any call to setResponseCode.
        this.responseCode = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public SearchData getSearchData() {
        return searchData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }
}
