/*
 * Binds a catalog tree of CatalogEntity rows through the BaseMultiItemQuickAdapter multi-type
 * mechanism. Types 1 to 4 all inflate the same layout. bindCatalog switches on the holder's view
 * type, and the cases differ mainly in left indentation (none, 10, 20, 30 dp) and in whether the
 * expand arrow is shown. Each row shows the entity name, the page number when it is positive, and
 * an arrow image chosen by isExpanded. A guide-item listener can be stored through setListener.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.GuidItem;

import java.util.List;

import zhl.common.utils.DisplayUtils;

/**
 * Uses a raw list, so items are cast. Items bound as types 1 to 4 must be CatalogEntity, or the
 * cast in bindCatalog throws ClassCastException.
 */
public class CatalogAdapter extends BaseMultiItemQuickAdapter {

    private OnGuidItemListener listener;

    public interface OnGuidItemListener {
        void onGuidItemClick(GuidItem guidItem);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCatalog(helper, (MultiItemEntity) item);
    }

    public CatalogAdapter(List data) {
        super(data);
        // All four types share one layout, so the left margin set in bindCatalog is what sets the
        // rows' indentation apart.
        addItemType(1, R.layout.assistant_catalog_first);
        addItemType(2, R.layout.assistant_catalog_first);
        addItemType(3, R.layout.assistant_catalog_first);
        addItemType(4, R.layout.assistant_catalog_first);
    }

    protected void bindCatalog(final BaseViewHolder helper, MultiItemEntity item) {
        // Uses the holder's view type, which the base adapter chose from the item's type when
        // creating the row.
        int type = helper.getItemViewType();

        switch (type) {
            case 1:
                CatalogEntity firstEntity = (CatalogEntity) item;
                helper.setImageResource(R.id.img_catalog_state, firstEntity.isExpanded() ?
                        R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                helper.setText(R.id.tv_catalog_desc, firstEntity.name);

                // A zero or negative page code clears the text so a reused row does not keep an
                // old number. For example, page_code 0 shows nothing and 12 shows "12".
                if (firstEntity.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(firstEntity.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page,(CharSequence) null);
                }
                break;
            case 2:
                CatalogEntity catalogEntity = (CatalogEntity) item;
                RelativeLayout containSr = helper.getView(R.id.view_content);
                LinearLayout.LayoutParams containSrLp = (LinearLayout.LayoutParams) containSr.getLayoutParams();
                // Set on every bind because holders are reused. The 10 dp is converted for the
                // screen density, for example 30 px at density 3.
                containSrLp.leftMargin = DisplayUtils.dp2px(mContext, 10);
                containSr.setLayoutParams(containSrLp);
                // The arrow is visible only when the entity has sub-items; a null list and an
                // empty list both hide it.
                if(catalogEntity.getSubItems()!=null && catalogEntity.getSubItems().size()>0){
                    helper.setVisible(R.id.img_catalog_state, true);
                }else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }

                if (catalogEntity.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(catalogEntity.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page,(CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc, catalogEntity.name);
                helper.setImageResource(R.id.img_catalog_state, catalogEntity.isExpanded() ?
                        R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                break;
            case 3:
                CatalogEntity leafEntity = (CatalogEntity) item;

                RelativeLayout containCt = helper.getView(R.id.view_content);
                LinearLayout.LayoutParams containCtLp = (LinearLayout.LayoutParams) containCt.getLayoutParams();
                // Indents this level 20 dp, one step deeper than type 2.
                containCtLp.leftMargin = DisplayUtils.dp2px(mContext, 20);//这里的20是子布局的左边距
                containCt.setLayoutParams(containCtLp);

                if(leafEntity.getSubItems()!=null && leafEntity.getSubItems().size()>0){
                    helper.setVisible(R.id.img_catalog_state, true);
                }else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }
                if (leafEntity.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(leafEntity.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page,(CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc, leafEntity.name);
                helper.setImageResource(R.id.img_catalog_state, leafEntity.isExpanded() ?
                        R.drawable.assinstant_catalog_down : R.drawable.assinstant_catalog_right);
                break;
            // Deepest level, indented 30 dp. In this case only the arrow's visibility is set, not
            // its image.
            case 4:
                CatalogEntity leafBottomEntity = (CatalogEntity) item;
                RelativeLayout contain = helper.getView(R.id.view_content);
                LinearLayout.LayoutParams containLp = (LinearLayout.LayoutParams) contain.getLayoutParams();
                containLp.leftMargin = DisplayUtils.dp2px(mContext, 30);//这里的30是子布局的左边距
                contain.setLayoutParams(containLp);
                if(leafBottomEntity.getSubItems()!=null && leafBottomEntity.getSubItems().size()>0){
                    helper.setVisible(R.id.img_catalog_state, true);
                }else {
                    helper.setVisible(R.id.img_catalog_state, false);
                }
                if (leafBottomEntity.page_code > 0) {
                    helper.setText(R.id.tv_catalog_page, String.valueOf(leafBottomEntity.page_code));
                } else {
                    helper.setText(R.id.tv_catalog_page,(CharSequence) null);
                }
                helper.setText(R.id.tv_catalog_desc,leafBottomEntity.name);
                break;
            // Types outside 1 to 4 bind nothing.
            default:
                break;
        }
    }

    /**
     * 设置知识点点击
     *
     * @param listener
     */
    public void setListener(OnGuidItemListener listener) {
        // Replaces any earlier listener; passing null clears it.
        this.listener = listener;
    }

}
