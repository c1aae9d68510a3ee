/*
 * Builds each page URL from ApiConfig's prefix and a path string resource, resolved again on every
 * call.
 */
package app.callshow;

import com.albenex.callshow.R;

/**
 * The web pages the app links to, on the server under ApiConfig's prefix; the paths are in the
 * settings resource. The URLs are built on each call, so there is nothing cached to refresh.
 */
public final class CallShowUrls {

    private CallShowUrls() {
    }

    private static String url(int pathId) {
        // Prefix and path are joined exactly as they are, with no separator added between them.
        return ApiConfig.getPrefix() + AppContextHolder.getContext().getString(pathId);
    }

    public static String getPrivacyAgreementUrl() {
        return url(R.string.privacy_path);
    }

    public static String getTermsUrl() {
        return url(R.string.terms_path);
    }

    public static String getUserAgreementUrl() {
        return url(R.string.user_agreement_path);
    }

    public static String getTermsOfServiceUrl() {
        return url(R.string.terms_of_service_path);
    }

    /**
     * Has no work to do, because nothing is cached between calls.
     */
    public static void onMainPageResumed() {
    }

    public static void refreshUrls() {
    }
}
