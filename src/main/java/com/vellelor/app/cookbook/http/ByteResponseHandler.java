package com.vellelor.app.cookbook.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Produces the response body as bytes only for HTTP 200 with an entity; every other response
 * yields null.
 */
class ByteResponseHandler implements ResponseHandler<byte[]> {

    @Override
    public byte[] handleResponse(final HttpResponse response)
            throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();

        // Any status other than 200 gives null, including 204 and 206 responses that carry a body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                && entity != null) {
            // The whole body is held in memory, so large downloads belong with
            // FileResponseHandler.
            return EntityUtils.toByteArray(entity);
        } else {
            return null;
        }
    }
}
