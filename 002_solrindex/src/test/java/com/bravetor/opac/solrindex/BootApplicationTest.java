/*
 * Starts the whole Spring Boot application with MockMvc and checks two endpoints. The open probe
 * must answer JSON with code 200 and desc 操作成功, and the admin index page must be served by
 * forwarding to its list view. A failure here points at context startup rather than at any single
 * feature.
 */
package com.bravetor.opac.solrindex;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The whole service context (001 beans included) starts on the H2 stand-in.
 */
@SpringBootTest
@AutoConfigureMockMvc
class BootApplicationTest {

    @Autowired
    MockMvc mvc;

    @Test
    void startsAndAnswersTheProbe() throws Exception {
        mvc.perform(get("/open-api/probe")).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.desc").value("操作成功"));
        mvc.perform(get("/admin/index")).andExpect(forwardedUrl("/admin/index/list.html"));
    }
}
