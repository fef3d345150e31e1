package midevia.com.shipin.bean;

/** A feed category: its name and icon, and its items as one space-separated string (with their titles). */
public class Category {
    /**
     * All fields stay null until set or parsed; icon has no setter here, and items holds many
     * entries in one string.
     */
    private String name;
    private String icon;
    private String items;
    private String itemsName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getItemsName() {
        return itemsName;
    }

    public void setItemsName(String itemsName) {
        this.itemsName = itemsName;
    }
}
