/*
 * Holds a catalog list and listen info handed in by callers and makes no requests of its own, so
 * any observer of the same instance sees what the last setter stored.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspDigitalBookListenInfo;

import java.util.List;

public class CatalogViewModel extends ViewModel {
    public MutableLiveData<List<MultiItemEntity>> catalogs = new MutableLiveData<>();
    public MutableLiveData<RspDigitalBookListenInfo> listenInfo = new MutableLiveData<>();

    /**
     * setValue must run on the main thread, unlike the postValue used by the request-based view
     * models.
     */
    public void setCatalogs(List<MultiItemEntity> catalogs) {
        this.catalogs.setValue(catalogs);
    }

    public void setListenInfo(RspDigitalBookListenInfo listenInfo) {
        this.listenInfo.setValue(listenInfo);
    }
}
