package midevia.com.shipin.bean;

/**
 * Something a search can find by its title.
 */
public abstract class BaseSearchBean {
    /**
     * The text a search matches against; each subclass picks the field.
     */
    public abstract String getTitle();
}
