package midevia.com.shipin.bean;

/** One weather server entry: the (encoded) address head and service key. */
public class WeSeBean {

    private String head;
    private String key;

    /**
     * Both kept as given, still encoded; readers must decode them before use.
     */
    public WeSeBean(String head, String key) {
        this.head = head;
        this.key = key;
    }

    public String getHead() {
        return head;
    }

    public String getKey() {
        return key;
    }
}
