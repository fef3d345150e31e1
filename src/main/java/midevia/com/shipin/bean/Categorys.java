package midevia.com.shipin.bean;

import java.util.List;

/** A feed of categories (videos, 4K wallpapers, ringtones, notification sounds). */
public class Categorys {
    /**
     * Null, not empty, until set; callers must check before looping over it.
     */
    private List<Category> items;

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }
}
