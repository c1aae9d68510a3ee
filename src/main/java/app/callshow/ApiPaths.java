package app.callshow;

import android.text.TextUtils;

import com.albenex.callshow.R;

/**
 * The share link: the server's share page, or "" (no sharing) when the setting is empty.
 */
public final class ApiPaths {

    private ApiPaths() {
    }

    public static String getShareLink() {
        String path = AppContextHolder.getContext().getString(R.string.share_link_path);
        return TextUtils.isEmpty(path) ? "" : ApiConfig.getPrefix() + path;
    }
}
