/*
 * Binds student entries to the dialog_fans_item layout, showing each avatar and real name with a
 * divider line under every row except the last.
 */
package com.pelbelor.qiaokao.aphone.live.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.live.entity.StudentInfoListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentListAdapter extends BaseQuickAdapter<StudentInfoListBean, BaseViewHolder> {

  /**
   * The row layout is fixed, so callers pass only the data list.
   */
  public StudentListAdapter(@Nullable List<StudentInfoListBean> data) {
    super(R.layout.dialog_fans_item,data);
  }

  @Override
  protected void convert(BaseViewHolder helper, StudentInfoListBean item) {
    CircleImageView cvFollowHead = helper.getView(R.id.iv_header);
    TextView tvName = helper.getView(R.id.tv_name);
    View view = helper.getView(R.id.view_line);

    // the divider is hidden under the last item
    if (mData.get(mData.size()-1).student_id == item.student_id){
      view.setVisibility(View.INVISIBLE);
    }else {
      view.setVisibility(View.VISIBLE);
    }

    ImageLoader3.loadImage(cvFollowHead,item.avatar_url);
    tvName.setText(item.real_name);

  }
}
