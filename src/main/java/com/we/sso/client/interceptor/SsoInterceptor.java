/*
 * Guards Spring MVC handler calls by requiring positive numeric user and app ids in request
 * headers. A request skips the check if its URL contains "static", its handler is an
 * HttpRequestHandler, its URI starts with an entry of excludes, or its controller class or method
 * carries NotSSo. Otherwise valid ids are placed in SessionLocal for the current thread, and
 * invalid or missing ones raise TimeoutException with ERROR_MSG. afterCompletion then clears the
 * thread-local value.
 */
package com.we.sso.client.interceptor;

import com.we.core.common.exception.impl.TimeoutException;
import com.we.sso.client.annotation.NotSSo;
import com.we.sso.client.dto.CurrentUserDto;
import com.we.sso.client.util.SessionLocal;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;

import org.springframework.web.HttpRequestHandler;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限控制的拦截器
 */

@Data
public class SsoInterceptor implements HandlerInterceptor {

    private static final long NOT_FIND_ID = 0L;

    private static final String PREFIX = "http://";

    public static final String ERROR_MSG = "您尚未登录,请先登录!";

    /**
     * 需要排除的请求uri
     */
    private List<String> excludes;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Matches anywhere in the full URL without the query string, so a host or path segment
        // such as "mystatic" also passes.
        if (request.getRequestURL().toString().indexOf("static") != -1) {
            return true;
        }
        if (handler instanceof HttpRequestHandler) {
            return true;
        }
        String requestURI = request.getRequestURI();
        if (isExclude(requestURI)) {
            return true;
        }
        // Only controller methods can carry NotSSo; other handler types fall through to the header
        // check.
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            if (handlerMethod.getBeanType().isAnnotationPresent(NotSSo.class)) {
                return true;
            }
            if (handlerMethod.getMethod().isAnnotationPresent(NotSSo.class)) {
                return true;
            }
        }
        String currentUserId = request.getHeader("zhl-user-id");
        String currentAppId = request.getHeader("zhl-app-id");
        if (!isValid(currentUserId, currentAppId)) {
            throw new TimeoutException(ERROR_MSG);
        }
        return true;
    }

    /**
     * 校验是否是一个用户
     */
    private boolean isValid(String currentUserId, String currentAppId) {
        boolean valid = false;
        if (currentUserId == null || currentAppId == null) {
            return valid;
        }
        // Non-numeric text such as "abc" makes parseLong throw, which the catch turns into false.
        long userId = NOT_FIND_ID;
        long appId = NOT_FIND_ID;
        try {
            userId = Long.parseLong(currentUserId);
            appId = Long.parseLong(currentAppId);
        } catch (Exception e) {
            return valid;
        }
        // Zero or negative ids, such as "0", parse fine but are rejected, and only accepted ids
        // reach SessionLocal.
        if (userId > NOT_FIND_ID && appId > NOT_FIND_ID) {
            SessionLocal.setUser(new CurrentUserDto(userId, appId));
            valid = true;
        }
        return valid;
    }

    /**
     * 判断请求地址是否是需要排除的请求
     */
    private boolean isExclude(String requestURI) {
        // Plain prefix match, so "/login" also exempts "/loginPage" and "/login/x".
        for (String exclude : excludes) {
            if (requestURI.startsWith(exclude)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Pooled request threads are reused, so the user is cleared here so that a later request
        // on the same thread cannot read it.
        SessionLocal.setUser(null);
    }

    private boolean isValid(Long userId) {
        return userId > NOT_FIND_ID;
    }
}
