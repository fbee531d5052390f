/*
 * Renders a list of video posts without an account header. convert casts each row to RspVideoPlay,
 * and bindVideo fills the description, time, a cover sized by source or template, a like button
 * and an always-visible praise count. When showComment is 1 it also shows the comment actions and
 * up to two previews. buildComment colours the commenter name and turns bracketed emoticon codes
 * into inline drawables. Like toggles go to the OnPraiseListener, and onPraiseChanged and
 * onFavoriteChanged patch items from outside events.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.event.CollectionEvent;
import com.pelbelor.qiaokao.aphone.assistant.event.PraiseEvent2;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionDataManager;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.NumberFormatter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DisplayUtils;

public class VideoPlayAdapter extends BaseQuickAdapter {
    /**
     * Gets like and unlike toggles with the bound item and the position indexOf finds for it.
     */
    public interface OnPraiseListener {
        void onLike(RspVideoPlay model, int position);

        void onUnlike(RspVideoPlay model, int position);
    }

    private OnPraiseListener praiseListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (RspVideoPlay) item);
    }

    public VideoPlayAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindVideo(BaseViewHolder helper, RspVideoPlay item) {
        // Taps on these child views reach the host through the library's child-click listener.
        helper.addOnClickListener(R.id.subscribe_item_video);
        helper.addOnClickListener(R.id.subscribe_item_tv_share);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment_all);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment_add);
        helper.setText(R.id.subscribe_item_tv_desc, item.getTitle());
        helper.setText(R.id.subscribe_item_tv_time, item.add_time_str);

        RoundedImageView imageView = helper.getView(R.id.subscribe_item_img_video);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int coverWidth;
        int coverHeight;
        String url2;
        // Source 3 follows the video's orientation; for example height 1920 and width 1080 gives
        // 295x524 dp, while a wider video gets 322x202 dp. Other sources use template: 2 gives
        // 322x202 dp and anything else gives 295x524 dp.
        if (item.source == 3) {
            if (item.height > item.width) {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 295);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 524);
            } else {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 322);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 202);
            }
            url2 = item.video_cover_img_url;
        } else {
            if (item.template != 2) {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 295);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 524);
            } else {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 322);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 202);
            }
            // Items outside source 3 must carry at least one question mapping; the first mapping's
            // combined image becomes the cover.
            url2 = item.question_mapping.get(0).combine_image_url;
        }
        params.width = coverWidth;
        params.height = coverHeight;
        ImageLoader3.loadImageSkipCache(imageView,url2);
        LikeButton likeButton = helper.getView(R.id.video_img_like);
        // Only an is_praise of 1 counts as liked.
        if (item.getIs_praise() == 1) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
        // The listener holds this item and looks up its current position at tap time through
        // indexOf.
        if (praiseListener != null) {
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    praiseListener.onLike(item, indexOf(item));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    praiseListener.onUnlike(item, indexOf(item));
                }
            });
        }
        // The praise row stays visible even at zero; a count of 0 is still shown with its label.
        helper.getView(R.id.subscribe_item_view_star).setVisibility(View.VISIBLE);
        helper.setText(R.id.subscribe_item_tv_all_star, NumberFormatter.formatCount(item.getPraise_count()) + " 人赞过");
        // A showComment of 1 shows the comment button, block and add action; any other value hides
        // all three.
        if (item.showComment == 1) {
            helper.getView(R.id.subscribe_item_tv_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.subscribe_item_tv_comment_add).setVisibility(View.VISIBLE);
            // With no comments the block is hidden even when commenting is shown.
            if (item.getComments() != null && item.getComments().size() != 0) {
                helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
                // Hiding both previews first keeps a reused row from showing a stale second
                // comment.
                helper.getView(R.id.subscribe_item_tv_comment_first).setVisibility(View.GONE);
                helper.getView(R.id.subscribe_item_tv_comment_second).setVisibility(View.GONE);
                TextView tv_comment_first = helper.getView(R.id.subscribe_item_tv_comment_first);
                // Text size in pixels, truncated to int, sets the emoticon square size.
                int size = (int) tv_comment_first.getTextSize();
                int len = item.getComments().size();
                // Only the first two comments are rendered.
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        helper.setVisible(R.id.subscribe_item_tv_comment_first, true);
                        helper.setText(R.id.subscribe_item_tv_comment_first, buildComment((RspVideoPlay.CommentsBean) item.getComments().get(0),size));
                    } else if (i == 1) {
                        helper.setVisible(R.id.subscribe_item_tv_comment_second, true);
                        helper.setText(R.id.subscribe_item_tv_comment_second, buildComment((RspVideoPlay.CommentsBean) item.getComments().get(1),size));
                    }
                }
            } else {
                helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.subscribe_item_tv_comment).setVisibility(View.GONE);
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
            helper.getView(R.id.subscribe_item_tv_comment_add).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first index with the same dynamic_id, or 0 if none matches.
     */
    private int indexOf(RspVideoPlay model) {
        List<RspVideoPlay> mData = getData();
        int len = mData.size();
        for (int i = 0; i < len; i++) {
            if (mData.get(i).dynamic_id == model.dynamic_id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Static helper: the grey user name and a full-width colon, then the content with emoticon
     * images.
     */
    public static SpannableStringBuilder buildComment(RspVideoPlay.CommentsBean comment, int emotionSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(colorText(comment.getUser_name() + "：", Color.parseColor("#bababa")));
        builder.append(buildEmoticons(comment.getContent(), emotionSize));
        return builder;
    }

    private static SpannableString colorText(String uname, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString ss = new SpannableString(uname);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static SpannableString buildEmoticons(String content, int emotionSize) {
        // The lazy match finds adjacent tokens such as "[x][y]" one at a time.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(content);
        final SpannableString spannableString = new SpannableString(content);
        while (matcher.find()) {
            String key = matcher.group();
            // Tokens with no mapped name stay as text.
            String emotion = (String) EmotionDataManager.getInstance().getTextToNameMap().get(key);
            if (TextUtils.isEmpty(emotion)) {
                continue;
            }
            int resId = BaseApplication.getDrawableIdByName(emotion);
            Drawable drawable = BaseApplication.get().getResources().getDrawable(resId);
            // The bounds give the image its drawn size, a square matching the text.
            drawable.setBounds(0, 0, emotionSize, emotionSize);
            ImageSpan span = new ImageSpan(drawable);
            int start = matcher.start();
            spannableString.setSpan(span, start, start + key.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Rows bound before this is called get no like listener.
     */
    public void setPraiseListener(OnPraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Sets praise state on the first matching item and refreshes that same position i.
     */
    public void onPraiseChanged(PraiseEvent2 event) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            if (((RspVideoPlay) getData().get(i)).dynamic_id == event.dynamicId) {
                ((RspVideoPlay) getData().get(i)).setIs_praise(event.isPraise);
                ((RspVideoPlay) getData().get(i)).setPraise_count(event.praiseCount);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Favourite fields change in data only, with no refresh; the row shows them when next bound.
     */
    public void onFavoriteChanged(CollectionEvent event) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            if (((RspVideoPlay) getData().get(i)).dynamic_id == event.dynamicId) {
                ((RspVideoPlay) getData().get(i)).is_favorite = event.isFavorite;
                ((RspVideoPlay) getData().get(i)).favorite_count = event.favoriteCount;
                break;
            }
        }
    }
}
