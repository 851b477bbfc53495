/*
 * Runs a Spring Boot web app that puts SsoInterceptor in front of every request except the /error
 * path. /me returns the user that SessionLocal holds for the current request, and /open is marked
 * NotSSo so it can be reached without logging in.
 */
package com.we.sso.example;

import com.we.sso.client.annotation.NotSSo;
import com.we.sso.client.dto.CurrentUserDto;
import com.we.sso.client.interceptor.SsoInterceptor;
import com.we.sso.client.util.SessionLocal;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册SsoInterceptor的示例应用
 */
@SpringBootApplication
@RestController
public class ExampleApplication implements WebMvcConfigurer {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        SsoInterceptor interceptor = new SsoInterceptor();
        // Excluding /error lets Spring Boot's error endpoint respond without login headers.
        interceptor.setExcludes(Arrays.asList("/error"));
        registry.addInterceptor(interceptor);
    }

    @GetMapping("/me")
    public CurrentUserDto me() {
        // Reads the user the interceptor stored from the zhl-user-id and zhl-app-id headers
        // earlier in the same request.
        return SessionLocal.getUser();
    }

    /**
     * The interceptor lets this handler through even when the headers are absent (see
     * passesNotSSoClassOrMethod).
     */
    @NotSSo
    @GetMapping("/open")
    public String open() {
        return "open";
    }
}
