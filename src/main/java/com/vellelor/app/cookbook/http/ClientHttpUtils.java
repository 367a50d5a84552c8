/*
 * Synchronous HTTP helpers built on the Apache DefaultHttpClient: each public method builds a GET
 * or POST, copies the caller's headers onto it, gets a fresh client from getDefaultHttpClient
 * (HTTP/1.1, fixed user agent, charset, timeouts, shared retry handler), runs it with a string,
 * byte or file response handler, and shuts that client's connection manager down in finally. The
 * string methods return a two-element Object array pairing a ResultEnum with the body, or with
 * null when an exception was mapped to an error code. The byte and file methods signal failure
 * with null and -1 instead. The only shared state is the static retry handler and the constants;
 * every call creates and discards its own client, so no connection is kept between calls.
 */
package com.vellelor.app.cookbook.http;

import android.os.Build;

import com.vellelor.app.cookbook.utlis.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class ClientHttpUtils {

    // Connection timeout (ms)
    public static final int CONNECTION_TIMEOUT = 15000;
    // Waiting data timeout (ms)
    public static final int DATE_TIMEOUT = 60000;

    // “text/json”
    private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    // 服务器端需要的请求的媒体类型，application/json代表以json对象的形式提交数据
    private static final String APPLICATION_JSON = "application/json";

    // UTF-8
    public static final String CHARSET_UTF8 = HTTP.UTF_8;

    // GBK
    public static final String CHARSET_GBK = "GBK";

    /**
     * Built once when the class loads, from the running device's SDK level and model; the
     * "Build/FRF91" token is a fixed literal, not read from the device. Every client created here
     * sends it as its User-Agent.
     */
    public static final String userAgent = new StringBuffer()
            .append("Mozilla/5.0 (Linux; U; Android ").append(Build.VERSION.SDK)
            .append("; zh-cn; ").append(Build.MODEL).append(" Build/FRF91) ")
            .append("AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1").toString();

    /**
     * Shared by every client; the checks run in order, so the count cap wins over everything else.
     * executionCount is the number of attempts already made: after the second failed attempt it is
     * 2 and a retry may still happen, after the third it is 3 and the request is abandoned.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        // 重写方法
        public boolean retryRequest(IOException exception, int executionCount,
                                    HttpContext context) {
            // 如果重试次数超过了3次,则不再重试请求
            if (executionCount >= 3) {
                return false;
            }
            // 服务端断掉客户端的连接异常
            if (exception instanceof NoHttpResponseException) {
                // Checked before the idempotence test, so a dropped connection with no response is
                // retried even for a POST that already sent its body.
                return true;
            }
            // SSL 握手异常
            if (exception instanceof SSLHandshakeException) {
                return false;
            }

            // The request being executed is read from the context; a request carrying an entity,
            // as the POSTs here do, counts as non-idempotent, so only entity-less requests such as
            // GET are retried for other IO errors like read timeouts.
            HttpRequest request = (HttpRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            // 判断请求是否幂等
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            // 如果请求是幂等的,就再次尝试
            if (idempotent) {
                // 重试
                return true;
            }
            return false;
        }
    };

    /**
     * 获取HttpClient，并设置代理。
     */
    private static DefaultHttpClient getDefaultHttpClient() {
        // A null charset makes the three-argument overload fall back to UTF-8.
        return getDefaultHttpClient(null);
    }

    /**
     * 获取HttpClient，并设置URL传输编码。
     */
    private static DefaultHttpClient getDefaultHttpClient(String charset) {
        // Zero timeouts are not used as literal values; the three-argument overload treats them as
        // "use the default".
        return getDefaultHttpClient(charset, 0, 0);
    }

    /**
     * 获取HttpClient，并设置代理、URL传输编码\连接超时时间以及读取\响应超时时间等。
     */
    private static DefaultHttpClient getDefaultHttpClient(String charset,
                                                          int connectionTimeOut, int soTimeOut) {
        // A new client per call means no pooled connections survive between requests, and the
        // caller must shut it down, which every public method does in finally.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                userAgent);
        // Disabling Expect: 100-continue makes POST bodies go out immediately instead of waiting
        // for the server's interim 100 response.
        httpclient.getParams()
                .setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
                        false);
        httpclient.getParams().setParameter(
                CoreProtocolPNames.HTTP_CONTENT_CHARSET,
                charset == null ? CHARSET_UTF8 : charset);
        // Any value of 0 or below selects the default, e.g. soTimeOut 0 gives 60000 ms; the same
        // rule applies to the connection timeout below, giving 15000 ms.
        HttpConnectionParams.setSoTimeout(httpclient.getParams(),
                soTimeOut > 0 ? soTimeOut : DATE_TIMEOUT);
        // 1024 * 20 = 20480 bytes of socket buffer.
        HttpConnectionParams.setSocketBufferSize(httpclient.getParams(),
                1024 * 20);
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
                connectionTimeOut > 0 ? connectionTimeOut : CONNECTION_TIMEOUT);
        // request retry handler
        httpclient.setHttpRequestRetryHandler(requestRetryHandler);

        return httpclient;
    }

    /**
     * Http Get
     *
     * @param proxyHost Proxy Host
     * @return result code and response string
     */
    public static Object[] doHttpGet(String uri, String proxyHost, Map<String, String> header) {

        // The handler turns the response into the String returned as the second array element.
        StringResponseHandler handler = new StringResponseHandler();

        DefaultHttpClient httpclient = null;
        try {
            // Get request
            HttpGet httpGet = new HttpGet(uri);

            if (header != null) {
                // setHeader replaces any header of the same name, so each map key yields exactly
                // one header on the request.
                for (String key : header.keySet()) {
                    String value = header.get(key);
                    httpGet.setHeader(key, value);
                }
            }

            // The client is created only after the request is built, so if the URI is rejected
            // first the client stays null and finally skips the shutdown.
            httpclient = getDefaultHttpClient();
            // set proxy
            if (!StringUtils.isEmpty(proxyHost)) {
                // Only a host name is given, so the proxy uses the scheme's default port.
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyHost));
            }
            // get
            String responseStr = (String) httpclient.execute(httpGet, handler);
            return new Object[]{ResultEnum.SUCCESS, responseStr};

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_FAIL, null};
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_TIMEOUT, null};
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_PROTOCOL, null};
        } catch (IOException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_IO, null};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.FAIL, null};
        } finally {
            // Shutting the connection manager down closes the sockets of this per-call client, on
            // success and on every error path.
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Http Post with a form-urlencoded string body
     *
     * @param proxyHost Proxy Host
     */
    public static Object[] doHttpPost(String serverUrl,
                                      String proxyHost, Map<String, String> header, String body) {

        DefaultHttpClient httpclient = null;
        try {
            // Get request
            HttpPost httpPost = new HttpPost(serverUrl);

            if (header != null && header.size() > 0) {
                for (String key : header.keySet()) {
                    httpPost.setHeader(key, header.get(key));
                }
            }

            // addHeader appends rather than replaces, so it runs after the caller's headers have
            // been copied in.
            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");

            // The body string is sent as-is, encoded in UTF-8; the caller must already have
            // form-encoded it.
            StringEntity stringEntity = new StringEntity(body, "utf-8");
            httpPost.setEntity(stringEntity);

            // response
            StringResponseHandler handler = new StringResponseHandler();
            handler.setEncoding("UTF-8");

            httpclient = getDefaultHttpClient();
            // set proxy
            if (!StringUtils.isEmpty(proxyHost)) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyHost));
            }

            // post
            String responseStr = (String) httpclient.execute(httpPost, handler);
            return new Object[]{ResultEnum.SUCCESS, responseStr};
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_FAIL, null};
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_TIMEOUT, null};
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_PROTOCOL, null};
        } catch (IOException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_IO, null};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.FAIL, null};
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Http Post prepare with json
     *
     * @param proxyHost Proxy Host
     */
    public static Object[] doHttpPostJson(String serverUrl,
                                          String proxyHost, Map<String, String> header, String body) {

        DefaultHttpClient httpclient = null;
        try {
            // Get request
            HttpPost httpPost = new HttpPost(serverUrl);

            if (header != null && header.size() > 0) {
                for (String key : header.keySet()) {
                    httpPost.setHeader(key, header.get(key));
                }
            }

            // This request header is set separately from the entity's own content type set two
            // lines below.
            httpPost.addHeader("Content-Type",
                    APPLICATION_JSON);

            StringEntity stringEntity = new StringEntity(body, "utf-8");
            stringEntity.setContentType(CONTENT_TYPE_TEXT_JSON);
            httpPost.setEntity(stringEntity);

            // response
            StringResponseHandler handler = new StringResponseHandler();
            handler.setEncoding("UTF-8");

            httpclient = getDefaultHttpClient();
            // set proxy
            if (!StringUtils.isEmpty(proxyHost)) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyHost));
            }

            // post
            String responseStr = (String) httpclient.execute(httpPost, handler);
            return new Object[]{ResultEnum.SUCCESS, responseStr};
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_FAIL, null};
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_TIMEOUT, null};
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_PROTOCOL, null};
        } catch (IOException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_IO, null};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.FAIL, null};
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }


    /**
     * Http Post prepare
     *
     * @param proxyHost Proxy Host
     */
    public static Object[] doHttpPost(String serverUrl, String proxyHost,
                                      Map<String, String> header, Map<String, String> params) {
        DefaultHttpClient httpclient = null;
        try {
            // Get request
            HttpPost httpPost = new HttpPost(serverUrl);

            if (header != null && header.size() > 0) {
                for (String key : header.keySet()) {
                    httpPost.setHeader(key, header.get(key));
                }
            }

            httpPost.addHeader("Content-Type",
                    "application/x-www-form-urlencoded");

            // get entity
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // A null or empty params map produces no form pairs, and the POST is then sent without
            // an entity.
            if (params != null) {
                for (String key : params.keySet()) {
                    formparams.add(new BasicNameValuePair(key, params.get(key)));
                }
            }
            if (formparams.size() > 0) {
                UrlEncodedFormEntity entity;
                try {
                    // Pairs are URL-encoded as UTF-8, e.g. {"q": "a b"} becomes the body q=a+b.
                    entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
                    httpPost.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    // Java requires every runtime to support UTF-8, so this path only leaves the
                    // request without a body if that somehow fails.
                    e.printStackTrace();
                }
            }

            // response
            StringResponseHandler handler = new StringResponseHandler();
            handler.setEncoding("UTF-8");

            httpclient = getDefaultHttpClient();
            // set proxy
            if (!StringUtils.isEmpty(proxyHost)) {
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyHost));
            }

            // post
            String responseStr = (String) httpclient.execute(httpPost, handler);

            return new Object[]{ResultEnum.SUCCESS, responseStr};
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_FAIL, null};
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_TIMEOUT, null};
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_PROTOCOL, null};
        } catch (IOException e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.CONNECT_IO, null};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{ResultEnum.FAIL, null};
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Http Post prepare
     *
     * @param proxyHost Proxy Host
     */
    public static byte[] doHttpPostReturnBytes(String serverUrl,
                                               String proxyHost, Map<String, String> header,
                                               Map<String, String> params) {
        DefaultHttpClient httpclient = null;
        try {

            // Get request
            HttpPost httpPost;

            if (!StringUtils.isEmpty(proxyHost)) {
                URL url = new URL(serverUrl);
                String theUrl = "http://" + proxyHost + url.getFile();
                httpPost = new HttpPost(theUrl);
                httpPost.setHeader("X-Online-Host", url.getHost());
            } else {
                httpPost = new HttpPost(serverUrl);
            }

            if (header != null && header.size() > 0) {
                for (String key : header.keySet()) {
                    httpPost.setHeader(key, header.get(key));
                }
            }

            if (header != null) {
                for (String key : header.keySet()) {
                    String value = header.get(key);
                    httpPost.setHeader(key, value);
                }
            }

            // get entity
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            if (params != null) {
                for (String key : params.keySet()) {
                    formparams.add(new BasicNameValuePair(key, params.get(key)));
                }
            }
            if (formparams.size() > 0) {
                UrlEncodedFormEntity entity;
                try {
                    entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
                    httpPost.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // response
            ByteResponseHandler handler = new ByteResponseHandler();

            // No DEFAULT_PROXY is set here, because the rewritten URL already points at the proxy.
            httpclient = getDefaultHttpClient();

            // post
            byte[] responseBytes = (byte[]) httpclient
                    .execute(httpPost, handler);
            return responseBytes;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Retrieve a file and save in file system.
     *
     * @param proxyHost Proxy Host
     * @return handler result, or -1 on failure
     */
    public static int getFile(String fileName, String urlPath,
                              String proxyHost, Map<String, String> header,
                              StringBuilder sbError) {

        DefaultHttpClient httpclient = null;
        // A null or blank path returns -1 before any client is created, so nothing needs shutting
        // down.
        if (StringUtils.isBlank(urlPath))
            return -1;

        String url = urlPath.trim();

        try {
            HttpGet httpGet;

            // Same URL rewrite as doHttpPostReturnBytes: the request goes to the proxy with the
            // original host in X-Online-Host.
            if (!StringUtils.isEmpty(proxyHost)) {
                URL u = new URL(url);
                String theUrl = "http://" + proxyHost + u.getFile();
                httpGet = new HttpGet(theUrl);
                httpGet.setHeader("X-Online-Host", u.getHost());
            } else {
                httpGet = new HttpGet(url);
            }

            if (header != null) {
                for (String key : header.keySet()) {
                    String value = header.get(key);
                    httpGet.setHeader(key, value);
                }
            }

            // The handler writes the response body to fileName and produces the integer returned
            // to the caller.
            FileResponseHandler handler = new FileResponseHandler(fileName);

            httpclient = getDefaultHttpClient();
            // Ensures the client routes directly, since any proxy is already in the rewritten URL.
            httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            // The handler's result is unboxed; a null result would throw NullPointerException,
            // which falls into the last catch and ends as -1.
            int responseResult = (Integer) httpclient.execute(httpGet, handler);

            return responseResult;

        } catch (ClientProtocolException e) {
            // Each caught error appends its message to sbError when one is given, so a caller can
            // show the reason alongside the -1.
            if (sbError != null)
                sbError.append(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (sbError != null)
                sbError.append(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            if (sbError != null)
                sbError.append(e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpclient != null)
                httpclient.getConnectionManager().shutdown();
        }

        // Reached only after one of the catch blocks, so -1 always means the download failed.
        return -1;
    }

}
