/*
 * Order states paired with their integer codes. to() gives a state's code, result maps a code back
 * to a state, and message returns a fixed Chinese display label for a state.
 */
package com.belvanex.app.linjin.util;

public enum OrderState {
    WAIT_PAY(0),
    WAIT_PICK_ORDER(3),
    SERVICING(4),
    DISPATCHING(5),
    WAIT_CONFIRM(6),
    SERVICE_FINISHED_EVALUATE(7),
    SERVICE_FINISHED01(8),
    SERVICE_FINISHED02(9),
    CLOSED(10);
    
    /**
     * Codes are not contiguous: 1 and 2 are unused between WAIT_PAY (0) and WAIT_PICK_ORDER (3).
     */
    private final int value;
    
    private OrderState(int value){
        this.value = value;
    }
    
    /**
     * Returns the numeric code; for example, CLOSED.to() is 10.
     */
    public int to(){
        return value;
    }
    
    /**
     * Reverse of to(). Codes 1, 2 and any value not listed give null, so callers need to check the
     * result.
     */
    public static OrderState result(int code){
        OrderState state = null;
        switch (code) {
        case 0:
            state = WAIT_PAY;
            break;
        case 3:
            state = WAIT_PICK_ORDER;
            break;
        case 4:
            state = SERVICING;
            break;
        case 5:
            state = DISPATCHING;
            break;
        case 6:
            state = WAIT_CONFIRM;
            break;
        case 7:
            state = SERVICE_FINISHED_EVALUATE;
            break;
        case 8:
            state = SERVICE_FINISHED01;
            break;
        case 9:
            state = SERVICE_FINISHED02;
            break;
        case 10:
            state = CLOSED;
            break;
        }
        
        return state;
    }
    
    /**
     * All three finished states share one label. A null argument throws NullPointerException,
     * because a switch on an enum dereferences its value.
     */
    public static String message(OrderState code){
        String message = "";
        switch (code) {
        case WAIT_PAY:
            message = "待支付";
            break;
        case WAIT_PICK_ORDER:
            message = "待接单";
            break;
        case SERVICING:
            message = "服务中";
            break;
        case DISPATCHING:
            message = "配送中";
            break;
        case WAIT_CONFIRM:
            message = "待确认";
            break;
        case SERVICE_FINISHED_EVALUATE:
            message = "服务完成";
            break;
        case SERVICE_FINISHED01:
            message = "服务完成";
            break;
        case SERVICE_FINISHED02:
            message = "服务完成";
            break;
        case CLOSED:
            message = "已关闭";
            break;
        default:
            break;
        }
        return message;
    }
}
