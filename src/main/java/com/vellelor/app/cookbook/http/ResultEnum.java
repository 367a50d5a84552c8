/*
 * Defines the result codes used for HTTP calls, each carrying an int value, and converts between
 * these constants, server codes and message resources. result() maps a server "code" field to a
 * constant and falls back to FAIL for any code it does not list. message() maps a constant to a
 * string resource id for display. The two conversions are separate tables, so a constant's own
 * value does not always lead back to it through result().
 */
package com.vellelor.app.cookbook.http;

import com.vellelor.app.cookbook.R;

public enum ResultEnum {
    SUCCESS(0),			// 操作成功
    FAIL(1),			    // 操作失败
    LOGIN_LOSE(4),			// 登录过期,请先登录
    LOGIN_SOLE(3),			// 您的账户在其他地方登录
    NO_NETWORK(30),			//无网络
    NO_DATA(31),			//无数据
    DATA_ERROR(32),			//数据错误
    PARAM_ERROR(33),			//参数错误
    CONNECT_FAIL(34),			//连接失败
    PARSE_ERROR(35),			//解析错误
    CONNECT_TIMEOUT(36),			//连接超时
    CONNECT_IO(37),			//连接IO错误
    CONNECT_PROTOCOL(38),			//连接协议错误
    LOCATIONING(39),			//定位中
    NOT_LOGIN(40),			//未登录
    TOKEN_ERROR(41) ;			//没有token，或者token无效

    /**
     * Exposed through to(); HttpUtils_2 uses FAIL's value 1 as the default when a reply has no
     * code.
     */
    private final int value;

    private ResultEnum(int value) {
        this.value = value;
    }

    public int to() {
        return value;

    }

    // Maps a server response code to a result; unknown codes map to FAIL
    public static ResultEnum result(int code){
        ResultEnum re = FAIL;

        switch (code){
            case -3:
                re = TOKEN_ERROR;
                break;
            case -2:
                re = NO_DATA;
                break;
            case -1:
                re = LOGIN_SOLE;
                break;
            case 0:
                re = SUCCESS;
                break;
            case 3:
                re = LOGIN_LOSE;
                break;
            case 4:
                re = LOGIN_SOLE;
                break;
            case 30:
                re = NO_NETWORK;
                break;
            case 31:
                re = NO_DATA;
                break;
            case 32:
                re = DATA_ERROR;
                break;
            case 33:
                re = PARAM_ERROR;
                break;
            case 34:
                re = CONNECT_FAIL;
                break;
            case 35:
                re = PARSE_ERROR;
                break;
            case 36:
                re = CONNECT_TIMEOUT;
                break;
            case 37:
                re = CONNECT_IO;
                break;
            case 38:
                re = CONNECT_PROTOCOL;
                break;
            case 39:
                re = LOCATIONING;
                break;
            case 40:
                re = NOT_LOGIN;
                break;

        }
        return re;
    }


    /**
     * Returns an R.string id, not text, so callers need a Context to turn it into a message. Each
     * of the sixteen constants has its own case, so http_error_fail is only the starting value. A
     * null argument throws NullPointerException at the switch.
     */
    public static int message(ResultEnum code) {
        int message = R.string.http_error_fail;

        switch (code) {
            case SUCCESS:
                message = R.string.http_success;
                break;
            case FAIL:
                message = R.string.http_error_fail;
                break;
            case LOGIN_LOSE:
                message = R.string.http_error_login_lose;
                break;
            case LOGIN_SOLE:
                message = R.string.http_error_login_sole;
                break;
            case NO_NETWORK:
                message = R.string.http_error_no_network;
                break;
            case NO_DATA:
                message = R.string.http_error_no_data;
                break;
            case DATA_ERROR:
                message = R.string.http_error_data_error;
                break;
            case PARAM_ERROR:
                message = R.string.http_error_param_error;
                break;
            case CONNECT_FAIL:
                message = R.string.http_error_connect_fail;
                break;
            case PARSE_ERROR:
                message = R.string.http_error_parse_fail;
                break;
            case CONNECT_TIMEOUT:
                message = R.string.http_error_connect_timeout;
                break;
            case CONNECT_IO:
                message = R.string.http_error_connect_io;
                break;
            case CONNECT_PROTOCOL:
                message = R.string.http_error_connect_protocol;
                break;
            case LOCATIONING:
                message = R.string.http_error_locationing;
                break;
            case NOT_LOGIN:
                message = R.string.http_error_not_login;
                break;
            case TOKEN_ERROR:
                message = R.string.http_error_token;
                break;

        }
        return message;
    }


}
