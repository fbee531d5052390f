/*
 * Binds a comment thread as three row kinds chosen by each CommentEntity's customType: top-level
 * comments, replies, and a footer for loading more. Comment text is built in a
 * SpannableStringBuilder. buildEmotionText replaces bracketed tokens with inline images sized to
 * the TextView's text size, and buildColoredText appends the post time in grey. Avatars load
 * through ImageLoader3, with a placeholder when the URL is empty, and author and pinned labels
 * follow flags on the entity. The footer shows one of three child views according to moreType.
 */
package com.pelbelor.qiaokao.aphone.assistant.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionDataManager;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * convert casts every item to CommentEntity, so each entry in the list must be one.
 */
public class CommentAdapter extends BaseMultiItemQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (CommentEntity) item);
    }

    /**
     * Each branch of bindComment looks up view ids from one of these layouts, for example
     * first_tv_content for type 1.
     */
    public CommentAdapter(List data) {
        super(data);
        addItemType(1, R.layout.assistant_exam_video_play_comment_item_first);
        addItemType(2, R.layout.assistant_exam_video_play_comment_item_second);
        addItemType(3, R.layout.assistant_exam_video_play_comment_item_third);
    }

    protected void bindComment(BaseViewHolder helper, CommentEntity item) {
        if (item.customType == 1) {
            TextView textView = helper.getView(R.id.first_tv_content);
            // The pixel text size becomes the width and height of each inline image so images
            // match the line height.
            int textSize = (int) textView.getTextSize();
            helper.setText(R.id.first_tv_user, "@" + item.user_name);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(buildEmotionText(item.content, textSize));
            // The two leading spaces separate the time from the content. The grey is applied as a
            // span inside the same TextView.
            ssb.append(buildColoredText("  " + item.add_time_str + " ", Color.parseColor("#999999")));//修改样式--直接换色
            helper.setText(R.id.first_tv_content, ssb);
            if (!TextUtils.isEmpty(item.avatar_url)) {//加载头像
                ImageLoader3.loadImage((CircleImageView) helper.getView(R.id.first_img_header), item.avatar_url);
            } else {
                helper.setImageResource(R.id.first_img_header, R.drawable.plat_header_holder);
            }
            // The author flag is checked only when the comment is not pinned.
            if (item.show_first == 1) {//固定头部
                helper.setVisible(R.id.first_tv_top, true);
            } else {
                //设置作者标识
                helper.getView(R.id.first_tv_top).setVisibility(View.GONE);
                if (item.is_author == 1) {
                    helper.getView(R.id.first_tv_auth).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.first_tv_auth).setVisibility(View.GONE);
                }
            }
        } else if (item.customType == 2) {
            TextView textView = helper.getView(R.id.second_tv_content);
            int textSize = (int) textView.getTextSize();
            helper.setText(R.id.second_tv_user, "@" + item.user_name);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The reply prefix and target name appear only when to_user_name is non-empty;
            // otherwise the row shows just the content and time.
            if (!TextUtils.isEmpty(item.to_user_name)) {
                ssb.append(buildColoredText("回复", Color.parseColor("#f7f7f7")));
                ssb.append(buildColoredText(item.to_user_name + ":", Color.parseColor("#999999")));
            }
            ssb.append(buildEmotionText(item.content, textSize));
            ssb.append(buildColoredText("  " + item.add_time_str + " ", Color.parseColor("#999999")));
            helper.setText(R.id.second_tv_content, ssb);
            if (!TextUtils.isEmpty(item.avatar_url)) {//加载头像
                ImageLoader3.loadImage((CircleImageView) helper.getView(R.id.second_img_header), item.avatar_url);
            } else {
                helper.setImageResource(R.id.second_img_header, R.drawable.plat_header_holder);
            }
            if (item.is_author == 1) {
                helper.getView(R.id.second_tv_auth).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.second_tv_auth).setVisibility(View.GONE);
            }
        } else if (item.customType == 3) {//展开收起状态
            View viewMore = helper.getView(R.id.view_load_more);
            View viewLoading = helper.getView(R.id.view_load_loading);
            View viewRetract = helper.getView(R.id.view_load_retract);
            // 6, 5 and 4 show the more, loading and retract views respectively. Any other value
            // leaves the three views as the reused holder last had them.
            if (item.moreType == 6) {
                viewMore.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
                viewRetract.setVisibility(View.GONE);
            } else if (item.moreType == 5) {
                viewMore.setVisibility(View.GONE);
                viewLoading.setVisibility(View.VISIBLE);
                viewRetract.setVisibility(View.GONE);
            } else if (item.moreType == 4) {
                viewMore.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                viewRetract.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 构建彩色文字
     *
     * @param str   文字
     * @param color 颜色
     */
    private SpannableString buildColoredText(String str, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // String.valueOf turns a null str into the text "null" instead of throwing.
        SpannableString sb = new SpannableString(String.valueOf(str));
        // Exclusive at both ends, so text appended right after this span is not coloured by it.
        sb.setSpan(colorSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 构建表情文字
     */
    private SpannableString buildEmotionText(String text, int size) {
        // The reluctant match makes "[a][b]" give two matches, "[a]" and "[b]", rather than one
        // match covering both.
        Pattern pattern_emotion = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher_emotion = pattern_emotion.matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while (matcher_emotion.find()) {
            // 获取匹配到的具体字符
            String key = matcher_emotion.group();
            // 匹配字符串的开始位置
            int start = matcher_emotion.start();
            // 利用表情名字获取到对应的图片
            String imgName = (String) EmotionDataManager.getInstance().getTextToNameMap().get(key);
            // Tokens with no mapped image stay as literal text.
            if (TextUtils.isEmpty(imgName)) {
                continue;
            }
            int imgRes = BaseApplication.getDrawableIdByName(imgName);
            // 压缩表情图片
            Drawable drawable = BaseApplication.get().getResources().getDrawable(imgRes);
            // Gives the drawable a square of the text size, for example 42 x 42 px. Without bounds
            // it would have zero size.
            drawable.setBounds(0, 0, size, size);
            ImageSpan span = new ImageSpan(drawable);
            // Covers exactly the matched token; a match at start 2 with key length 3 spans 2 to 5.
            // The image is drawn in place of those characters while the underlying string stays
            // unchanged.
            spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
