package app.callshow;

/**
 * A grid row that is either a call show or an ad; ads have view type 301.
 */
public interface AdTypeChecker {
    int AD_VIEW_TYPE = 301;

    int getViewType();

    Object getData();

    static boolean isAdViewType(int viewType) {
        return viewType == AD_VIEW_TYPE;
    }
}
