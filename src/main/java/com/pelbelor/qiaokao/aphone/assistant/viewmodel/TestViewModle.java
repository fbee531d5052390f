/*
 * Loads one channel's detail through observeResult and publishes it on channel, or an error
 * Resource on resourceLiveData.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspChannel;
import com.pelbelor.qiaokao.aphone.assistant.request.ChannelDetailRequest;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import zhl.common.request.Response2;

public class TestViewModle extends BaseViewModel {

    public MutableLiveData<RspChannel> channel = new MutableLiveData<>();

    public void loadChannel(ReqChannel channel) {
        observeResult(new ChannelDetailRequest().createRequest(channel))
                .subscribe(this::handleChannelResponse,this::handleChannelError);
    }

    /**
     * Both handlers write with setValue, so they depend on observeResult delivering on the main
     * thread; writing from another thread would throw.
     */
    private void handleChannelResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            this.channel.setValue((RspChannel) response.getData());
        }else {
            resourceLiveData.setValue(Resource.error(response.getMessage(),null));
        }
    }

    /**
     * Only the throwable's message is kept, so the error Resource carries neither the exception
     * type nor its stack.
     */
    private void handleChannelError(Throwable error) throws Exception {
        resourceLiveData.setValue(Resource.error(error.getMessage(),null));
    }
}
