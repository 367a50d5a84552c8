package com.vellelor.app.cookbook.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * Writes the body of an HTTP 200 response with an entity to the file and yields the number of
 * bytes written; every other response yields -1 and writes nothing.
 */
class FileResponseHandler implements ResponseHandler<Integer> {

    private String fileName;

    public FileResponseHandler(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Integer handleResponse(final HttpResponse response)
            throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
                || entity == null) {
            // -1 keeps a failed response apart from a successful empty body, which returns 0.
            return -1;
        }

        int total = 0;
        InputStream in = entity.getContent();
        // An existing file is overwritten. The file is created even when the body is empty.
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // The count is an int, so a body over Integer.MAX_VALUE bytes wraps around.
                total += len;
            }
        } finally {
            out.close();
            in.close();
        }
        return total;
    }
}
