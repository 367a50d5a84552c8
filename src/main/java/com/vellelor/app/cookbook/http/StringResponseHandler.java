/*
 * Turns an Apache HttpClient response into a String, decoding it with a settable charset.
 */
package com.vellelor.app.cookbook.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class StringResponseHandler implements ResponseHandler<String> {

    private String encoding;

    /**
     * The charset stays in effect for later responses until it is changed; setting null brings
     * back the GBK default.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String handleResponse(final HttpResponse response)
            throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();

        // A status other than 200, or a missing entity, gives null instead of an exception, so
        // callers must check for null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                && entity != null) {
            // GBK is the default charset when no encoding is set
            if (encoding == null) {
                return EntityUtils.toString(entity, "GBK");
            } else {
                return EntityUtils.toString(entity, encoding);
            }
        } else {
            return null;
        }
    }


}
