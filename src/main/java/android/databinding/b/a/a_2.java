package android.databinding.b.a;

import android.view.View;

/**
 * Click listener of the generated bindings: hands the click back with the id of its source.
 */
public final class a_2 implements View.OnClickListener {
    private final a_3 listener;
    /**
     * Fixed per instance, so one a_3 can serve several views and tell their clicks apart.
     */
    private final int sourceId;

    public a_2(a_3 listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.a(sourceId, view);
    }

    public interface a_3 {
        void a(int sourceId, View view);
    }
}
