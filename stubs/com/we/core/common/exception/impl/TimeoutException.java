// 替身:厂商核心库的超时异常,无仓库提供
package com.we.core.common.exception.impl;

public class TimeoutException extends RuntimeException {

    public TimeoutException(String message) {
        super(message);
    }
}
