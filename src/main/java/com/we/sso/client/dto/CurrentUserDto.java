/*
 * Holds the numeric user and application ids of the requesting caller, one instance per request.
 */
package com.we.sso.client.dto;

import lombok.Data;

/**
 * sso的数据类
 */
@Data
public class CurrentUserDto {

    private long id;

    private long appId;

    public CurrentUserDto(long id, long appId) {
        this.id = id;
        this.appId = appId;
    }
}
