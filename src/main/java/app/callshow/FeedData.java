/*
 * Filled from the server's JSON. FeedRepository also builds one that holds every loaded item,
 * leaving startFrom at 0 and end false.
 */
package app.callshow;

import java.util.List;

/**
 * One page of a tag's call shows: startFrom is the cursor of the next page, end says there is none.
 */
public class FeedData {

    public List<VideoItem> dataList;
    public long startFrom;
    public boolean end;

}
