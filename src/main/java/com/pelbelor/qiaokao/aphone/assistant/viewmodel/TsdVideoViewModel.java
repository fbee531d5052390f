/*
 * Gives screens access to locally stored downloads through one DownloadRepository created with the
 * application. Each load or count method calls the repository on the caller's thread and posts the
 * returned value to a public LiveData. Several write methods call the repository and publish
 * nothing.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.pelbelor.qiaokao.aphone.assistant.database.DownloadRepository;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;

import java.util.List;

public class TsdVideoViewModel extends AndroidViewModel{

    public MutableLiveData<List<DataEntity>> dataEntities = new MutableLiveData<>();
    public MutableLiveData<DataEntity> dataEntity = new MutableLiveData<>();
    public MutableLiveData<List<VideoEntity>> videoEntities = new MutableLiveData<>();
    public MutableLiveData<VideoEntity> videoEntity = new MutableLiveData<>();
    /**
     * Generic result holders: boolResult is written only by insertVideos and intResult only by
     * requestVideos.
     */
    public MutableLiveData<Boolean> boolResult = new MutableLiveData<>();
    public MutableLiveData<Integer> intResult = new MutableLiveData<>();
    /** Bytes freed by the last deleteDataEntities. */
    public MutableLiveData<Long> deletedSize = new MutableLiveData<>();
    public MutableLiveData<Long> insertedVideoIds = new MutableLiveData<>();

    /**
     * Built from the Application rather than an Activity, so it holds no screen context.
     */
    private DownloadRepository localStore;

    public TsdVideoViewModel(@NonNull Application application) {
        super(application);
        localStore = new DownloadRepository(application);
    }

    public void saveDataEntity(DataEntity entity){
        localStore.insertData(entity);
    }

    /**
     * The repository call runs synchronously on the calling thread before postValue hands the
     * entity to main-thread observers. An unknown id posts whatever the repository returns for it.
     */
    public void loadDataEntity(int resourceId){
        dataEntity.postValue(localStore.getDataById(resourceId));
    }

    public void loadDataEntities(int resourceId){
        dataEntities.postValue(localStore.getDataList(resourceId));
    }

    public void deleteData(int resourceId){
        localStore.deleteDataById(resourceId);
    }

    /** Deletes the resources with their videos and cached files; the freed bytes go to deletedSize. */
    public void deleteDataEntities(DataEntity... array){
        deletedSize.postValue(localStore.deleteDataEntities(array));
    }

    public void insertVideos(VideoEntity... array){
        boolResult.postValue(localStore.saveVideos(array));
    }

    public void loadVideoEntities(int resourceId){
        videoEntities.postValue(localStore.getVideoList(resourceId));
    }

    /**
     * Looks the video up first and deletes only if it exists, so an unknown id is silently
     * ignored.
     */
    public void deleteVideo(int videoId){
        VideoEntity video = localStore.getVideoById(videoId);
        if (video != null) {
            localStore.deleteVideos(video);
        }
    }

    public void insertVideosAndGetIds(VideoEntity... array){
        insertedVideoIds.postValue(localStore.deleteVideos(array));
    }

    public void loadVideoEntity(int videoId){
        videoEntity.postValue(localStore.getVideoById(videoId));
    }

    /**
     * Saving an existing video goes through updateVideoState, not through the insert path that
     * insertVideos uses.
     */
    public void saveVideoEntity(VideoEntity videoEntity){
        localStore.updateVideoState(videoEntity);
    }

    /** Counts the downloaded videos; the count goes to intResult. */
    public void requestVideos(){
        intResult.postValue(localStore.countVideos());
    }

    public void clearData(){
        localStore.clearAll();
    }

}
