/*
 * Maps a layout resource id to a new binding object wrapping the given view, or to null for
 * layouts with no binding.
 */
package android.databinding;

import android.view.View;

import com.fenvilin.control_center.R;
import com.smart.edge_screen_song.databinding.FruitStoreBinding;
import com.smart.edge_screen_song.databinding.HomeBinding;
import com.smart.edge_screen_song.databinding.PremiumBinding;
import com.smart.edge_screen_song.databinding.ProductCardBinding;
import com.smart.edge_screen_song.databinding.PurchaseBoxBinding;
import com.smart.edge_screen_song.databinding.PurchasesBinding;

/**
 * The layouts that have bindings, and the binding each one gets.
 */
public class DataBinderMapperImpl {

    /**
     * Compares layoutId with six layout ids in turn, and the first match builds its binding from
     * the same component and view; each call creates a new binding object.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.bm) {
            return new HomeBinding(component, view);
        } else if (layoutId == R.layout.bo) {
            return new FruitStoreBinding(component, view);
        } else if (layoutId == R.layout.bp) {
            return new PurchasesBinding(component, view);
        } else if (layoutId == R.layout.bq) {
            return new ProductCardBinding(component, view);
        } else if (layoutId == R.layout.br) {
            return new PurchaseBoxBinding(component, view);
        } else if (layoutId == R.layout.bs) {
            return new PremiumBinding(component, view);
        }
        // Reached for any layout id other than the six, so callers must handle null instead of a
        // binding.
        return null;
    }
}
