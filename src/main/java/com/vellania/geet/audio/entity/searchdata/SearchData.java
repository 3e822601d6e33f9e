/*
 * Maps one page of search results from JSON through Gson and implements Parcelable so the page can
 * be passed between Android components. The page holds a type, an item list, paging counts and
 * previous and next page URLs. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or reading misaligns every later field. currentPage has no JSON mapping but
 * still travels through the parcel.
 */
package com.vellania.geet.audio.entity.searchdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellania.geet.audio.entity.Item;

import java.util.List;

public class SearchData implements Parcelable {

    /**
     * Android needs this creator to rebuild the object; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel source) {
            return new SearchData(source);
        }

        @Override
        public SearchData[] newArray(int size) {
            return new SearchData[size];
        }
    };
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("items")
    @Expose
    private List<Item> itemList = null;
    @SerializedName("total_items")
    @Expose
    private Integer totalItems;
    @SerializedName("per_page_items")
    @Expose
    private Integer perPageItems;
    @SerializedName("prev_page_url")
    @Expose
    private String prevPageUrl;
    @SerializedName("next_page_url")
    @Expose
    private String nextPageUrl;
    @SerializedName("total_page")
    @Expose
    private Integer totalPage;
    private int currentPage;

    public SearchData() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: type, items, three boxed counts
     * interleaved with the two URLs, then currentPage.
     */
    protected SearchData(Parcel in) {
        this.type = in.readString();
        // Reads what writeTypedList wrote using Item.CREATOR, so Item must stay Parcelable with a
        // compatible layout.
        this.itemList = in.createTypedArrayList(Item.CREATOR);
        // readValue pairs with writeValue and preserves a null Integer, which readInt/writeInt
        // could not represent.
        this.totalItems = (Integer) in.readValue(Integer.class.getClassLoader());
        this.perPageItems = (Integer) in.readValue(Integer.class.getClassLoader());
        this.prevPageUrl = in.readString();
        this.nextPageUrl = in.readString();
        this.totalPage = (Integer) in.readValue(Integer.class.getClassLoader());
        // Reads currentPage as a primitive int, so it always comes back as a number, 0 if never
        // set.
        this.currentPage = in.readInt();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Item> getItemList() {
        return itemList;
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

    public Integer getTotalItems() {
        return totalItems;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public String getType() {
        return type;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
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

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // writeTypedList also handles a null list, which the constructor reads back as null.
        dest.writeTypedList(this.itemList);
        dest.writeValue(this.totalItems);
        dest.writeValue(this.perPageItems);
        dest.writeString(this.prevPageUrl);
        dest.writeString(this.nextPageUrl);
        dest.writeValue(this.totalPage);
        dest.writeInt(this.currentPage);
    }
}
