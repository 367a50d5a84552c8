/*
 * Performs HTTP GET and POST calls and turns the server's JSON reply into a ClientHttpResult. Each
 * public method first checks connectivity and returns the shared NONETWORK result without sending
 * a request when offline. Otherwise it calls the matching ClientHttpUtils method with the
 * context's proxy and hands the returned array to parseResultData. Any JSONException that escapes
 * parseResultData is printed and mapped to PARSEERROR. The createor argument may be null, and then
 * the raw "data" JSONObject becomes the result's business object.
 */
package com.vellelor.app.cookbook.http;

import android.content.Context;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils_2 {

    /**
     * HTTP GET request whose JSON response is parsed into a ClientHttpResult.
     */
    public static <T> ClientHttpResult get(Context context, String url, Map<String, String> headers, JsonCreator<T> createor) {
        ClientHttpResult result;
        if (!NetworkUtils.isConnecting(context)) {
            result = ClientHttpResult.NONETWORK;
            return result;
        }
        // The four public methods differ only in the ClientHttpUtils call made here; the
        // connectivity check and the parsing are the same.
        Object[] data = ClientHttpUtils.doHttpGet(url, NetworkUtils.getConnectProxy(context), headers);
        try {
            result = parseResultData(data, createor);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ClientHttpResult.PARSEERROR;
        }
        return result;
    }


    /**
     * HTTP POST request with form parameters.
     */
    public static <T> ClientHttpResult post(Context context, String url, Map<String, String> params,
                                            Map<String, String> headers, JsonCreator<T> createor) {
        ClientHttpResult result;

        if (!NetworkUtils.isConnecting(context)) {
            result = ClientHttpResult.NONETWORK;
            return result;
        }

        Object[] data = ClientHttpUtils.doHttpPost(url, NetworkUtils.getConnectProxy(context), headers, params);
        try {
            result = parseResultData(data, createor);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ClientHttpResult.PARSEERROR;
        }
        return result;
    }


    /**
     * HTTP POST request with a string body.
     */
    public static <T> ClientHttpResult post(Context context, String url, String content,
                                            Map<String, String> headres, JsonCreator<T> createor) {
        ClientHttpResult result;
        if (!NetworkUtils.isConnecting(context)) {
            result = ClientHttpResult.NONETWORK;
            return result;
        }
        Object[] data = ClientHttpUtils.doHttpPost(url,
                NetworkUtils.getConnectProxy(context), headres,
                content);
        try {
            result = parseResultData(data, createor);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ClientHttpResult.PARSEERROR;
        }
        return result;
    }

    /**
     * HTTP POST request with a JSON body.
     */
    public static <T> ClientHttpResult postJson(Context context, String url, String content,
                                                Map<String, String> headres, JsonCreator<T> createor) {
        ClientHttpResult result;
        if (!NetworkUtils.isConnecting(context)) {
            result = ClientHttpResult.NONETWORK;
            return result;
        }
        Object[] data = ClientHttpUtils.doHttpPostJson(url,
                NetworkUtils.getConnectProxy(context), headres,
                content);
        try {
            result = parseResultData(data, createor);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ClientHttpResult.PARSEERROR;
        }
        return result;
    }


    // data[0] is the ResultEnum of the request, data[1] the response body
    private static <T> ClientHttpResult parseResultData(Object[] data, JsonCreator<T> createor) throws JSONException {
        ClientHttpResult clientObject;
        if (data == null) {
            clientObject = new ClientHttpResult(ResultEnum.FAIL);
            return clientObject;
        }
        ResultEnum resultEnum = (ResultEnum) data[0];
        if (resultEnum != ResultEnum.SUCCESS) {
            clientObject = new ClientHttpResult(resultEnum);
            return clientObject;
        }

        String returnData = (String) data[1];
        Logger.log(returnData + "---" + createor);
        if (StringUtils.isBlank(returnData)) {
            clientObject = new ClientHttpResult(ResultEnum.NO_DATA);
            return clientObject;
        }

        JSONObject json = null;
        try {
            // A parse failure is caught here rather than thrown, so a malformed body gives
            // DATA_ERROR, not the callers' PARSEERROR.
            json = new JSONObject(returnData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            clientObject = new ClientHttpResult(ResultEnum.DATA_ERROR);
            return clientObject;
        }

        // A missing code falls back to FAIL's value 1, which result() maps back to FAIL; e.g.
        // {"code":-3} gives TOKEN_ERROR and {"code":0} gives SUCCESS.
        int code = JSONUtils.getInt(json, "code", ResultEnum.FAIL.to());
        clientObject = new ClientHttpResult(ResultEnum.result(code));


        // Null is passed as the fallback value, so createFromJSONObject must accept a null
        // argument.
        JSONObject jsonData = JSONUtils.getJSONObject(json, "data", null);


        // The business object is set even when the code is not SUCCESS, so callers should check
        // the result code before using it.
        if (createor != null) {
            T cliectData = createor.createFromJSONObject(jsonData);
            clientObject.setBo(cliectData);
        } else {
            clientObject.setBo(jsonData);
        }


        String msg = JSONUtils.getString(json, "msg", "");
        clientObject.setMessage(msg);

        // The same "data" field is also kept as a string, alongside the parsed object.
        String strData = JSONUtils.getString(json, "data", "");
        clientObject.setData(strData);

        return clientObject;
    }


}
