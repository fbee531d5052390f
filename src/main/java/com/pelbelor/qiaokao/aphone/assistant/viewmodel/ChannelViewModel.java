/*
 * Loads a learning channel and its related content through the shared request layer and publishes
 * the results as LiveData. loadChannel, subscribeResource and loadShareConfig each send one
 * callback-based request. loadChannelContent instead fires three request Observables, zips them
 * and builds one ChannelEntity. Data goes to the matching public field or to channelEntity, and
 * failures go either to the inherited resourceLiveData or through setError, depending on the
 * method. getChannelEntity triggers the combined load only once per view model.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqResSubscribe;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSharedConfig;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ChannelEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ContentIndex;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspChannel;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.CatalogConverter;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;

public class ChannelViewModel extends BaseViewModel{

    /**
     * Created lazily by getChannelEntity and null until then. loadChannelContent writes into it on
     * success, so that call must come first.
     */
    private MutableLiveData<ChannelEntity> channelEntity;

    /**
     * Shares request type 39 with loadChannelContent but is filled only by loadChannel.
     */
    public MutableLiveData<RspChannel> channel = new MutableLiveData<>();
    public MutableLiveData<Resource<Boolean>> subscribeResult = new MutableLiveData<>();
    public MutableLiveData<List<SocializeShareEntity>> shareList = new MutableLiveData<>();

    public ChannelViewModel() {
    }

    public void loadChannel(ReqChannel channel){
        executeRequest(RequestFactory.create(39,channel), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    ChannelViewModel.this.channel.postValue((RspChannel)response.getData());
                } else {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

    /**
     * A rejected subscription is reported on subscribeResult as an error carrying false, but an
     * onFailure goes to resourceLiveData, so a screen must watch both.
     */
    public void subscribeResource(ReqResSubscribe subscribe){
        executeRequest(RequestFactory.create(40,subscribe), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if(response.isSuccess()){
                    subscribeResult.postValue(Resource.success(true));
                }else{
                    subscribeResult.postValue(Resource.error(response.getMessage(),false));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

    public void loadShareConfig(ReqSharedConfig config){
        // The request takes the config's type as an Integer rather than the config object itself.
        executeRequest(RequestFactory.create(109, Integer.valueOf(config.type)), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    ChannelViewModel.this.shareList.postValue((List<SocializeShareEntity>)response.getData());
                } else {
                    // Errors here go through setError instead of posting a Resource directly,
                    // unlike the other two single-request methods.
                    ChannelViewModel.this.setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                ChannelViewModel.this.setError(error);
            }
        });
    }

    /**
     * Only the first call loads. Later calls return the same LiveData without reloading, even when
     * a different channel is passed.
     */
    public LiveData<ChannelEntity> getChannelEntity(ReqChannel channel){
        if(channelEntity==null){
            channelEntity = new MutableLiveData<>();
            loadChannelContent(channel);
        }
        return channelEntity;
    }

    public void loadChannelContent(ReqChannel channel){
        Observable<Response2> channelSingle = subscribeRequest(RequestFactory.create(39,channel));
        // Both follow-up requests are keyed by the channel's learning_res_id, so that must be set
        // on channel before the call.
        Observable<Response2> questSingle = subscribeRequest(RequestFactory.create(41,new ReqExamContent(channel.learning_res_id)));
        Observable<Response2> contentSingle = subscribeRequest(RequestFactory.create(42,new ReqExamContent(channel.learning_res_id)));

        // zip waits for all three responses and emits one combined Resource. If any Observable
        // errors, the error callback below runs instead.
        Observable.zip(channelSingle,questSingle,contentSingle,(channelResponse,questModuleResponse,catalogResponse) -> {
            // Checks run in the order channel, quest modules, catalog, so only the first failing
            // message is reported. For example, if both the quest and catalog responses fail, only
            // the quest message is reported.
            if(!channelResponse.isSuccess()){
                return Resource.error(channelResponse.getMessage(),null);
            }
            if(!questModuleResponse.isSuccess()){
                return Resource.error(questModuleResponse.getMessage(),null);
            }
            if(!catalogResponse.isSuccess()){
                return Resource.error(catalogResponse.getMessage(),null);
            }

            ChannelEntity entity = new ChannelEntity();
            entity.rspChannel = (RspChannel) channelResponse.getData();
            // The empty list is handed to convertQuestModules and then stored as contentIndexList,
            // so whatever the converter adds to it ends up on the entity.
            ArrayList<ContentIndex> indices = new ArrayList<>();
            entity.questModuleList = CatalogConverter.convertQuestModules((List) questModuleResponse.getData(), indices);
            entity.contentIndexList = indices;
            entity.resouceCatalogList = CatalogConverter.convert((List) catalogResponse.getData());

            return Resource.success(entity);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(resource -> {
            if(resource.status == Resource.Status.SUCCESS){
                channelEntity.setValue((ChannelEntity) resource.data);
            }else{
                setError(resource.message);
            }
        },error->{
            setError(error.getMessage());
        });
    }


}
