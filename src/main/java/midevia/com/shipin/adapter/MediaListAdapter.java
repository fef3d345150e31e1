package midevia.com.shipin.adapter;

/** The hub's pages of images and of sounds: the grid with an image page's listener, or a sound page's own cell. */
public class MediaListAdapter extends ItemAdapter {

    /** A page of images (videos, wallpapers). */
    public abstract static class ItemCallback extends ItemAdapter.ItemListener {
    }

    /** A page of sounds, with its own cell layout and binding. */
    public abstract static class RingItemCallback extends ItemCallback {
        /**
         * Redeclared abstract, so every sound page must give its own cell layout instead of taking
         * the image grid's.
         */
        @Override
        public abstract int getLayoutId();

        @Override
        public abstract void bindItemView(android.view.View view, java.util.List<String> items, int position, String item);
    }

    /**
     * Adds nothing to ItemAdapter; every argument passes through unchanged.
     */
    public MediaListAdapter(int itemWidth, String sourceTag, String allItems, int span, ItemListener listener) {
        super(itemWidth, sourceTag, allItems, span, listener);
    }
}
