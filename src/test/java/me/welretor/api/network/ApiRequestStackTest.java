/*
 * Sends requests through the application's Volley queue to a MockWebServer that answers both the
 * API path and the token endpoint, and checks how tokens are obtained and replaced. The test class
 * is itself the callback and records the body or the error; send polls until one of them arrives.
 * Each test enqueues responses in the order the stack must make its calls, then reads the recorded
 * requests in that same order.
 */
package me.welretor.api.network;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.welretor.WelreTorApplication;
import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.network.auth.IdentityCredentialStore;
import me.welretor.api.network.auth.IdentityRetryPolicy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's queue against a loopback server standing in for the API and the identity server
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestStackTest implements NetworkRequestCallBack {
    private MockWebServer mServer = new MockWebServer();
    /**
     * Tests use the store to seed tokens before a call and to check what the stack saved
     * afterwards.
     */
    private IdentityCredentialStore mStore = new IdentityCredentialStore(RuntimeEnvironment.getApplication());
    private String mBody;
    private VolleyError mError;

    @Before
    public void startServer() throws Exception {
        // the port of the identity_token_url setting
        mServer.start(8089);
    }

    @After
    public void stopServer() throws Exception {
        mServer.shutdown();
    }

    /**
     * With clientCredentialAllowed true and no stored token, the stack first asks for a
     * client-credentials token.
     */
    private NetworkRequester request(boolean clientCredentialAllowed, NetworkRequestCallBack callBack) {
        return new NetworkRequester(new ApiRequest(Request.Method.GET, mServer.url("/api").toString(), null, clientCredentialAllowed, callBack));
    }

    @Override
    public void onSuccess(String response) {
        mBody = response;
    }

    @Override
    public void onError(VolleyError error) {
        mError = error;
    }

    private void send(NetworkRequester request) throws InterruptedException {
        ((WelreTorApplication) RuntimeEnvironment.getApplication()).getRequestQueue().add(request);
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so that a
        // callback posted there can run, and the loop stops as soon as either field is set.
        for (int i = 0; i < 200 && mBody == null && mError == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static MockResponse tokens(String accessToken, String refreshToken) {
        return new MockResponse().setBody("{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken + "\"}");
    }

    private void assertApiCall(String bearer) throws InterruptedException {
        // takeRequest waits up to 5 s and returns null on timeout, so a call that never arrives
        // fails here.
        RecordedRequest call = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api", call.getPath());
        assertEquals("Bearer " + bearer, call.getHeader("Authorization"));
    }

    private void assertTokenRequest(String form) throws InterruptedException {
        RecordedRequest call = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /connect/token HTTP/1.1", call.getRequestLine());
        String body = call.getBody().readUtf8();
        // The body is passed as the failure message so a mismatch shows the whole form; the form
        // must appear in the body as one unbroken run.
        assertTrue(body, body.contains(form));
    }

    @Test
    public void blankTokenIsFetchedWithClientCredentialsFirst() throws Exception {
        mServer.enqueue(tokens("client-token", "r1"));
        mServer.enqueue(new MockResponse().setBody("hello"));
        send(request(true, this));
        assertTokenRequest("client_id=welretor-android&client_secret=welretor-secret&grant_type=client_credentials");
        assertApiCall("client-token");
        assertEquals("hello", mBody);
    }

    @Test
    public void refusedTokenIsRefreshedAndTheCallRetried() throws Exception {
        // A stored token skips the client-credentials step, so the first call carries "old" and
        // its 401 leads to a refresh-token grant with "r1".
        mStore.save("old", "r1");
        mServer.enqueue(new MockResponse().setResponseCode(401));
        mServer.enqueue(tokens("new", "r2"));
        mServer.enqueue(new MockResponse().setBody("hello"));
        send(request(false, this));
        assertApiCall("old");
        assertTokenRequest("grant_type=refresh_token&refresh_token=r1");
        assertApiCall("new");
        assertEquals("hello", mBody);
        assertEquals("r2", mStore.get().getRefreshToken());
    }

    @Test
    public void refusedRefreshEndsInErrorAndKeepsTheTokens() throws Exception {
        mStore.save("old", "r1");
        mServer.enqueue(new MockResponse().setResponseCode(401));
        // The API's 401 is followed by the token endpoint's 400 with invalid_grant, and a third
        // 401 is ready if the call is retried; the test checks only that an error arrives and that
        // both stored tokens are unchanged.
        mServer.enqueue(new MockResponse().setResponseCode(400).setBody("{\"error\":\"invalid_grant\"}"));
        mServer.enqueue(new MockResponse().setResponseCode(401));
        send(request(false, this));
        assertNotNull(mError);
        assertEquals("old", mStore.get().getAccessToken());
        assertEquals("r1", mStore.get().getRefreshToken());
    }

    @Test
    public void eachRequestKeepsItsCallBackAndPolicy() throws Exception {
        // Calls the stack's performRequest directly instead of going through the queue.
        ApiRequestStack stack = new ApiRequestStack(mStore, new ServiceInfo(RuntimeEnvironment.getApplication()));
        // A second instance serves only as another callback, so its mError shows whether an error
        // was told to the wrong request.
        ApiRequestStackTest other = new ApiRequestStackTest();
        NetworkRequester request = request(false, other);
        mServer.enqueue(new MockResponse());
        stack.performRequest(request, new HashMap<>());
        // a refused client-credentials refresh is told to the request that asked for it
        mServer.enqueue(new MockResponse().setResponseCode(400));
        mServer.enqueue(new MockResponse());
        stack.performRequest(request(true, this), new HashMap<>());
        assertNotNull(mError);
        assertNull(other.mError);
        RetryPolicy custom = request.getRetryPolicy();
        // After one pass through the stack the request carries an IdentityRetryPolicy, and the
        // third call checks that this same instance is kept.
        assertTrue(custom instanceof IdentityRetryPolicy);
        // a policy other than Volley's default stays, as on a retry
        mServer.enqueue(new MockResponse());
        stack.performRequest(request, new HashMap<>());
        assertSame(custom, request.getRetryPolicy());
    }
}
