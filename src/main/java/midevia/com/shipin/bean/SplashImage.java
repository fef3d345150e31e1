package midevia.com.shipin.bean;

/** One splash image; the url may be relative to the splash server. */
public class SplashImage {
    /**
     * May be relative; callers must prefix the splash server before loading.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
