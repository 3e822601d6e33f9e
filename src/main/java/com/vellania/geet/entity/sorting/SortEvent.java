/*
 * Carries a list of sort values together with the chosen sort key, and stores the list reference
 * without copying it.
 */
package com.vellania.geet.entity.sorting;

import java.util.ArrayList;

public class SortEvent {
    public final ArrayList<String> sortList;
    public final String sortBy;

    public SortEvent(ArrayList<String> sortList, String sortBy) {
        this.sortList = sortList;
        this.sortBy = sortBy;
    }
}
