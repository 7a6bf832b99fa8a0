/*
 * Tracks one download: file name, source url, save path, progress and total size, a type, and int
 * flags for the running and finished states. Everything except isFirstLocal sits behind a getter
 * and setter, and the int flags are kept as ints rather than booleans. progress and size are
 * longs, so counts past Integer.MAX_VALUE still fit.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 下载进度
 */
public class ProgressBean implements Serializable {
    private String fileName;
    private String url;
    private int isRunning;
    private int finished;
    private String path;
    private long progress;
    private long size;
    private int type;

    public boolean isFirstLocal; // 本地已有缓存

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Writes the same isRunning field as setIsRunning, so the two setters can be used
     * interchangeably.
     */
    public void setRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
