/*
 * Holds one system message: a fixed id with a title and notes, plus read, delete and expanded
 * flags that callers change. SysInfoCallback merges server and stored lists by comparing these
 * ids.
 */
package com.quanelor.live.mine.data;

public class MineItem {
    private String title;
    private String notes;
    /**
     * This is the only field that cannot change after construction, and it identifies the message
     * when lists are merged.
     */
    private final long id;
    private int isDelete;
    private boolean expanded;
    /**
     * Read state is kept as an int; markRead sets it to 1, and the constructor accepts any
     * starting value.
     */
    private int misRead;

    /**
     * isDelete is unboxed, so passing null throws NullPointerException. expanded always starts
     * false, whatever isDelete says.
     */
    public MineItem(int misRead, long id, String title, String notes, Integer isDelete) {
        this.misRead = misRead;
        this.id = id;
        this.title = title;
        this.notes = notes;
        this.isDelete = isDelete;
        this.expanded = false;
    }

    public long getId() {
        return this.id;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getMisRead() {
        return this.misRead;
    }

    public void markRead() {
        this.misRead = 1;
    }

    public String getTitle() {
        return this.title;
    }

    public String getNotes() {
        return this.notes;
    }

    @Override
    public String toString() {
        // Keys are misRead and mIsDelete, and expanded is not written.
        return "{\"title\":\"" + this.title + "\",\"notes\":\"" + this.notes + "\",\"id\":" + this.id + ",\"misRead\":" + this.misRead + ",\"mIsDelete\":" + this.isDelete + "}";
    }
}
