/*
 * Renders a feed of subscription posts. convert casts each row to RspVideoPlay, and bindFeed fills
 * the account header, title, time, a cover sized by source or template, a like button, a praise
 * count and up to two comment previews. buildComment colours the commenter name and turns
 * bracketed emoticon codes into inline drawables. Taps on child views go through the library's
 * child-click mechanism, and like toggles go to the OnPraiseListener given to setPraiseListener.
 * removeBySubscription, onPraiseChanged and onFavoriteChanged patch the backing data from outside
 * events.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zhl.common.utils.DisplayUtils;

public class SubscribeFeedAdapter extends BaseQuickAdapter {

    /**
     * Receives like and unlike toggles with the bound item and the position indexOf finds for it.
     */
    public interface OnPraiseListener {
        void onLike(RspVideoPlay model, int position);

        void onUnlike(RspVideoPlay model, int position);
    }

    /**
     * bindFeed attaches like listeners only while this is non-null.
     */
    private OnPraiseListener praiseListener;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFeed(helper, (RspVideoPlay) item);
    }

    public SubscribeFeedAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindFeed(BaseViewHolder helper, RspVideoPlay item) {
        // Registers child views so taps on them reach the library's child-click listener; the
        // adapter itself does not handle them.
        helper.addOnClickListener(R.id.subscribe_item_view_more);
        helper.addOnClickListener(R.id.subscribe_item_video);
        helper.addOnClickListener(R.id.subscribe_item_tv_share);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment_all);
        helper.addOnClickListener(R.id.subscribe_item_tv_comment_add);
        helper.addOnClickListener(R.id.subscribe_item_img_header);
        helper.addOnClickListener(R.id.subscribe_item_tv_name);
        helper.setText(R.id.subscribe_item_tv_name, item.subscription_name);
        helper.setText(R.id.subscribe_item_tv_title, item.title);
        helper.setText(R.id.subscribe_item_tv_time, item.add_time_str);

        CircleImageView headerView = helper.getView(R.id.subscribe_item_img_header);
        ImageLoader3.loadImage(headerView, item.subscription_img_url);

        RoundedImageView imageView = helper.getView(R.id.subscribe_item_img_video);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int coverWidth;
        int coverHeight;
        String url2;
        // Source 3 follows the item's own orientation: height greater than width gets 295x524 dp,
        // otherwise 322x202 dp, and the cover comes from video_cover_img_url. Other sources choose
        // by template: 2 gets 322x202 dp and any other value 295x524 dp.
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
            if (item.template == 2) {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 322);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 202);
            } else {
                coverWidth = DisplayUtils.dp2px(BaseApplication.get(), 295);
                coverHeight = DisplayUtils.dp2px(BaseApplication.get(), 524);
            }
            // A null or empty question mapping yields a null cover URL instead of indexing into
            // the list.
            url2 = (null == item.question_mapping || 0 >= item.question_mapping.size())
                    ? null : item.question_mapping.get(0).combine_image_url;
        }
        params.width = coverWidth;
        params.height = coverHeight;
        ImageLoader3.loadImageSkipCache(imageView, url2);
        LikeButton likeButton = helper.getView(R.id.video_img_like);
        // Only an is_praise of exactly 1 shows as liked.
        if (item.is_praise == 1) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
        // The listener captures this item, and indexOf resolves its position at tap time by
        // dynamic_id rather than using the position bound here.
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
        // A count below 1 hides the whole praise row; otherwise NumberFormatter formats the count
        // and the label is appended.
        if (item.praise_count < 1) {
            helper.getView(R.id.subscribe_item_view_star).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.subscribe_item_view_star).setVisibility(View.VISIBLE);
            helper.setText(R.id.subscribe_item_tv_all_star, NumberFormatter.formatCount(item.praise_count) + " 人赞过");
        }

        // Null or empty comments hide the comment block.
        if (item.comments == null || item.comments.size() == 0) {
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.subscribe_item_view_comment).setVisibility(View.VISIBLE);
            // Both previews are hidden first, so a reused row does not keep a second comment from
            // an earlier item when this one has only one.
            helper.getView(R.id.subscribe_item_tv_comment_first).setVisibility(View.GONE);
            helper.getView(R.id.subscribe_item_tv_comment_second).setVisibility(View.GONE);
            TextView tv_comment_first = helper.getView(R.id.subscribe_item_tv_comment_first);
            // The first preview's text size in pixels, truncated to int, becomes the emoticon
            // square; for example 14.7 px gives 14.
            int size = (int) tv_comment_first.getTextSize();
            int len = item.comments.size();
            // Only indices 0 and 1 are shown; any further comments are looped over but ignored.
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    helper.setVisible(R.id.subscribe_item_tv_comment_first, true);
                    helper.setText(R.id.subscribe_item_tv_comment_first, buildComment(item.comments.get(0),size));
                } else if (i == 1) {
                    helper.setVisible(R.id.subscribe_item_tv_comment_second, true);
                    helper.setText(R.id.subscribe_item_tv_comment_second, buildComment(item.comments.get(1),size));
                }
            }
        }
    }

    /**
     * Linear search by dynamic_id. It returns 0 when nothing matches, so an absent item reports
     * the first position.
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
     * Static, so it needs no adapter instance. The result is the grey user name with a full-width
     * colon, followed by the content with emoticon images.
     */
    public static SpannableStringBuilder buildComment(RspVideoPlay.CommentsBean comment, int emotionSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(colorText(comment.user_name + "：", Color.parseColor("#bababa")));
        builder.append(buildEmoticons(comment.content, emotionSize));
        return builder;
    }

    private static SpannableString colorText(String uname, int color) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString ss = new SpannableString(uname);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static SpannableString buildEmoticons(String content, int emotionSize) {
        // The lazy match finds each bracketed token on its own; for example "[a][b]" yields "[a]"
        // and then "[b]", not one span.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(content);
        final SpannableString spannableString = new SpannableString(content);
        while (matcher.find()) {
            String key = matcher.group();
            // The lookup key keeps its brackets; tokens with no mapped name are left as plain
            // text.
            String emotion = (String) EmotionDataManager.getInstance().getTextToNameMap().get(key);
            if (TextUtils.isEmpty(emotion)) {
                continue;
            }
            int resId = BaseApplication.getDrawableIdByName(emotion);
            Drawable drawable = BaseApplication.get().getResources().getDrawable(resId);
            // ImageSpan draws the drawable at its bounds, so an emotionSize square makes it match
            // the text height.
            drawable.setBounds(0, 0, emotionSize, emotionSize);
            ImageSpan span = new ImageSpan(drawable);
            int start = matcher.start();
            // The span covers exactly the bracketed token, so the image replaces it on screen.
            spannableString.setSpan(span, start, start + key.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void setPraiseListener(OnPraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. Every item of the
     * account goes, then the whole list redraws.
     */
    public void removeBySubscription(int subscriptionAccountId) {
        Iterator iterator = getData().iterator();
        while (iterator.hasNext()) {
            if (((RspVideoPlay) iterator.next()).subscription_account_id == subscriptionAccountId) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates the first item with a matching dynamic_id, then refreshes adapter position i + 1;
     * for example, data index 0 refreshes position 1.
     */
    public void onPraiseChanged(PraiseEvent2 event) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            if (((RspVideoPlay) getData().get(i)).dynamic_id == event.dynamicId) {
                ((RspVideoPlay) getData().get(i)).is_praise = event.isPraise;
                ((RspVideoPlay) getData().get(i)).praise_count = event.praiseCount;
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Changes the favourite fields in data only; nothing redraws until the row is bound again.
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
