/*
 * Pages through one tag group's call shows. Each tag id gets one repository for the whole process,
 * shared through getInstance. refresh asks for the page at cursor 0. A non-empty first page is
 * written to a per-tag JSON file with the time it arrived, and it replaces the in-memory list.
 * loadPage with a later cursor appends to that list. collectCachedList hands out a copy of the
 * list and falls back to the cached file when nothing has loaded yet.
 */
package app.callshow;

import android.content.Context;
import android.util.SparseArray;

import com.albenex.callshow.app.flash.requests.params.PageParam;
import com.albenex.callshow.app.flash.requests.params.ProtocolParam;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One tag's call shows, a page at a time, from the server (path R.string.api_path_feed beside
 * ApiConfig.getPrefix()). The first page is cached in a file with the time it came; every item
 * loaded since is kept in memory for the detail pager (collectCachedList).
 */
public class FeedRepository {

    /**
     * Number of items asked for in each page request.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Captures the full generic type so Gson can rebuild ApiResponse<FeedData> from the cache
     * file.
     */
    private static final Type CACHE_TYPE = new TypeToken<ApiResponse<FeedData>>() { }.getType();

    /**
     * Keyed by tag group id and never cleared, so every repository and its loaded items live as
     * long as the process.
     */
    private static final SparseArray<FeedRepository> instances = new SparseArray<>();

    private final Context context;
    private final int tagGroupId;
    private final File cacheFile;
    /**
     * Items in load order. It is cleared only when a non-empty first page arrives; an empty page
     * leaves it untouched.
     */
    private final List<VideoItem> loadedItems = new ArrayList<>();

    private FeedRepository(Context context, int tagGroupId) {
        this.context = context;
        this.tagGroupId = tagGroupId;
        // One file per tag; for example, tag 7 is cached in feed_7.json inside the app's cache
        // directory.
        this.cacheFile = new File(context.getCacheDir(), "feed_" + tagGroupId + ".json");
    }

    public static synchronized FeedRepository getInstance(Context context, int tagGroupId) {
        FeedRepository repository = instances.get(tagGroupId);
        if (repository == null) {
            // Stores the application context, so a repository kept for the whole process does not
            // hold an activity.
            repository = new FeedRepository(context.getApplicationContext(), tagGroupId);
            instances.put(tagGroupId, repository);
        }
        return repository;
    }

    /**
     * The cached first page, or null. When nothing is loaded yet its items start the loaded list,
     * as the list shows them.
     */
    public ApiResponse<FeedData> loadCachedFirstPage() {
        ApiResponse<FeedData> cached = JsonConverter.readFile(cacheFile, CACHE_TYPE);
        // Seeds the list only when it is empty, so repeated calls do not add the cached items
        // twice.
        if (loadedItems.isEmpty() && cached != null && cached.getData() != null && cached.getData().dataList != null) {
            loadedItems.addAll(cached.getData().dataList);
        }
        return cached;
    }

    /**
     * Loads the first page; a non-empty one replaces the cache and the loaded list.
     */
    public void refresh(LoadCallback<FeedData> callback) {
        loadPage(callback, 0);
    }

    /**
     * Loads the page that starts at the cursor a previous page gave. The callback runs on the main
     * looper.
     */
    public void loadPage(final LoadCallback<FeedData> callback, final long startFrom) {
        PageParam page = new PageParam();
        page.startFrom = startFrom;
        page.pageCount = PAGE_COUNT;
        page.tagGroupId = tagGroupId;
        new ApiRequest.Builder<FeedData, ProtocolParam<PageParam>>()
                .setMethod(ApiClient.METHOD_POST)
                .setConverter(new JsonConverter<>())
                .setParser(new RequestParams<>(new TypeToken<LoadResult<FeedData>>() { }.getType()))
                .setCallback(new LoadCallback<FeedData>() {
                    @Override
                    public void onSuccess(LoadResult<FeedData> result) {
                        List<VideoItem> items = result.data.dataList;
                        if (items != null && !items.isEmpty()) {
                            // Cursor 0 marks the first page: the cache is rewritten and the list
                            // reset before adding. For example, a list of 30 items from three
                            // pages becomes just the 10 new items after a refresh.
                            if (startFrom == 0) {
                                JsonConverter.writeFile(cacheFile, new ApiResponse<>(result.data, System.currentTimeMillis()));
                                loadedItems.clear();
                            }
                            loadedItems.addAll(items);
                        }
                        // Runs after the list is updated, so a caller that reads collectCachedList
                        // from this callback already sees the new page.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(LoadResult<FeedData> result) {
                        callback.onFailure(result);
                    }
                })
                .build()
                .request(ApiConfig.getPrefix() + context.getString(R.string.api_path_feed),
                        new ProtocolParam<>(page, String.valueOf(tagGroupId)));
    }

    /**
     * Every item loaded so far (the first page and the pages after it), never null.
     */
    public FeedData collectCachedList() {
        // When nothing is loaded yet, the items of the cached first page are used if the file can
        // be read.
        if (loadedItems.isEmpty()) {
            loadCachedFirstPage();
        }
        FeedData all = new FeedData();
        // A new list, so the caller can change it without affecting the repository's own list.
        all.dataList = new ArrayList<>(loadedItems);
        return all;
    }
}
