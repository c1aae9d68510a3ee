/*
 * Serializable holder for three share values (an int last id, a boxed share date and an int share
 * count), filled either through the three-argument constructor or field by field via setters after
 * the no-argument one.
 */
package com.albenex.callshow.app.flash.requests.params;

import java.io.Serializable;

public class CallShowShareParam implements Serializable {
    private static final long serialVersionUID = -859018787064628285L;
    private int lastId;
    /**
     * Boxed Long, unlike the two int fields, so it stays null after the no-argument constructor
     * while the ints default to 0.
     */
    private Long shareDate;
    private int shareNum;

    public CallShowShareParam() { }

    public CallShowShareParam(int lastId, Long shareDate, int shareNum) {
        this.lastId = lastId;
        this.shareDate = shareDate;
        this.shareNum = shareNum;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public Long getShareDate() {
        return shareDate;
    }

    public void setShareDate(Long shareDate) {
        this.shareDate = shareDate;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

}
