/*
 * Repository for tag groups with one instance per process. fetchTagGroups posts an empty
 * ProtocolParam to the tag-groups endpoint and parses the reply as a LoadResult list; getLocalData
 * reads back what a successful fetch saved. The wrapper callback calls writeFile before the
 * caller's onSuccess. Failures pass through unchanged and leave the previous cache in place.
 */
package app.callshow;

import android.content.Context;

import com.albenex.callshow.app.flash.requests.params.ProtocolParam;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The home tabs' tag groups: fetched from the server (path R.string.api_path_tag_groups beside
 * ApiConfig.getPrefix()), and the last good list kept in a cache file with the time it came.
 */
public class TagGroupDataRepo {

    /**
     * Matches what fetchTagGroups writes: an ApiResponse that wraps the list and a timestamp.
     */
    private static final Type CACHE_TYPE = new TypeToken<ApiResponse<List<TagGroup>>>() { }.getType();

    /**
     * Built lazily in the synchronized getInstance from the application context, so no Activity is
     * kept.
     */
    private static TagGroupDataRepo instance;

    private final Context context;
    private final File cacheFile;

    private TagGroupDataRepo(Context context) {
        this.context = context;
        this.cacheFile = new File(context.getCacheDir(), "tag_groups.json");
    }

    public static synchronized TagGroupDataRepo getInstance(Context context) {
        if (instance == null) {
            instance = new TagGroupDataRepo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The callback runs on the main looper. A list with code 1 and at least one tag is cached first.
     */
    public void fetchTagGroups(final LoadCallback<List<TagGroup>> callback) {
        new ApiRequest.Builder<List<TagGroup>, ProtocolParam<Object>>()
                .setMethod(ApiClient.METHOD_POST)
                .setConverter(new JsonConverter<>())
                .setParser(new RequestParams<>(new TypeToken<LoadResult<List<TagGroup>>>() { }.getType()))
                .setCallback(new LoadCallback<List<TagGroup>>() {
                    @Override
                    public void onSuccess(LoadResult<List<TagGroup>> result) {
                        // A code other than 1 or an empty list leaves the old cache alone, so such
                        // a reply does not replace the last good list; the caller still gets
                        // onSuccess with the result.
                        if (result.code == 1 && !result.data.isEmpty()) {
                            // The timestamp is the local clock at caching time, which lets readers
                            // judge how old the cache is.
                            JsonConverter.writeFile(cacheFile, new ApiResponse<>(result.data, System.currentTimeMillis()));
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(LoadResult<List<TagGroup>> result) {
                        callback.onFailure(result);
                    }
                })
                .build()
                .request(ApiConfig.getPrefix() + context.getString(R.string.api_path_tag_groups),
                        new ProtocolParam<>(""));
    }

    /**
     * The cached tags with the time they were fetched, or null when nothing is cached.
     */
    public ApiResponse<List<TagGroup>> getLocalData() {
        // Reads the file on the calling thread and returns its contents directly.
        return JsonConverter.readFile(cacheFile, CACHE_TYPE);
    }
}
