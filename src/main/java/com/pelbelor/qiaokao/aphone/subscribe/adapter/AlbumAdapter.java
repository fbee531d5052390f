/*
 * Binds album entries into a list. For each row the library calls convert, which casts the item to
 * AlbumEntity and hands it to bindAlbum. bindAlbum sets the name text and loads the cover image
 * into the header view.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the data list holds anything but AlbumEntity.
        bindAlbum(helper, (AlbumEntity) item);
    }

    public AlbumAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindAlbum(BaseViewHolder helper, AlbumEntity item) {
        helper.setText(R.id.org_album_tv_name, item.name);
        ImageLoader3.loadAssistantImage((ImageView) helper.getView(R.id.org_album_img_header), item.cover_img_url);
    }
}
