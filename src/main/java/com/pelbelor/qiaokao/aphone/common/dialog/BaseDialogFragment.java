package com.pelbelor.qiaokao.aphone.common.dialog;

/**
 * 说明：基础弹出框继承类
 */

public class BaseDialogFragment extends AbsPocBDialogFragment {


}
