// Stand-in for the data-binding runtime's ViewDataBinding: maps the layout's views into slots,
// watches registered observable fields, and reruns the binding on the main thread after a change.
// d() = hasPendingBindings, c() = executeBindings, f() = requestRebind.
package android.databinding;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final Observable[] registered;
    private final Observable.OnPropertyChangedCallback[] listeners;
    private boolean rebindScheduled;
    private final Runnable rebind = () -> {
        synchronized (this) {
            rebindScheduled = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.registered = new Observable[localFieldCount];
        this.listeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    /**
     * Slot 0 is the root; a view tagged "binding_N" goes to slot N, and a view whose id is listed
     * goes to the listed slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        // The includes argument is ignored, so no nested binding is made for an included layout,
        // as the library would make.
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            int index = Integer.parseInt(((String) tag).substring("binding_".length()));
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                map(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    /** hasPendingBindings */
    public abstract boolean d();

    /** executeBindings */
    protected abstract void c();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * No rebind callbacks are told, and a call made while bindings run is not deferred, unlike the
     * library.
     */
    public void executePendingBindings() {
        if (d()) {
            c();
        }
    }

    /** requestRebind: runs the pending bindings once on the main thread. */
    protected void f() {
        synchronized (this) {
            if (rebindScheduled) {
                return;
            }
            rebindScheduled = true;
        }
        // The library waits for the next frame through Choreographer and for a started lifecycle
        // owner, while this stub posts straight to a main-thread Handler.
        MAIN.post(rebind);
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (registered[localFieldId] == observable) {
            return false;
        }
        if (registered[localFieldId] != null) {
            registered[localFieldId].removeOnPropertyChangedCallback(listeners[localFieldId]);
        }
        registered[localFieldId] = observable;
        if (observable != null) {
            listeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (onFieldChange(localFieldId, sender, propertyId)) {
                        f();
                    }
                }
            };
            observable.addOnPropertyChangedCallback(listeners[localFieldId]);
        }
        return true;
    }

    /** LiveData is watched only with a lifecycle owner, which these bindings never get. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        // Unlike the library, this returns false even when the LiveData in the slot changes.
        return false;
    }

    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static class IncludedLayouts {
    }
}
