/*
 * Declares the Room operations on the cached DataEntity and VideoEntity tables: inserts, deletes,
 * lookups by type, learning resource id, task video id or owning data id, and state updates.
 * Videos point to their DataEntity through data_id, but no foreign key links the tables. Removing
 * data rows therefore leaves their videos in place until deleteVideosByDataId runs.
 */
package com.pelbelor.qiaokao.aphone.assistant.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;

import java.util.List;

@Dao
public interface DataVideoDao {
    @Insert
    void insertData(DataEntity data);

    @Insert
    void insertDatas(DataEntity... datas);

    @Insert
    void insertVideos(VideoEntity... videos);

    @Delete
    void deleteDatas(DataEntity... datas);

    @Delete
    void deleteVideos(VideoEntity... videos);

    /**
     * Newest rows come first, because id autoincrements.
     */
    @Query("SELECT * FROM DataEntity WHERE type = :type ORDER BY id DESC")
    List<DataEntity> findDataByType(int type);

    /**
     * Returns one row, or null when no row matches.
     */
    @Query("SELECT * FROM DataEntity WHERE learning_res_id = :learning_res_id")
    DataEntity findDataByLearningResId(int learning_res_id);

    @Query("SELECT * FROM VideoEntity WHERE task_video_id = :task_video_id")
    VideoEntity findVideoByTaskVideoId(int task_video_id);

    /**
     * Sorted by module_id, then by ques_order ascending within each module.
     */
    @Query("SELECT * FROM VideoEntity WHERE data_id = :data_id ORDER BY module_id,ques_order ASC")
    List<VideoEntity> findVideosByDataId(int data_id);

    @Update
    int updateVideo(VideoEntity video);

    /**
     * Matches task_video_id against the argument named ques_guid.
     */
    @Query("UPDATE videoentity SET state = :state WHERE task_video_id = :ques_guid")
    void updateVideoState(int state,int ques_guid);


    @Query("SELECT count(*) FROM VideoEntity")
    int countVideos();

    @Query("DELETE FROM DataEntity WHERE type = :type")
    void deleteDataByType(int type);

    @Query("DELETE FROM DataEntity")
    void deleteAllData();

    @Query("DELETE FROM VideoEntity WHERE data_id = :data_id")
    void deleteVideosByDataId(int data_id);

    @Query("DELETE FROM VideoEntity")
    void deleteAllVideos();
}
