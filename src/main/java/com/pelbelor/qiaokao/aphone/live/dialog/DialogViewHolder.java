/*
 * Wraps one root view and hands out its child views by id, caching each lookup in a SparseArray so
 * repeated access skips findViewById. Callers build it with from, then use findView or the
 * setters, which all go through findView and change the found view directly.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class DialogViewHolder {

    //存放每一个view的引用
    private SparseArray<View> viewCache;
    //传入的根布局文件(即傳進來的 itemView)
    private View rootView;

    //初始化
    private DialogViewHolder(View itemView) {
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    //通过根布局创建DialogViewHolder
    public static DialogViewHolder from(View itemView) {
        return new DialogViewHolder(itemView);
    }

    /**
     * Looks in the cache first; if the id is absent or was stored as null, it searches the root
     * again, so an id missing from the layout is searched on every call and the setters then throw
     * NullPointerException.
     */
    public <T extends View> T findView(int resId) {
        View targetView = viewCache.get(resId);
        if (targetView == null) {
            //如果没有找过的view就findViewById，并将结果存到viewCache(缓存)中
            targetView = rootView.findViewById(resId);
            viewCache.put(resId, targetView);
        }
        //返回targetView
        return (T) targetView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The generic cast is unchecked, so a view of the wrong class shows up as ClassCastException
     * where the result is assigned, for example a non-TextView id here.
     */
    public void setText3(int resId, CharSequence text) {
        TextView tv = findView(resId);
        tv.setText(text);
    }

    public void setText2(int resId, String text) {
        TextView tv = findView(resId);
        tv.setText(text);
    }

    public void setTextRes(int resId, int textRes) {
        TextView tv = findView(resId);
        tv.setText(textRes);
    }

    public void setTextColor2(int viewId, int textColorRes) {
        TextView tv = findView(viewId);
        tv.setTextColor(textColorRes);
    }


    public void setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

    public void setBackgroundResource2(int viewId, int bgRes) {
        View view = findView(viewId);
        view.setBackgroundResource(bgRes);
    }

    public void setBackgroundColor2(int viewId, int bgColor) {
        View view = findView(viewId);
        view.setBackgroundColor(bgColor);
    }

}
