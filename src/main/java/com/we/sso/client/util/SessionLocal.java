/*
 * Keeps the current request's user in a per-thread slot, filled by SsoInterceptor and read via
 * getUser.
 */
package com.we.sso.client.util;

import com.we.sso.client.dto.CurrentUserDto;

public class SessionLocal {

    private static ThreadLocal<CurrentUserDto> local = new ThreadLocal<>();

    public static void setUser(CurrentUserDto user) {
        local.set(user);
    }

    public static CurrentUserDto getUser() {
        return local.get();
    }
}
