/*
 * Declares the operations for stored video rows and purchase rows: inserts that return a row id,
 * and lookups of all videos or one row by id.
 */
package com.albenex.callshow.app.flash.db;

import app.callshow.KotlinMetadata;
import app.callshow.PaidExpiry;
import app.callshow.VideoItem;

import java.util.List;

@KotlinMetadata
public interface CallShowDao {
    long insertVideo(VideoItem value);

    long insertPurchase(PaidExpiry purchase);

    List<VideoItem> getAllVideos();

    VideoItem getVideoById(int id);

    PaidExpiry getPurchaseById(int id);
}
