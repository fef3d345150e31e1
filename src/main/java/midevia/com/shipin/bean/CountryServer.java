package midevia.com.shipin.bean;

/** One entry of the country-server list: the (encoded) country name and its server. */
public class CountryServer {

    /**
     * No setters exist; both fields stay null unless filled by parsing.
     */
    private String name;
    private String server;

    public String getName() {
        return name;
    }

    public String getServer() {
        return server;
    }
}
