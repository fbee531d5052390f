/*
 * Wraps a dialog's root view and caches findViewById results by id, so repeated lookups skip the
 * search of the view tree.
 */
package zhl.common.base.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds and caches the views of a dialog's layout.
 */
public class DialogViewHolder {
    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    private DialogViewHolder(View root) {
        this.root = root;
    }

    public static DialogViewHolder from(View root) {
        return new DialogViewHolder(root);
    }

    public View getRootView() {
        return root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // An id not in the layout stores null, so it is searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; a wrong type fails where the caller uses the result.
        return (T) view;
    }

    public DialogViewHolder setText(int id, CharSequence text) {
        // The id must name a TextView in this layout.
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
