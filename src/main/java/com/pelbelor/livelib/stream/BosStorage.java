/*
 * Holds one static BOS SDK client shared by all callers. requestToken fetches temporary
 * credentials over HTTP with OkHttp and Gson, and on success initClient builds the client that
 * every upload, append, download and bucket method uses. All state is static and process-wide, so
 * the client from the last successful requestToken serves every caller. Object calls use the fixed
 * bucket field, while bucket-management calls take a bucket name.
 */
package com.pelbelor.livelib.stream;

import com.baidubce.BceClientException;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.internal.RestartableInputStream;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.AppendObjectRequest;
import com.baidubce.services.bos.model.AppendObjectResponse;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.CreateBucketResponse;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.google.gson.Gson;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.livelib.entity.LiveBosToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BosStorage {

    /**
     * Assigned only in initClient, so every other method needs a prior successful requestToken.
     */
    private static BosClient client;
    private static SimpleDateFormat dateFormat;
    /**
     * Fixed in the static initializer and used in the token URL, the default endpoint and every
     * object-level request.
     */
    private static String bucket;
    private static String region;

    static {
        // Shared by all buildObjectKey calls, hence the lock there; the time zone stays the JVM
        // default.
        dateFormat  = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        bucket = "";
        region = "";
    }

    /**
     * Runs the request synchronously on the calling thread and rebuilds the client only when the
     * parsed reply has StatusCode "200". A missing body, another status, or any thrown error,
     * including a null parse result, returns false and keeps the old client.
     */
    public static boolean requestToken(String authUrl, String token){
        // With authUrl A and token T this yields A/baiduyun/baiduboskey/<bucket>/<region>?token=T;
        // the token is appended as given.
        String baseUrl = authUrl + "/baiduyun/baiduboskey/" + bucket + "/" + region + "?token=" + token;

        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(new Request.Builder().url(baseUrl).get().build());
        try {
            Response res = call.execute();
            Gson gson = new Gson();
            final LiveBosToken bosToken;
            ResponseBody body = res.body();
            if (body == null) {
                return false;
            }
            bosToken = gson.fromJson(body.string(), LiveBosToken.class);
            // Comparing from the literal keeps a null StatusCode from throwing.
            if (!"200".equals(bosToken.StatusCode)) {
                return false;
            }
            initClient(bosToken);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the client from the token's key pair and security token; each call replaces the
     * previous client.
     */
    private static void initClient(LiveBosToken token) {
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceSessionCredentials(token.accessKeyId, token.secretAccessKey, token.securityToken));
        // The setting zhl.bos.endpoint (a URL) points the client at another store, such as this
        // machine's in runs and tests.
        String endPoint = System.getProperty("zhl.bos.endpoint", bucket + "." + region + ".bcebos.com");
        config.setEndpoint(endPoint);
        // HTTPS, up to 50 connections, and 1 MiB socket and stream buffers apply to all requests
        // made through this client.
        config.setProtocol(Protocol.HTTPS);
        config.setMaxConnections(50);
        config.setSocketBufferSizeInBytes(1024 * 1024);
        config.setStreamBufferSize(1024 * 1024);
        client = new BosClient(config);
    }


    /**
     * The upload overloads map onto the matching putObject in bucket and let SDK exceptions
     * propagate.
     */
    public static PutObjectResponse upload(String objectKey, File file){
        return client.putObject(bucket, objectKey, file);
    }

    public static PutObjectResponse upload(String objectKey, InputStream inputStream){
        return client.putObject(bucket, objectKey, inputStream);
    }

    public static PutObjectResponse upload(String objectKey, byte[] buffer){
        return client.putObject(bucket, objectKey, buffer);
    }

    public static PutObjectResponse upload(String objectKey, String content){
        return client.putObject(bucket, objectKey, content);
    }

    /**
     * Each variant attaches one user metadata pair and drops the put response.
     */
    public static void uploadWithUserMeta(String objectKey, File file, String userMetaKey, String userMetaValue){
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.addUserMetadata(userMetaKey, userMetaValue);
        client.putObject(bucket, objectKey, file, objectMetadata);
    }

    public static void uploadWithUserMeta(String objectKey, InputStream inputStream, String userMetaKey, String userMetaValue){
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.addUserMetadata(userMetaKey, userMetaValue);
        client.putObject(bucket, objectKey, inputStream, objectMetadata);
    }

    public static void uploadWithUserMeta(String objectKey, byte[] buffer, String userMetaKey, String userMetaValue){
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.addUserMetadata(userMetaKey, userMetaValue);
        client.putObject(bucket, objectKey, buffer, objectMetadata);
    }

    public static void uploadWithUserMeta(String objectKey, String content, String userMetaKey, String userMetaValue){
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.addUserMetadata(userMetaKey, userMetaValue);
        client.putObject(bucket, objectKey, content, objectMetadata);
    }

    /**
     * A negative offset takes the plain appendObject path, and any other value goes out as an
     * explicit offset: -1 takes the plain path, while 0 or 512 builds a request. Opening the file
     * may throw FileNotFoundException.
     */
    public static AppendObjectResponse append(long offset, String key, File file) throws FileNotFoundException {
        if (offset < 0) {
            return client.appendObject(bucket, key, file);
        }
        FileInputStream inputStream = new FileInputStream(file);
        AppendObjectRequest request = new AppendObjectRequest(bucket, key, inputStream);
        request.withOffset(offset);
        return client.appendObject(request);
    }

    public static AppendObjectResponse append(long offset, String key, InputStream inputStream) {
        if (offset < 0) {
            return client.appendObject(bucket, key, inputStream);
        }
        AppendObjectRequest request = new AppendObjectRequest(bucket, key, inputStream);
        request.withOffset(offset);
        return client.appendObject(request);
    }

    public static AppendObjectResponse append(long offset, String key, byte[] buffer) {
        if (offset < 0) {
            return client.appendObject(bucket, key, buffer);
        }
        AppendObjectRequest request = new AppendObjectRequest(bucket, key, RestartableInputStream.wrap(buffer));
        request.withOffset(offset);
        return client.appendObject(request);
    }

    /**
     * Here offset 0 also takes the plain path, since only positive offsets build a request.
     * Content is encoded with the platform default charset, and a BceClientException is printed
     * and returned as null.
     */
    public static AppendObjectResponse append(long offset, String key, String content) {
        try {
            if (offset <= 0) {
                return client.appendObject(bucket, key, content);
            }
            AppendObjectRequest request = new AppendObjectRequest(bucket, key, RestartableInputStream.wrap(content.getBytes()));
            request.withOffset(offset);
            return client.appendObject(request);
        }catch (BceClientException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs bucket and key joined. On BceClientException it returns a new BosObject rather than
     * null, so callers must check its contents.
     */
    public static BosObject downloadObject(String key) {
        try {
            LiveLogger.log(bucket + "" + key);
            return client.getObject(bucket, key);
        }catch (BceClientException e) {
            e.printStackTrace();
            return new BosObject();
        }
    }

    /**
     * Clamps before sending: start -5, end 99 becomes 0 to 99; start 10, end 2 becomes 10 to 10.
     */
    public static BosObject downloadObject(String key, long start, long end) {
        try {
            GetObjectRequest request = new GetObjectRequest(bucket, key);
            if (start < 0) {
                start = 0;
            }
            if (end < start) {
                end = start;
            }
            request.setRange(start, end);
            return client.getObject(request);
        } catch (BceClientException e) {
            e.printStackTrace();
            return new BosObject();
        }
    }

    /**
     * Bucket-level calls take a bucket name instead of the bucket field.
     */
    public static CreateBucketResponse createBucket(String bucketName){
        return client.createBucket(bucketName);
    }

    public static boolean bucketExists(String bucketName){
        return client.doesBucketExist(bucketName);
    }

    public static void deleteBucket(String bucketName){
        client.deleteBucket(bucketName);
    }

    public static void deleteObject(String bucketName, String key){
        client.deleteObject(bucketName, key);
    }

    /**
     * time is epoch milliseconds; playId 42 and boxId "b7" give voice_live/<yyyy-MM-dd>/42/b7.
     */
    public static String buildObjectKey(long time, long playId, String boxId) {
        // SimpleDateFormat is not thread-safe
        synchronized (BosStorage.class) {
            String date = dateFormat.format(time);
            return String.format(Locale.CHINA, "voice_live/%s/%s/%s",
                    date, playId, boxId
            );
        }
    }
}
