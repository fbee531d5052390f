/*
 * Keeps a local record of downloaded resources and their videos, using the DataVideoDao taken from
 * TsdDatabase when the repository is built. Every operation except clearAll hands the DAO to a
 * small AsyncTask subclass, so the database work runs off the calling thread. Methods that return
 * a value call get() on the task and block until it finishes; they return 0, null or false if
 * anything throws. Insert, delete-by-id, delete-by-resource and state updates only start their
 * task and return at once. Deleting resources or videos also removes their cache files through
 * VideoCache and reports how many bytes were freed.
 */
package com.pelbelor.qiaokao.aphone.assistant.database;

import android.app.Application;

import com.pelbelor.qiaokao.aphone.assistant.dao.DataVideoDao;
import com.pelbelor.qiaokao.aphone.assistant.dao.TsdDatabase;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class DownloadRepository {

    /**
     * Every task created below receives this same DAO instance; it is public, so code outside the
     * class can also use it directly.
     */
    public DataVideoDao dao;

    /**
     * Only the Application is needed; the DAO is fetched once here and reused for the life of the
     * repository.
     */
    public DownloadRepository(Application application) {
        TsdDatabase database = TsdDatabase.getInstance(application);
        dao = database.getDataVideoDao();
    }

    /**
     * This returns before the insert has run, so a read made right after it may not yet see the
     * new record.
     */
    public void insertData(DataEntity dataInfo) {
        new InsertDataTask(dao).execute(new DataEntity[]{dataInfo});
    }

    /**
     * Blocks until the background delete finishes and returns the summed video_size of every video
     * under the given resources; for example, two videos of 100 and 250 give 350. Returns 0 if the
     * task throws or is interrupted.
     */
    public long deleteDataEntities(DataEntity ... data) {
        long freeSpace = 0;
        try {
            freeSpace = (Long) new DeleteDataEntitiesTask(dao).execute(data).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeSpace;
    }

    public void deleteDataById(int id) {
        // The background task looks the resource up by this id and deletes that one record.
        new DeleteDataByIdTask(dao).execute(new Integer[]{id});
    }

    /**
     * Blocks for the result; null means no matching record or a failed task.
     */
    public DataEntity getDataById(int id) {
        DataEntity data = null;
        try {
            data = (DataEntity) new QueryDataTask(dao).execute(new Integer[]{id}).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Blocks and returns the resources of this type, with video_count and video_size filled in
     * from their videos; null if the task fails.
     */
    public List<DataEntity> getDataList(int type) {
        List<DataEntity> result = null;
        try {
            result = (List<DataEntity>) new QueryDataListTask(dao).execute(new Integer[]{type}).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true once the insert task completes, and false if get() throws.
     */
    public boolean saveVideos(VideoEntity ...videos) {
        try {
            return (Boolean) new SaveVideosTask(dao).execute(videos).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocks for the videos stored under this resource id; null on failure.
     */
    public List<VideoEntity> getVideoList(int resourceId) {
        List<VideoEntity> result = null;
        try {
            result = (List<VideoEntity>) new QueryVideosTask(dao).execute(new Integer[]{resourceId}).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does not wait; the rows may still exist when this method returns.
     */
    public void deleteVideosByResource(int resourceId) {
        new DeleteVideosByResourceTask(dao).execute(new Integer[]{resourceId});
    }

    /**
     * Blocks and returns the sum of the passed videos' video_size fields, or 0 on failure.
     */
    public long deleteVideos(VideoEntity ...videos) {
        long freeSpace = 0l;
        try {
            freeSpace = (Long) new DeleteVideosTask(dao).execute(videos).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeSpace;
    }

    /**
     * Looks the video up by task video id; null if none is found or the task fails.
     */
    public VideoEntity getVideoById(int taskVideoId) {
        VideoEntity entity = null;
        try {
             entity = (VideoEntity) new QueryVideoTask(dao).execute(new Integer[]{taskVideoId}).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Runs without waiting; only task_video_id and state of the passed entity are written.
     */
    public void updateVideoState(VideoEntity video) {
        new UpdateVideoStatesTask(dao).execute(new VideoEntity[]{video});
    }

    /**
     * Only ExecutionException and InterruptedException are caught here; in either case the method
     * returns 0.
     */
    public int countVideos() {
        int count = 0;
        try {
            count = new CountVideosTask(dao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs on the calling thread rather than through a task, removing all resource rows first and
     * then all video rows.
     */
    public void clearAll() {
        dao.deleteAllData();
        dao.deleteAllVideos();
    }

    /**
     * 添加下载资源到数据库
     */
    private static class InsertDataTask extends android.os.AsyncTask {

        DataVideoDao dao;

        InsertDataTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            // The cast works because execute passes the typed array itself as the varargs array.
            return insertData((DataEntity[])objects);
        }

        protected Void insertData(DataEntity ...data) {
            dao.insertDatas(data);
            return null;
        }
    }

    /**
     * 根据id获取下载资源
     */
    private static class QueryDataTask extends android.os.AsyncTask {

        DataVideoDao dao;

        QueryDataTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected DataEntity doInBackground(Object[] objects) {
            return queryData((Integer[]) objects);
        }

        /**
         * Only the first element is read; any further ids are ignored.
         */
        protected DataEntity queryData(Integer...params) {
            int id = params[0];
            return dao.findDataByLearningResId(id);
        }
    }

    /**
     * 根据下载类型获取下载资源列表
     * 并查出下载视频数量、视频大小
     */
    private static class QueryDataListTask extends android.os.AsyncTask {

        DataVideoDao dao;

        QueryDataListTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected List<DataEntity> doInBackground(Object[] objects) {
            return queryDataList((Integer[]) objects);
        }

        /**
         * One extra video query runs per resource. Counts and sizes are computed here and are not
         * written back to the database.
         */
        protected List<DataEntity> queryDataList(Integer...params) {
            int type = params[0];
            List<DataEntity> result = dao.findDataByType(type);
            //设置下载视频数量、视频文件总大小
            for (DataEntity data : result) {
                List<VideoEntity> videos = dao.findVideosByDataId(data.learning_res_id);
                data.video_count = videos.size();
                for (VideoEntity video : videos) {
                    // The size is added to the value the entity was loaded with, not reset first;
                    // with a loaded value of 0 and videos of 10 and 30, video_size ends at 40 and
                    // video_count at 2.
                    data.video_size += video.video_size;
                }
            }
            return result;
        }
    }

    /**
     * 根据id删除下载资源
     */
    private static class DeleteDataByIdTask extends android.os.AsyncTask {

        DataVideoDao dao;

        DeleteDataByIdTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            return deleteDataById((Integer[]) objects);
        }

        /**
         * An id with no matching record makes this a no-op.
         */
        protected Void deleteDataById(Integer...params) {
            int id = params[0];
            DataEntity data = dao.findDataByLearningResId(id);
            if (data != null) {
                dao.deleteDatas(new DataEntity[]{data});
            }
            return null;
        }
    }

    /**
     * 删除下载资源
     */
    private static class DeleteDataEntitiesTask extends android.os.AsyncTask {

        DataVideoDao dao;

        DeleteDataEntitiesTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Long doInBackground(Object[] objects) {
            return deleteDataEntities((DataEntity[]) objects);
        }

        /**
         * For each resource, cache files are deleted and sizes summed before its video rows are
         * removed, and the resource rows go last in a single call; with videos of 100 and 250
         * under one resource, 350 is returned.
         */
        protected Long deleteDataEntities(DataEntity...params) {
            //删除下载资源 需要执行数据、视频资源和文件连删除
            //计算出释放的磁盘空间，并删除视频缓存文件
            Long freeSpace = 0l;
            for (DataEntity data : params) {
                List<VideoEntity> videos = dao.findVideosByDataId(data.learning_res_id);
                for (VideoEntity video : videos) {
                    freeSpace += video.video_size;
                    // Files are removed while the video rows still exist; the rows are deleted
                    // after the loop.
                    VideoCache.deleteEntityFiles(video);
                }
                dao.deleteVideosByDataId(data.learning_res_id);
            }
            dao.deleteDatas(params);
            return freeSpace;
        }
    }

    private static class SaveVideosTask extends android.os.AsyncTask {

        DataVideoDao dao;

        SaveVideosTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            return saveVideos((VideoEntity[]) objects);
        }

        /**
         * The result is true whenever insertVideos returns without throwing.
         */
        protected Boolean saveVideos(VideoEntity ...videos) {
            dao.insertVideos(videos);
            return true;
        }
    }

    private static class QueryVideosTask extends android.os.AsyncTask {

        DataVideoDao dao;

        QueryVideosTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected List<VideoEntity> doInBackground(Object[] objects) {
            return queryVideos((Integer[]) objects);
        }

        protected List<VideoEntity> queryVideos(Integer ...params) {
            int id = params[0];
            return dao.findVideosByDataId(id);
        }
    }


    private static class DeleteVideosByResourceTask extends android.os.AsyncTask {

        DataVideoDao dao;

        DeleteVideosByResourceTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            return deleteVideosByResource((Integer[]) objects);
        }

        /**
         * Removes only video rows; cache files are left in place.
         */
        protected Void deleteVideosByResource(Integer ...params) {
            int resourceId = params[0];
            dao.deleteVideosByDataId(resourceId);
            return null;
        }
    }

    private static class DeleteVideosTask extends android.os.AsyncTask {

        DataVideoDao dao;

        DeleteVideosTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Long doInBackground(Object[] objects) {
            return deleteVideos((VideoEntity[]) objects);
        }

        /**
         * Sizes come from the entities as passed in, not from a fresh read of the database, so
         * stale video_size values produce a stale total.
         */
        protected Long deleteVideos(VideoEntity ...videos) {
            //计算出释放的磁盘空间，并删除视频缓存文件
            Long freeSpace = 0l;
            for (VideoEntity video : videos) {
                freeSpace += video.video_size;
                VideoCache.deleteEntityFiles(video);
            }
            dao.deleteVideos(videos);
            return freeSpace;
        }
    }

    private static class QueryVideoTask extends android.os.AsyncTask {

        DataVideoDao dao;

        QueryVideoTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected VideoEntity doInBackground(Object[] objects) {
            return queryVideo((Integer[]) objects);
        }

        /**
         * Looks the video up by its task video id, not by a row id.
         */
        protected VideoEntity queryVideo(Integer ...params) {
            int taskVideoId = params[0];
            return dao.findVideoByTaskVideoId(taskVideoId);
        }
    }

    private static class UpdateVideoStatesTask extends android.os.AsyncTask {

        DataVideoDao dao;

        UpdateVideoStatesTask(DataVideoDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            return updateVideoStates((VideoEntity[]) objects);
        }

        /**
         * One DAO update per video, each keyed by task_video_id.
         */
        protected Void updateVideoStates(VideoEntity ...videos) {
            for (VideoEntity video : videos) {
                dao.updateVideoState(video.task_video_id, video.state);
            }
            return null;
        }
    }

    /**
     * This is the only task with typed generics; it is run with no arguments, so params is empty
     * and unused.
     */
    private static class CountVideosTask extends android.os.AsyncTask<Void, Integer, Integer> {
        DataVideoDao dao;

        CountVideosTask(DataVideoDao dao) {
            this.dao = dao;
        }
        @Override
        protected Integer doInBackground(Void[] objects) {
            return queryCount(objects);
        }

        protected Integer queryCount(Void ...params) {
            return dao.countVideos();
        }
    }
}
