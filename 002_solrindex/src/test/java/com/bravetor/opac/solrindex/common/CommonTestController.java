/*
 * Test endpoints that tests reach by path. /throw picks an exception by its path segment. /valid,
 * /bind, /param and /upload fail Spring's binding or validation when their inputs are missing. The
 * echo endpoints hand back their input unchanged, so a test compares what it sent with what
 * reached the handler after the filters.
 */
package com.bravetor.opac.solrindex.common;

import cn.com.elbera.ofa.common.exception.BaseException;
import cn.com.elbera.ofa.common.exception.I18nException;
import cn.com.elbera.ofa.common.exception.RestException;

import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Endpoints of the tests only: they throw what ControllerExceptionHandler maps and echo what the
 * XSS filter lets through. Under the scanned package, so every test context of the service has them.
 */
@RestController
@RequestMapping("/test/common")
public class CommonTestController {

    @GetMapping("/throw/{type}")
    public Object throwing(@PathVariable String type) {
        // Any type not listed, and an empty one, falls to the IllegalStateException below.
        switch (type) {
            case "rest": throw new RestException(3001, "10035");
            // The extra argument "x" fills the placeholder in the message, which tests read as
            // "…：x".
            case "i18n": throw new I18nException(3002, "10009", "x");
            case "base": throw new BaseException(3003, "10011");
            case "illegal": throw new IllegalArgumentException("bad argument");
            case "unauthenticated": throw new UnauthenticatedException("not signed in");
            // Tests expect a localised text in place of this message, while the unauthenticated
            // message above passes through unchanged.
            case "unauthorized": throw new UnauthorizedException("no permission");
            default: throw new IllegalStateException("boom");
        }
    }

    @PostMapping("/valid")
    public Form valid(@RequestBody @Valid Form form) {
        return form;
    }

    @GetMapping("/bind")
    public Form bind(@Valid Form form) {
        return form;
    }

    @GetMapping("/param")
    public String param(@RequestParam String name) {
        return name;
    }

    @PostMapping("/upload")
    public String upload(@RequestParam MultipartFile file) {
        return file.getOriginalFilename();
    }

    /**
     * Echo the parameters and the JSON body as the handler sees them; /raw/ is the tests' XSS
     * exclude pattern.
     */
    @RequestMapping("/echo")
    public Map<String, String> echo(@RequestParam Map<String, String> params) {
        // Spring fills a Map<String, String> with the first value of each parameter, so a repeated
        // name such as c=3000&c=3001 echoes only 3000.
        return params;
    }

    /**
     * Two paths on one handler: only /raw/echo-body matches the XSS exclude pattern, so the tests
     * can compare both.
     */
    @PostMapping({"/echo-body", "/raw/echo-body"})
    public Object echoBody(@RequestBody Object body) {
        return body;
    }

    @Data
    public static class Form {
        /**
         * The message holds a key, not text; tests expect it resolved to a localised text in the
         * reply.
         */
        @NotBlank(message = "10036")
        private String a;
        @NotBlank(message = "10042")
        private String b;
    }
}
