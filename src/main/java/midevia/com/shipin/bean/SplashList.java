package midevia.com.shipin.bean;

import java.util.List;

/** The splash (and suggestion) image list served as {"items":[{"url":...}]}. */
public class SplashList {
    /**
     * Holds the "items" array of the served JSON, one SplashImage per url.
     */
    private List<SplashImage> items;

    public List<SplashImage> getItems() {
        return items;
    }
}
