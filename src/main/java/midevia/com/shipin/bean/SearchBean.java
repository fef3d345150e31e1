package midevia.com.shipin.bean;

/** One searchable item of the media hub (an item string of a category), found by its text. */
public class SearchBean extends BaseSearchBean {
    private final String item;

    public SearchBean(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    /**
     * The search matches on the whole item string, so this always equals getItem.
     */
    @Override
    public String getTitle() {
        return item;
    }
}
