/*
 * Drives a two-type notebook list: type 0 rows show a subject name, a question count and a header
 * image, and type 1 rows use an add layout with nothing bound. An edit flag shows or hides a check
 * icon on each row. Selection is kept in two places that the methods keep in step: each entity's
 * checked flag and a map from adapter position to entity. Callers switch edit mode with
 * setEditMode, change the selection through toggleChecked or selectSingle, then read
 * getCheckedItems or call deleteChecked.
 */
package com.pelbelor.qiaokao.aphone.me.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyNotebookAdapter extends BaseMultiItemQuickAdapter<KeyNotebookEntity, BaseViewHolder> {
    /**
     * Keyed by adapter position, so a key matches its row only while the list order is unchanged;
     * deleteChecked removes by the stored entity, not by the key.
     */
    private Map<Integer, KeyNotebookEntity> checkedItems = new HashMap<>(); // 选中项map

    private boolean editMode; // 编辑状态

    @Override
    protected void convert(BaseViewHolder helper, KeyNotebookEntity item) {
        convertItem(helper, item);
    }

    public KeyNotebookAdapter(List data) {
        super(data);
        // View type 0 is a normal notebook row and 1 is the add row, so each entity's item type
        // must be one of these two values.
        addItemType(0, R.layout.me_key_notebook_fragment_item);
        addItemType(1, R.layout.me_key_notebook_fragment_item_add);
    }

    protected void convertItem(BaseViewHolder helper, KeyNotebookEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.key_notebook_tv_subject, item.name);
                helper.setText(R.id.key_notebook_tv_count, item.count+"题");
                ImageLoader3.loadAssistantImage((ImageView) helper.getView(R.id.key_notebook_img_header), item.image_url);

                ImageView img = helper.getView(R.id.key_notebook_checkbox);
                // The click is registered even while the icon is hidden; the host's child click
                // handler decides what a tap means.
                helper.addOnClickListener(R.id.key_notebook_checkbox);
                if (editMode) {
                    img.setVisibility(View.VISIBLE);
                    if (item.checked) {
                        img.setImageResource(R.drawable.me_notebook_checked);
                    } else {
                        img.setImageResource(R.drawable.me_notebook_nomal);
                    }
                } else {
                    img.setVisibility(View.GONE);
                }
                break;

            case 1:
                break;

            default:
                break;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        // The map is updated from the flag as it was before the flip below, so the two stay
        // matched: a checked row is removed from the map and an unchecked row is added.
        if (getItem(position).checked) {
            checkedItems.remove(position);
        } else {
            checkedItems.put(position, getItem(position));
        }
        getItem(position).checked = !getItem(position).checked;
        notifyItemChanged(position);
    }

    public void selectSingle(int position) {
        // Tapping the row that is already selected does nothing, so single selection never clears
        // itself.
        if (getItem(position).checked)
            return;
        checkedItems.clear();
        checkedItems.put(position, getItem(position));

        // Every flag is cleared first, so exactly one row shows checked after the full refresh.
        for (KeyNotebookEntity entity:getData()) {
            entity.checked = false;
        }

        getItem(position).checked = true;
        notifyDataSetChanged();
    }

    public Map<Integer, KeyNotebookEntity> getCheckedItems() {
        return checkedItems;
    }

    public void deleteChecked() {
        for ( Map.Entry<Integer, KeyNotebookEntity> entry : checkedItems.entrySet()) {
            // Removes by entity value, so positions shifting during the loop do not change which
            // rows go.
            getData().remove(entry.getValue());
        }
        checkedItems.clear();
        notifyDataSetChanged();
    }
}
