/*
 * Lists subscription accounts from a search. bindSearchOrg shows the name, the avatar and a state
 * button whose look follows getSub. toggleSubscribe flips that flag for one position and rebinds
 * the row.
 */
package com.pelbelor.qiaokao.aphone.subscribe.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;

import java.util.List;

public class SubscribeSearchAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSearchOrg(helper, (SubscribeEntity) item);
    }

    public SubscribeSearchAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindSearchOrg(BaseViewHolder helper, SubscribeEntity item) {
        // Taps on the state button reach the host through the library's child-click listener.
        helper.addOnClickListener(R.id.subscribe_search_org_tv_state);
        helper.setText(R.id.subscribe_search_org_tv_name, item.getName());
        ImageLoader3.loadImage((ImageView)helper.getView(R.id.subscribe_search_org_img_header), item.getImage_url());

        TextView stateView = helper.getView(R.id.subscribe_search_org_tv_state);
        // A sub value of 1 shows the grey unsubscribe button; any other value shows the subscribe
        // button.
        if(item.getSub()==1){
            stateView.setBackgroundResource(R.drawable.common_button_gray);
            stateView.setText("取消订阅");
        }else{
            stateView.setBackgroundResource(R.drawable.common_button_bg);
            stateView.setText("订阅");
        }
    }

    /**
     * Flips only local state: 1 becomes 0 and any other value becomes 1, for example 2 becomes 1.
     * Then that row is redrawn. No request is sent here.
     */
    public void toggleSubscribe(int position){
        SubscribeEntity subscribeEntity = (SubscribeEntity) getItem(position);
        if(subscribeEntity.getSub()==1){
            subscribeEntity.setSub(0);
        }else{
            subscribeEntity.setSub(1);
        }
        notifyItemChanged(position);
    }
}
