package com.pelbelor.qiaokao.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.api.CommonConfigRequest;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private final AtomicReference<Response2> reply = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();
    private OauthErrorEvent oauthError;

    /**
     * Both results stay null until the callback fires; JUnit builds a new instance per test, so
     * they start empty in each.
     */
    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(Request2 request, Response2 response) {
            reply.set(response);
        }

        @Override
        public void onFailure(Request2 request, String error) {
            failure.set(error);
        }
    };

    @Subscribe
    public void onOauthError(OauthErrorEvent event) {
        oauthError = event;
    }

    @Before
    public void setUp() {
        AppHost.api();
        OauthApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Calling api() again restores the base URL after the test that points it at a closed
        // port.
        AppHost.api();
    }

    private void send(Request2 request) {
        RequestManager.execute(request, callback);
        // Runs up to 100 rounds of 50 ms of looper time and returns early once either callback has
        // fired; if neither fires, both results stay null.
        for (int i = 0; i < 100 && reply.get() == null && failure.get() == null; i++) {
            AppHost.idle(50);
        }
    }

    @Test
    public void aRegisteredApiCodeReachesTheServerAndItsEntityIsParsed() {
        Request2 request = RequestFactory.create(36);
        assertEquals(36, request.getType());
        send(request);
        assertTrue(reply.get().isSuccess());
        ApkVersionInfoEntity version = (ApkVersionInfoEntity) reply.get().getData();
        assertEquals("3.0.3", version.version_name);
        assertEquals(3030, version.version_code);
    }

    @Test
    public void aServerErrorCodeArrivesAsAnUnsuccessfulReplyWithItsMessage() {
        send(CommonConfigRequest.getConfig("no_such_key"));
        assertFalse(reply.get().isSuccess());
        assertEquals("没有配置项 no_such_key", reply.get().getMessage());
        assertNull(reply.get().getData());
    }

    @Test
    public void anUnreachableServerEndsInOnFailure() {
        // Nothing is expected to answer on port 1 of the loopback address, so the request ends in
        // onFailure and reply stays null.
        AppConfig.setBaseUrl("http://127.0.0.1:1/api");
        send(CommonConfigRequest.getConfig("en_app_get_reward_url"));
        assertNull(reply.get());
        assertNotNull(failure.get());
    }

    @Test
    public void theLoginTokenGoesWithEachRequestAndARejectedTokenIsAnnounced() throws Exception {
        EventBus.getDefault().register(this);
        // No one is signed in, so the server answers 401 and an OauthErrorEvent reaches the
        // subscriber registered just above.
        send(RequestFactory.create(112));
        assertEquals(401, reply.get().getCode());
        assertNotNull(oauthError);

        // The login runs on its own thread and is joined, as AppHost.signIn does; this join has no
        // timeout.
        Thread login = new Thread(() -> OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(),
                "13800000030", "123456", new ApiRequest<>(), false));
        login.start();
        login.join();
        assertTrue(OauthApplicationLike.getToken().access_token.length() > 0);

        // send() stops polling once reply is set, so the old 401 reply must be cleared first;
        // otherwise the second send would return at once.
        reply.set(null);
        send(RequestFactory.create(112));
        assertTrue(reply.get().isSuccess());
        assertEquals(1, ((VerificationEntity) reply.get().getData()).result);
    }
}
