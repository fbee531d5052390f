/*
 * Loads exam, question-module, catalog and directory data for a subject screen and publishes each
 * result on its own LiveData. Most loaders send one callback request and post the cast response
 * data, routing rejections and request failures to the inherited resourceLiveData. loadDirectories
 * instead goes through observeResult, converts the catalog list before publishing it, and reports
 * problems through setError. The three private fields are exposed read-only through getters, while
 * the public ones can also be written by callers.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExam;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspDigitalBookListenInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.request.BookListenInfoRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.CatalogListRequest;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.CatalogConverter;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class MathViewModel extends BaseViewModel {

    /**
     * The three private fields can be changed only by their load methods; screens read them
     * through the matching getters.
     */
    private final MutableLiveData<List<RspExamination>> examinations = new MutableLiveData<>();
    private final MutableLiveData<List<RspExamContent>> examContents = new MutableLiveData<>();
    /**
     * Holds the single content item from loadExamContent, separate from the list in examContents.
     */
    private final MutableLiveData<RspExamContent> examContent = new MutableLiveData<>();

    /**
     * Request types 41 and 42, used for these two fields, are the same ones
     * ChannelViewModel.loadChannelContent combines; here each result is published on its own.
     */
    public MutableLiveData<List<SubjectFirstItem>> subjectItems = new MutableLiveData<>();
    public MutableLiveData<List<CatalogEntity>> catalogs = new MutableLiveData<>();

    /**
     * Filled only by loadDirectories, after CatalogConverter.convert has reshaped the catalog
     * data.
     */
    public MutableLiveData<List<MultiItemEntity>> directories = new MutableLiveData<>();
    /**
     * Filled only by loadListenInfo. CatalogViewModel has a field of the same type that callers
     * set directly.
     */
    @Deprecated
    public MutableLiveData<RspDigitalBookListenInfo> listenInfo = new MutableLiveData<>();

    public MathViewModel() {
    }


    public void loadExam(ReqExam exam) {
        executeRequest(RequestFactory.create(4, exam), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A response can arrive and still be rejected. In that case examinations keeps its
                // old list and only the message is posted.
                if (response.isSuccess()) {
                    examinations.postValue((List<RspExamination>) response.getData());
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

    public void loadExamContents(ReqExamContent examContent) {

        // Posts a list to examContents, while loadExamContent, using the same request class with
        // type 33, posts a single item.
        executeRequest(RequestFactory.create(5, examContent), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    examContents.postValue((List<RspExamContent>) response.getData());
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

    public void loadExamContent(ReqExamContent examContent) {
        executeRequest(RequestFactory.create(33, examContent), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // The parameter shares the field's name, so the field is reached through
                    // MathViewModel.this; a bare examContent here would be the request object.
                    MathViewModel.this.examContent.postValue((RspExamContent) response.getData());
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

    public LiveData<List<RspExamination>> getExaminations() {
        return examinations;
    }

    public LiveData<List<RspExamContent>> getExamContents() {
        return examContents;
    }

    public LiveData<RspExamContent> getExamContent() {
        return examContent;
    }

    /**
     * Sends the same kind of ReqExamContent as the exam content loaders and posts the list to
     * subjectItems.
     */
    public void loadSubjectItems(ReqExamContent reqExamContent) {
        executeRequest(RequestFactory.create(41, reqExamContent), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    subjectItems.postValue((List<SubjectFirstItem>) response.getData());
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

    public void loadCatalogs(ReqExamContent reqExamContent) {
        executeRequest(RequestFactory.create(42, reqExamContent), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    catalogs.postValue((List<CatalogEntity>) response.getData());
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

    public void loadDirectories(ReqExamContent req){
        observeResult(new CatalogListRequest().createRequest(req))
                .map(response -> {
                 if(response.isSuccess()){
                     // For example, a successful response holding the raw catalog list leaves here
                     // holding CatalogConverter.convert of that list, which handleDirectories then
                     // casts to List<MultiItemEntity>.
                     response.setData(CatalogConverter.convert((List)response.getData()));
                 }
                 return response;
                }).subscribe(this::handleDirectories,this::handleDirectoryError);
    }

    /**
     * Assumes the map above has already replaced the data. setValue also requires the main thread.
     */
    private void handleDirectories(Response2 response) throws Exception {
        if(response.isSuccess()){
            directories.setValue((List<MultiItemEntity>) response.getData());
        }else{
            setError(response.getMessage());
        }
    }

    private void handleDirectoryError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    /**
     * 通过收听数字教材获取数字教材信息
     */
    @Deprecated
    public void loadListenInfo(ReqListenBook reqListenBook) {
        // Builds its request from BookListenInfoRequest rather than RequestFactory, but still runs
        // it through the callback-based executor.
        executeRequest(new BookListenInfoRequest().createRequest(reqListenBook), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    listenInfo.postValue((RspDigitalBookListenInfo) response.getData());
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

}
