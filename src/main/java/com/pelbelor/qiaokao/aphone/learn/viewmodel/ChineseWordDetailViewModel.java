/*
 * Loads the details of one Chinese word for a ReqWordSearch and publishes them in wordDetail. The
 * request goes through observeResult. A successful Response2 fills wordDetail, and both an
 * unsuccessful response and a thrown error report their message through setError.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.CnWordInfoRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspCnWordInfo;

import zhl.common.request.Response2;

/**
 * @description 语文字典的
 */

public class ChineseWordDetailViewModel extends BaseViewModel {

    public MutableLiveData<RspCnWordInfo> wordDetail = new MutableLiveData<>();

    public void loadWordDetail(ReqWordSearch info) {
        requestWordDetail(info);
    }

    private void requestWordDetail(ReqWordSearch info) {
        observeResult(new CnWordInfoRequest().createRequest(info))
                .subscribe(this::onWordDetailResult, this::onWordDetailError);
    }

    private void onWordDetailResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Replaces any earlier detail, so after several searches observers hold only the most
            // recently delivered result, whatever order the searches were started in.
            wordDetail.setValue((RspCnWordInfo) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onWordDetailError(Throwable e) throws Exception {
        // Network or parsing errors share the same error channel as server-side failures, so
        // observers cannot tell the two apart from the message alone.
        setError(e.getMessage());
    }


}
