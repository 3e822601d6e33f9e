/*
 * Holds a search result as a list of SearchData pages together with a message and a response code.
 */
package com.vellania.geet.audio.entity.searchdata;

import java.util.List;

public class SearchLiveData {

    private String message;
    private List<SearchData> searchData;
    private int responseCode;

    public SearchLiveData() {
        // Sets the response code to 0 at construction, the same as the int default, so 0 stands
        // for a code not yet set.
        this.responseCode = 0;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<SearchData> getSearchData() {
        return searchData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSearchData(List<SearchData> searchData) {
        this.searchData = searchData;
    }
}
