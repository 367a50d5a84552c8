/*
 * Holds a result code fixed at construction, while bo, message and data can be set later.
 * isSuccess, isLoginInvalid and isNoConnect group related codes, so callers can branch without
 * listing ResultEnum values. NONETWORK, PARSEERROR and PARAMERROR are single shared instances, so
 * setting bo, message or data on them would change them for every holder.
 */
package com.vellelor.app.cookbook.http;

/**
 * 一次接口调用的结果：结果码（服务器的 code 经 ResultEnum.result 转换而来）、服务器的 msg、
 * 由 JsonCreator 生成的业务对象 bo，以及 data 字段的原始文本。
 */
public class ClientHttpResult {

    /**
     * 无网络，不发送请求时返回
     */
    public static final ClientHttpResult NONETWORK = new ClientHttpResult(ResultEnum.NO_NETWORK);

    /**
     * 解析错误
     */
    public static final ClientHttpResult PARSEERROR = new ClientHttpResult(ResultEnum.PARSE_ERROR);

    /**
     * 参数错误，不发送请求时返回
     */
    public static final ClientHttpResult PARAMERROR = new ClientHttpResult(ResultEnum.PARAM_ERROR);

    private ResultEnum code;

    private Object bo;

    private String message;

    private String data;

    /**
     * bo, message and data all start as null.
     */
    public ClientHttpResult(ResultEnum code) {
        this.code = code;
    }

    public ClientHttpResult(ResultEnum code, Object bo) {
        this.code = code;
        this.bo = bo;
    }

    /**
     * result 不为 null 且操作成功
     */
    public static boolean isSuccess(ClientHttpResult result) {
        // Lets callers test a result that may be null in a single call; a null result counts as a
        // failure.
        return result != null && result.isSuccess();
    }

    public boolean isSuccess() {
        // Only SUCCESS counts; every other code, null included, is a failure.
        return code == ResultEnum.SUCCESS;
    }

    /**
     * 登录失效：登录过期、在其他地方登录或未登录
     */
    public boolean isLoginInvalid() {
        // Groups the three codes that mean the user must sign in again; SUCCESS is in neither this
        // group nor the connection group.
        return code == ResultEnum.LOGIN_LOSE || code == ResultEnum.LOGIN_SOLE
                || code == ResultEnum.NOT_LOGIN;
    }

    /**
     * 没有网络或连接服务器失败（连接失败、超时、IO 错误、协议错误）
     */
    public boolean isNoConnect() {
        // Covers both the case where no request was sent and the case where the transport failed,
        // before any server code was read.
        return code == ResultEnum.NO_NETWORK || code == ResultEnum.CONNECT_FAIL
                || code == ResultEnum.CONNECT_TIMEOUT || code == ResultEnum.CONNECT_IO
                || code == ResultEnum.CONNECT_PROTOCOL;
    }

    public ResultEnum getCode() {
        return code;
    }

    public Object getBo() {
        return bo;
    }

    public void setBo(Object bo) {
        this.bo = bo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
