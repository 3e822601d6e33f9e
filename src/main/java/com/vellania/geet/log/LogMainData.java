/*
 * Wraps a list of LogData under the key logs. setLogs keeps the list reference it is given, so
 * changes made to that list after the call also change this body.
 */
package com.vellania.geet.log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of app/logs: the stored play logs sent together.
 */
public class LogMainData {
    @SerializedName("logs")
    @Expose
    private List<LogData> logs;

    public List<LogData> getLogs() {
        return logs;
    }

    public void setLogs(List<LogData> logs) {
        this.logs = logs;
    }
}
