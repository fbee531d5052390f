package zhl.common.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.lang.reflect.Field;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import zhl.common.oauth.OauthErrorEvent;

/**
 * Sends the app's requests through one Volley queue and hands each reply to its callback on the
 * main thread: server replies to onSuccess, network and parse failures to onFailure.
 */
public class RequestManager {
    private static RequestQueue queue;

    public static void init(Context context) {
        // Only the first call builds the queue. execute() needs init() to have run.
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
    }

    /** Registers every API code of a registry class with the request class its {@link ApiClass} names. */
    public static void register(Class<?> registry) {
        for (Field field : registry.getDeclaredFields()) {
            ApiClass api = field.getAnnotation(ApiClass.class);
            if (api == null) {
                continue;
            }
            try {
                // Annotated fields must be static int fields reachable from here. getInt(null) on
                // an instance field throws, and a private one ends in IllegalStateException.
                RequestFactory.register(field.getInt(null), api.ApiClassName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void execute(final Request2 request, final RequestCallback callback) {
        request.setDelivery(new Request2.Callback() {
            @Override
            public void onAction(Response2 response) {
                // With no callback the reply is dropped, and no OauthErrorEvent is posted either.
                if (callback == null) {
                    return;
                }
                OauthErrorEvent oauthError = OauthErrorEvent.fromCode(response.getCode());
                // The event is posted before the callback, and only for replies that came from the
                // server.
                if (!response.isLocalError() && oauthError != null) {
                    EventBus.getDefault().post(oauthError);
                }
                if (response.isLocalError()) {
                    callback.onFailure(request, response.getMessage());
                } else {
                    callback.onSuccess(request, response);
                }
            }
        });
        queue.add(request);
    }

    public static void execute(Request2 request, RequestCallback callback, RetryPolicy retryPolicy) {
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        execute(request, callback);
    }

    /** Sends the request on the calling thread (not the main one) and waits for its reply. */
    public static Response2 executeSync(Request2 request) {
        try {
            // Runs on a network of its own, outside the queue. It cannot be cancelled by tag,
            // posts no OauthErrorEvent and calls no callback. On the main thread Android throws.
            NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(request);
            return request.parse(response);
        } catch (VolleyError e) {
            return Response2.error(e.getMessage() == null ? "网络连接失败" : e.getMessage());
        }
    }

    /** The request as an Observable of its reply; a failure is an error of the stream. */
    public static Observable<Response2> toObservable(final Request2 request) {
        // Observable.create runs this on each subscribe, so each subscriber sends the request
        // again.
        return Observable.create(emitter -> execute(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, Response2 response) {
                // Server replies with an error code come as items too. Check isSuccess().
                emitter.onNext(response);
                emitter.onComplete();
            }

            @Override
            public void onFailure(Request2 r, String error) {
                // tryOnError keeps a failure arriving after disposal from going to the global
                // error handler.
                emitter.tryOnError(new RuntimeException(error));
            }
        }));
    }

    /** Cancels every queued request whose tag equals the given one. */
    public static void cancelAll(Object tag) {
        // Volley throws on a null tag, so null is ignored. So is a call before init().
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }
}
