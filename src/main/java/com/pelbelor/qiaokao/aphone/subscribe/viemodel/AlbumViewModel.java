package com.pelbelor.qiaokao.aphone.subscribe.viemodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqAlbum;
import com.pelbelor.qiaokao.aphone.subscribe.request.AlbumListRequest;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;

/**
 * One page of an account's albums of one type, published in albums; failures go to the inherited
 * resource data.
 */
public class AlbumViewModel extends BaseViewModel {

    public final MutableLiveData<List<AlbumEntity>> albums = new MutableLiveData<>();
    /** The album type that the page in albums was asked for. */
    public int albumsType;

    public void loadAlbums(ReqAlbum req) {
        executeRequest(new AlbumListRequest().createRequest(req), new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    albumsType = req.type;
                    albums.postValue((List<AlbumEntity>) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                postError(error);
            }
        });
    }
}
