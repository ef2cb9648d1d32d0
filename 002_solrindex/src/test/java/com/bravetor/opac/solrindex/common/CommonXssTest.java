/*
 * Starts the service on a random real port so its servlet filters run on actual HTTP traffic. The
 * XSS tests post form fields and JSON to the echo endpoints and compare the reply text exactly,
 * including GET and an excluded path that must come back untouched. The last test calls the
 * limited probe URL with two tokens, expecting one refused and one let through. Helpers json and
 * token build the request entities.
 */
package com.bravetor.opac.solrindex.common;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The service on a real port with XSS escaping on (exclude pattern /test/common/raw/**) and the
 * limited URL /open-api/probe.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "ofa.common.xss-config.enable=true", "ofa.common.xss-config.xss-exclude-urls=/test/common/raw/**",
        "ofa.common.limit-urls=/open-api/probe"})
class CommonXssTest {

    // Relative paths such as /test/common/echo resolve against the random port.
    @Autowired
    TestRestTemplate rest;

    @Test
    void postedParametersAndJsonAreEscapedOnce() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "<b>'x'</b>");
        // Escaping applies once: "<b>'x'</b>" becomes "&lt;b&gt;&#39;x&#39;&lt;/b&gt;", and the &
        // signs the escaping produced are not escaped again.
        assertThat(rest.postForObject("/test/common/echo", form, String.class)).isEqualTo("{\"name\":\"&lt;b&gt;&#39;x&#39;&lt;/b&gt;\"}");
        // Strings inside JSON arrays are escaped too ("&" becomes "&amp;"), while the number 1
        // stays a number.
        assertThat(rest.postForObject("/test/common/echo-body", json("{\"a\":\"<i>\",\"n\":[\"&\",1]}"), String.class))
                .isEqualTo("{\"a\":\"&lt;i&gt;\",\"n\":[\"&amp;\",1]}");
    }

    @Test
    void getAndExcludedUrlsAreNotEscaped() {
        // {v} is a URI template variable, so "<b>" is percent-encoded on the wire and arrives
        // decoded. GET parameters are expected back as sent.
        assertThat(rest.getForObject("/test/common/echo?name={v}", String.class, "<b>")).isEqualTo("{\"name\":\"<b>\"}");
        // This path matches the exclude pattern, so the body comes back as posted.
        assertThat(rest.postForObject("/test/common/raw/echo-body", json("{\"a\":\"<i>\"}"), String.class)).isEqualTo("{\"a\":\"<i>\"}");
    }

    @Test
    void limitedUrlRefusesTheTenantAuthorisationUser() {
        ResponseEntity<String> limited = rest.exchange("/open-api/probe", HttpMethod.GET, token("ofa-zuhushouquan-token"), String.class);
        // The refusal is a plain-text body "No permission", not the usual JSON code and desc.
        assertThat(limited.getStatusCodeValue()).isEqualTo(403);
        assertThat(limited.getBody()).isEqualTo("No permission");
        // Same URL with the admin token: the limit applies to the first token only.
        assertThat(rest.exchange("/open-api/probe", HttpMethod.GET, token("ofa-admin-token"), String.class).getStatusCodeValue()).isEqualTo(200);
    }

    // The JSON content type makes the echo endpoint read the body as JSON rather than as a form.
    private static HttpEntity<String> json(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new HttpEntity<>(body, headers);
    }

    // Sends no body, only the OFA-TOKEN header.
    private static HttpEntity<Void> token(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("OFA-TOKEN", token);
        return new HttpEntity<>(headers);
    }
}
