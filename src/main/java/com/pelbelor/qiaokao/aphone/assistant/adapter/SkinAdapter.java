/*
 * Shows skin choices as rounded thumbnails. A colour skin is painted from its hex colour, and an
 * image skin comes from a cached local file if one exists, otherwise from its URL. The skin in
 * selectedSkin gets a red border, but setting it does not rebind rows, so callers must refresh the
 * adapter for the border to move.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.SkinCache;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.io.File;
import java.util.List;

public class SkinAdapter extends BaseQuickAdapter<RspSkin, BaseViewHolder> {

    /**
     * Matched against items by id, so a different object with the same id still counts as
     * selected.
     */
    private RspSkin selectedSkin;

    public SkinAdapter(int layoutResId, @Nullable List<RspSkin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RspSkin item) {
        bindSkin(helper, item);
    }

    protected void bindSkin(BaseViewHolder helper, RspSkin item) {
        RoundedImageView rv = (RoundedImageView) helper.getView(R.id.skin_type);
        if (item.type == RspSkin.SKIN_TYPE_COLOR) {
            // An empty colour string leaves whatever drawable the recycled view already had.
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if (!TextUtils.isEmpty(item.back_img_color)) {
                rv.setImageDrawable(new ColorDrawable(Color.parseColor(item.back_img_color)));
            }
        } else if (item.type == RspSkin.SKIN_TYPE_IMAGE) {
            // SkinCache maps the remote URL to a local path, and the network URL is used only when
            // no file exists there.
            File skinFile = new File(SkinCache.getSkinLocalPath(item.back_img_url));
            if (skinFile.exists()) {
                Glide.with(rv)
                        .load(skinFile)
                        .into(rv);
            } else {
                Glide.with(rv)
                        .load(item.back_img_url)
                        .into(rv);
            }
        }

        if (selectedSkin != null && selectedSkin.id == item.id) {
            rv.setBorderColor(Color.parseColor("#f22f54"));
        } else {
            // Border colour 0 is fully transparent, which also clears a red border left on a
            // recycled view.
            rv.setBorderColor(0);
        }
    }

    public void setSelectedSkin(RspSkin selectedSkin) {
        this.selectedSkin = selectedSkin;
    }

    public RspSkin getSelectedSkin() {
        return selectedSkin;
    }
}
