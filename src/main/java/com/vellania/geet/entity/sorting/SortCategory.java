/*
 * Maps one JSON category entry (category_id, name and total_movies) onto a plain bean through Gson
 * annotations.
 */
package com.vellania.geet.entity.sorting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SortCategory {

    /**
     * These boxed Integer fields stay null when a key is absent from the JSON, so callers that
     * unbox them must check for null first.
     */
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("total_movies")
    @Expose
    private Integer totalMovies;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public Integer getTotalMovies() {
        return totalMovies;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalMovies(Integer totalMovies) {
        this.totalMovies = totalMovies;
    }

}
