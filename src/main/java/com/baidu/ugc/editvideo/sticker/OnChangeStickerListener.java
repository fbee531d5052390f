/*
 * Callback for sticker taps, deletions and other changes, each passing the sticker's media data.
 */
package com.baidu.ugc.editvideo.sticker;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/**
 * 贴纸被操作的回调
 *
 */
public interface OnChangeStickerListener {
    void onClickSticker(MultiMediaData stickerInfo);
    void onDeleteSticker(MultiMediaData stickerInfo);
    void onChangeSticker(int op, MultiMediaData stickerInfo);
}
