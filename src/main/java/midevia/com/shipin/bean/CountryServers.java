package midevia.com.shipin.bean;

import java.util.List;

/** Parse target of the country-server list: the countries that have their own server. */
public class CountryServers {

    /**
     * Null until filled; callers must check before looping over it.
     */
    private List<CountryServer> items;

    public List<CountryServer> getItems() {
        return items;
    }
}
