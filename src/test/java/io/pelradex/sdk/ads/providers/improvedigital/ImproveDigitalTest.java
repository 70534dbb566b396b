/*
 * Tests ImproveDigitalRequest against StandInAdServer and ImproveDigitalResponse's parsing of
 * response bodies. The request test makes three loads through the request's own observer and
 * records each onSuccess body or onFailure code in order. The parsing tests use lenient JSON with
 * unquoted keys and single-quoted strings. They check the fields each ad type reads, the mapping
 * of error codes and the rejection of incomplete input.
 */
package io.pelradex.sdk.ads.providers.improvedigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.StandInAdServer;
import io.pelradex.sdk.ads.core.request.AdType;
import io.pelradex.sdk.ads.core.request.RequestListener;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImproveDigitalTest {

    private static ImproveDigitalResponse parse(String json) {
        return new ImproveDigitalResponse(json, AdType.BANNER);
    }

    @Test
    public void requestHandsOnTheBodyAndFailsOnAnErrorStatusOrWhenTheServerIsDown() throws Exception {
        StandInAdServer server = new StandInAdServer("stubs/localhost.p12");
        // The placement id holds a space, so it must be URL-encoded in the request and decoded by
        // the server to match.
        server.putHtmlAd("p 1", "<b>ad</b>", 320, 50, 1.75);
        ImproveDigitalRequest.setServerUrl(server.getUrl());
        List<Object> results = new ArrayList<>();
        ImproveDigitalRequest request = new ImproveDigitalRequest(RuntimeEnvironment.getApplication(), "p 1", new RequestListener() {
            public void onSuccess(String response) { results.add(response); }
            public void onFailure(ErrorCodes errorCode) { results.add(errorCode); }
        });
        // Each load is subscribed with the request's own observer, which passes its result to the
        // listener; the asserts read results right after, so each load must have reported by then.
        request.loadRequest().subscribe(request.requestObserver);
        // No server context handles this path, so the server answers 404; that, like the stopped
        // server after it, must come back as ConnectionError.
        ImproveDigitalRequest.setServerUrl(server.getUrl() + "missing/");
        request.loadRequest().subscribe(request.requestObserver);
        server.stop();
        request.loadRequest().subscribe(request.requestObserver);

        // The success body is the server's JSON text, so its adm is the markup given.
        assertEquals("<b>ad</b>", new JSONObject((String) results.get(0)).getString("adm"));
        assertEquals(ErrorCodes.ConnectionError, results.get(1));
        assertEquals(ErrorCodes.ConnectionError, results.get(2));
    }

    @Test
    public void adTypesReadTheirFieldsAndKeepADecimalPrice() {
        // Fields shared by every type; burl is added for html and image, clickUrl and image
        // dimensions only for image.
        String common = "adm:'m',width:320,height:50,price:1.75,currency:'USD',cid:'c',crid:'r'";
        ImproveDigitalResponse html = parse("{type:'html',burl:'b'," + common + "}");
        ImproveDigitalResponse vast = parse("{type:'vast'," + common + "}");
        ImproveDigitalResponse image = parse("{type:'image',burl:'b',clickUrl:'u',imageWidth:32,imageHeight:16," + common + "}");
        for (ImproveDigitalResponse response : new ImproveDigitalResponse[] {html, vast, image}) {
            assertFalse(response.isError());
            assertEquals("m", response.getAdm());
            assertEquals(320, response.getWidth());
            // The 1.75 price must be kept exactly as a float, with zero tolerance.
            assertEquals(1.75f, response.getPrice(), 0);
            assertEquals("r", response.getCrid());
        }
        assertEquals("b", html.getBurl());
        assertEquals("u", image.getClickUrl());
        assertEquals(16, image.getImageHeight());
    }

    @Test
    public void errorsAndInvalidResponses() {
        // Only errorCode NO_AD maps to NoFill; another code such as TIMEOUT gives InvalidResponse.
        assertEquals(ErrorCodes.NoFill, parse("{type:'error',errorCode:'NO_AD',subErrorCode:1}").getError());
        assertEquals(ErrorCodes.InvalidResponse, parse("{type:'error',errorCode:'TIMEOUT',subErrorCode:1}").getError());
        // An html type with missing fields, a body with no type and text that is not JSON each
        // give InvalidResponse with isError true.
        for (String json : new String[] {"{type:'html',adm:'m'}", "{adm:'m'}", "not json"}) {
            ImproveDigitalResponse response = parse(json);
            assertEquals(json, ErrorCodes.InvalidResponse, response.getError());
            assertTrue(json, response.isError());
        }
    }
}
