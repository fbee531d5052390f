/*
 * Stand-in for the Baidu BCE BOS SDK (whose served build needs Apache HttpAsyncClient, Jackson,
 * Guava and joda-time at run time; HttpClient's classes overlap the platform's older ones): the
 * members the app calls, talking plain HTTP to a BOS-like object store (the API stand-in serves
 * one at /bos). Objects are addressed as {endpoint}/{bucket}/{key}.
 */
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.services.bos.model.AppendObjectRequest;
import com.baidubce.services.bos.model.AppendObjectResponse;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.CreateBucketResponse;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Only the session token is sent: requests carry no signed Authorization header, which the SDK
 * computes from the access key and secret key.
 */
public class BosClient {
    private static final String NEXT_APPEND_OFFSET = "x-bce-next-append-offset";
    private final BosClientConfiguration config;

    public BosClient(BosClientConfiguration config) {
        this.config = config;
    }

    public PutObjectResponse putObject(String bucketName, String key, File file) {
        return putObject(bucketName, key, file, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, InputStream input) {
        return putObject(bucketName, key, input, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, byte[] value) {
        return putObject(bucketName, key, value, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, String value) {
        return putObject(bucketName, key, value, new ObjectMetadata());
    }

    public PutObjectResponse putObject(String bucketName, String key, File file, ObjectMetadata metadata) {
        return putObject(bucketName, key, open(file), metadata);
    }

    public PutObjectResponse putObject(String bucketName, String key, String value, ObjectMetadata metadata) {
        return putObject(bucketName, key, value.getBytes(StandardCharsets.UTF_8), metadata);
    }

    public PutObjectResponse putObject(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        return putObject(bucketName, key, readAll(input), metadata);
    }

    public PutObjectResponse putObject(String bucketName, String key, byte[] value, ObjectMetadata metadata) {
        // The reply carries nothing back; the SDK's PutObjectResponse holds the object's ETag,
        // which this stub never fills in.
        HttpURLConnection connection = send("PUT", bucketName + "/" + key, value, metadata.getUserMetadata());
        check(connection);
        return new PutObjectResponse();
    }

    public AppendObjectResponse appendObject(String bucketName, String key, File file) {
        return appendObject(new AppendObjectRequest(bucketName, key, open(file)));
    }

    public AppendObjectResponse appendObject(String bucketName, String key, InputStream input) {
        return appendObject(new AppendObjectRequest(bucketName, key, input));
    }

    public AppendObjectResponse appendObject(String bucketName, String key, byte[] value) {
        return appendObject(new AppendObjectRequest(bucketName, key, new ByteArrayInputStream(value)));
    }

    public AppendObjectResponse appendObject(String bucketName, String key, String value) {
        return appendObject(bucketName, key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** Appends at the request's offset, or at the end when it has none; the store refuses a wrong offset. */
    public AppendObjectResponse appendObject(AppendObjectRequest request) {
        String query = request.getOffset() == null ? "?append" : "?append&offset=" + request.getOffset();
        HttpURLConnection connection = send("POST", request.getBucketName() + "/" + request.getKey() + query,
                readAll(request.getInputStream()), null);
        check(connection);
        return new AppendObjectResponse(Long.parseLong(connection.getHeaderField(NEXT_APPEND_OFFSET)));
    }

    public BosObject getObject(String bucketName, String key) {
        return getObject(new GetObjectRequest(bucketName, key));
    }

    public BosObject getObject(GetObjectRequest request) {
        HttpURLConnection connection = connect("GET", request.getBucketName() + "/" + request.getKey());
        if (request.getRange() != null) {
            connection.setRequestProperty("Range", "bytes=" + request.getRange()[0] + "-" + request.getRange()[1]);
        }
        check(connection);
        BosObject object = new BosObject();
        String offset = connection.getHeaderField(NEXT_APPEND_OFFSET);
        // Only the append offset is read from the reply, whereas the SDK also fills in length,
        // content type, ETag and user metadata from the headers.
        object.getObjectMetadata().setAppendOffset(offset == null ? 0 : Long.parseLong(offset));
        try {
            object.setObjectContent(new BosObjectInputStream(connection.getInputStream()));
        } catch (IOException e) {
            throw new BceClientException("Unable to read " + request.getKey(), e);
        }
        return object;
    }

    public CreateBucketResponse createBucket(String bucketName) {
        check(send("PUT", bucketName, new byte[0], null));
        return new CreateBucketResponse();
    }

    public boolean doesBucketExist(String bucketName) {
        try {
            // Any reply but 200 gives false here, whereas the SDK answers true on 403 because the
            // bucket exists, false only on 404, and throws on other codes.
            return connect("HEAD", bucketName).getResponseCode() == 200;
        } catch (IOException e) {
            throw new BceClientException("Unable to reach " + config.endpoint, e);
        }
    }

    public void deleteBucket(String bucketName) {
        check(connect("DELETE", bucketName));
    }

    public void deleteObject(String bucketName, String key) {
        check(connect("DELETE", bucketName + "/" + key));
    }

    private HttpURLConnection connect(String method, String path) {
        String base = config.endpoint.contains("://") ? config.endpoint
                : config.protocol.name().toLowerCase() + "://" + config.endpoint;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path).openConnection();
            connection.setRequestMethod(method);
            if (config.credentials != null) {
                connection.setRequestProperty("x-bce-security-token", config.credentials.getSessionToken());
            }
            return connection;
        } catch (IOException e) {
            throw new BceClientException("Unable to reach " + base, e);
        }
    }

    private HttpURLConnection send(String method, String path, byte[] body, Map<String, String> userMetadata) {
        HttpURLConnection connection = connect(method, path);
        if (userMetadata != null) {
            for (Map.Entry<String, String> meta : userMetadata.entrySet()) {
                connection.setRequestProperty("x-bce-meta-" + meta.getKey(), meta.getValue());
            }
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        } catch (IOException e) {
            throw new BceClientException("Unable to send " + path, e);
        }
        return connection;
    }

    /** A reply outside 2xx is the store's refusal. */
    private static void check(HttpURLConnection connection) {
        try {
            int code = connection.getResponseCode();
            // A refusal is a plain BceClientException with the code only in its message, where the
            // SDK throws BceServiceException carrying the status and error code.
            if (code / 100 != 2) {
                throw new BceClientException("BOS answered " + code + " " + connection.getResponseMessage());
            }
        } catch (IOException e) {
            throw new BceClientException("No reply from BOS", e);
        }
    }

    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new BceClientException("Unable to read " + file, e);
        }
    }

    private static byte[] readAll(InputStream input) {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new BceClientException("Unable to read the content", e);
        }
    }
}
