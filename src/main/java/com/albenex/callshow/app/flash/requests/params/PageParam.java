/*
 * Serializable paging parameters whose three public fields are mapped by @JsonField to the JSON
 * keys startFrom, pageCount and tagGroupId.
 */
package com.albenex.callshow.app.flash.requests.params;

import common.JsonField;

import java.io.Serializable;

/**
 * @desc 页面参数
 */
public class PageParam implements Serializable {
    @JsonField(name = "startFrom")
    public long startFrom;
    @JsonField(name = "pageCount")
    public int pageCount;
    @JsonField(name = "tagGroupId")
    public long tagGroupId;
}
