/*
 * Drives SsoInterceptor.preHandle through the pass helper, which builds a fresh interceptor that
 * excludes "/public" and a mock GET request carrying the given header values. The tests check four
 * things: a valid login fills SessionLocal and afterCompletion clears it; missing, bad or zero ids
 * throw TimeoutException; excluded URIs pass; and NotSSo handlers and static resources pass.
 */
package com.we.sso.client.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.we.core.common.exception.impl.TimeoutException;
import com.we.sso.client.annotation.NotSSo;
import com.we.sso.client.util.SessionLocal;

import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.HttpRequestHandler;
import org.springframework.web.method.HandlerMethod;

public class SsoInterceptorTest {

    /**
     * Has no NotSSo, so it serves as the handler that requires login.
     */
    public void me() {
    }

    @NotSSo
    public void open() {
    }

    @NotSSo
    public static class OpenController {
        public void any() {
        }
    }

    /**
     * Ids are positional: the first goes into zhl-user-id and the second into zhl-app-id. A third
     * id would overrun the names array.
     */
    private boolean pass(String uri, Object handler, String... ids) throws Exception {
        SsoInterceptor interceptor = new SsoInterceptor();
        interceptor.setExcludes(Collections.singletonList("/public"));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        String[] names = {"zhl-user-id", "zhl-app-id"};
        for (int i = 0; i < ids.length; i++) {
            request.addHeader(names[i], ids[i]);
        }
        return interceptor.preHandle(request, null, handler);
    }

    @Test
    public void logsInFromHeaders() throws Exception {
        assertTrue(pass("/me", new HandlerMethod(this, "me"), "7", "3"));
        assertEquals(7, SessionLocal.getUser().getId());
        assertEquals(3, SessionLocal.getUser().getAppId());
        // A different interceptor instance clears the user, so the login state lives in
        // SessionLocal, not in the interceptor.
        new SsoInterceptor().afterCompletion(null, null, null, null);
        assertEquals(null, SessionLocal.getUser());
    }

    @Test
    public void rejectsMissingBadOrZeroIds() throws Exception {
        // The three cases are a missing app id header, a non-numeric user id, and an app id of
        // zero.
        for (String[] ids : new String[][] {{"7"}, {"abc", "3"}, {"7", "0"}}) {
            try {
                pass("/me", new HandlerMethod(this, "me"), ids);
                fail();
            } catch (TimeoutException e) {
                assertEquals(SsoInterceptor.ERROR_MSG, e.getMessage());
            }
        }
    }

    @Test
    public void passesExcludedUri() throws Exception {
        // No headers are sent, so "/public/a" passes only because it starts with the excluded
        // "/public".
        assertTrue(pass("/public/a", new HandlerMethod(this, "me")));
    }

    @Test
    public void passesNotSSoClassOrMethod() throws Exception {
        assertTrue(pass("/any", new HandlerMethod(new OpenController(), "any")));
        assertTrue(pass("/open", new HandlerMethod(this, "open")));
    }

    @Test
    public void passesStaticResources() throws Exception {
        // Neither request sends headers: the first is a .css under /static with a HandlerMethod,
        // and the second has a handler that is not a HandlerMethod.
        assertTrue(pass("/static/a.css", new HandlerMethod(this, "me")));
        assertTrue(pass("/a.css", (HttpRequestHandler) (request, response) -> { }));
    }
}
