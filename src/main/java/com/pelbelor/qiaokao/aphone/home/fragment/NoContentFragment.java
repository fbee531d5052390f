/*
 * Shows a fixed placeholder layout without loading any data; newInstance builds an instance with
 * no arguments.
 */
package com.pelbelor.qiaokao.aphone.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseFragment;

public class NoContentFragment extends QKBaseFragment {
   public static NoContentFragment newInstance() {
      return new NoContentFragment();
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {

      // attachToRoot is false because the fragment manager adds the returned view to container
      // itself.
      return inflater.inflate(R.layout.main_no_content_layout, container, false);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

   }
}
