/*
 * An unchecked exception that carries only a message, so callers do not have to declare or catch
 * it.
 */
package com.vellelor.app.cookbook.exception;

/**
 * 基础库的运行时异常，例如把不支持的值转换成枚举时抛出
 */
public class VelleLorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public VelleLorException(String message) {
        super(message);
    }
}
