/*
 * Drives the record REST endpoints end to end with MockMvc inside the full Spring Boot context,
 * and checks the reply envelope of code, desc and data. The helpers build on each other: call
 * sends a request with an optional JSON body, ok adds the checks for HTTP 200, code 200 and the
 * success text, and total reads data.total of a default page. Tests write rows with ids from 2001
 * to 2401 and remove them again, so counts taken at the start of a test still hold at its end.
 */
package com.bravetor.opac.solrindex.controller;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The record endpoints through the web layer on the H2 stand-in: page, detail, add, update and
 * batch delete, and the replies of ControllerExceptionHandler for what they cannot read.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RecordControllersTest {

    /**
     * This is the success text for a request without Accept-Language. errorReplies shows that an
     * English header turns it into "Success", so ok() only fits requests that send no language.
     */
    private static final String OK = "操作成功";

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * A null json sends neither Content-Type nor body, which is how errorReplies gets "Required
     * request body is missing". Any other string, malformed or not, goes out as application/json.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String json) throws Exception {
        return mvc.perform(json == null ? request : request.contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Failures mapped to code -1 also come back as HTTP 200 (the log updates, /biblios/abc), so
     * the code and desc checks tell success apart, not the status.
     */
    private ResultActions ok(MockHttpServletRequestBuilder request, String json) throws Exception {
        return call(request, json).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.desc").value(OK));
    }

    /**
     * total counts every row whatever the page size, so the default paging is enough here.
     */
    private int total(String path) throws Exception {
        String body = ok(get(path), null).andReturn().getResponse().getContentAsString();
        return JsonPath.<Integer>read(body, "$.data.total");
    }

    @Test
    void bibliosPageDetailAddUpdateDelete() throws Exception {
        int before = total("/biblios");
        for (int i = 1; i <= 3; i++) {
            // "200" + i gives bookrecno 2001, 2002 and 2003, and an add answers with empty data.
            ok(post("/biblios"), "{\"bookrecno\":200" + i + ",\"title\":\"T" + i + "\"}").andExpect(jsonPath("$.data").isEmpty());
        }
        int after = before + 3;
        // the page carries the count of all rows and only the rows of the asked page
        ok(get("/biblios").param("current", "1").param("size", "2"), null)
                .andExpect(jsonPath("$.data.total").value(after)).andExpect(jsonPath("$.data.records.length()").value(2));
        // With size 2 the last page is (after + 1) / 2. For example, after 5 gives page 3 with one
        // row, and after 6 gives page 3 with two rows.
        ok(get("/biblios").param("current", String.valueOf((after + 1) / 2)).param("size", "2"), null)
                .andExpect(jsonPath("$.data.pages").value((after + 1) / 2))
                .andExpect(jsonPath("$.data.records.length()").value(after % 2 == 0 ? 2 : 1));

        // the path id wins over the body's bookrecno
        ok(put("/biblios/2002"), "{\"bookrecno\":2003,\"title\":\"T2b\"}");
        ok(get("/biblios/2002"), null).andExpect(jsonPath("$.data.title").value("T2b"));
        // 2003 keeps T3, so the body's bookrecno 2003 did not choose the row that was updated.
        ok(get("/biblios/2003"), null).andExpect(jsonPath("$.data.title").value("T3"));

        ok(delete("/biblios"), "[2001,2002,2003]");
        ok(get("/biblios/2001"), null).andExpect(jsonPath("$.data").isEmpty());
        ok(get("/biblios"), null).andExpect(jsonPath("$.data.total").value(before));
    }

    @Test
    void holdingIsReadUpdatedAndDeletedByRecno() throws Exception {
        ok(post("/holding"), "{\"recno\":2101,\"bookrecno\":2001,\"barcode\":\"B2101\",\"singleprice\":12.5}");
        ok(get("/holding/2101"), null).andExpect(jsonPath("$.data.barcode").value("B2101"));
        // The path recno 2101 wins over the body's 2102. singleprice, absent from the body, stays
        // 12.5, as the next check shows.
        ok(put("/holding/2101"), "{\"recno\":2102,\"barcode\":\"B2101x\"}");
        ok(get("/holding/2101"), null).andExpect(jsonPath("$.data.barcode").value("B2101x"))
                .andExpect(jsonPath("$.data.singleprice").value(12.5));
        ok(get("/holding/2102"), null).andExpect(jsonPath("$.data").isEmpty());
        ok(delete("/holding"), "[2101]");
        ok(get("/holding/2101"), null).andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void syncRunAndDetailByTheirIds() throws Exception {
        // the run's id is INPUT: without one the insert fails on the NOT NULL key
        call(post("/opacLogSolrSync"), "{\"quantity\":5}").andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.desc").value("系统出现异常，请稍后重试。"));
        ok(post("/opacLogSolrSync"), "{\"id\":2201,\"quantity\":5,\"channel\":\"全量\"}");
        // The body's id 1 gives way to the path id 2201. quantity survives the update, and
        // createTime is filled although neither request sent it.
        ok(put("/opacLogSolrSync/2201"), "{\"id\":1,\"remark\":\"done\"}");
        ok(get("/opacLogSolrSync/2201"), null).andExpect(jsonPath("$.data.remark").value("done"))
                .andExpect(jsonPath("$.data.quantity").value(5)).andExpect(jsonPath("$.data.createTime").isNotEmpty());

        ok(post("/opacLogSolrSyncDetail"), "{\"id\":2301,\"batchId\":2201,\"biblioId\":2001,\"status\":\"PENDING\"}");
        ok(put("/opacLogSolrSyncDetail/2301"), "{\"status\":\"SUCCESS\",\"retryCount\":1}");
        ok(get("/opacLogSolrSyncDetail/2301"), null).andExpect(jsonPath("$.data.status").value("SUCCESS"))
                .andExpect(jsonPath("$.data.retryCount").value(1)).andExpect(jsonPath("$.data.batchId").value(2201));

        ok(delete("/opacLogSolrSyncDetail"), "[2301]");
        ok(delete("/opacLogSolrSync"), "[2201]");
        ok(get("/opacLogSolrSync/2201"), null).andExpect(jsonPath("$.data").isEmpty());
        ok(get("/opacLogSolrSyncDetail/2301"), null).andExpect(jsonPath("$.data").isEmpty());
    }

    /**
     * The log entities have no key: MyBatis-Plus writes the key column as "null", so by id nothing
     * is found or deleted, and an update cannot be built.
     */
    @Test
    void logTablesPageAndAddButHaveNoKey() throws Exception {
        // Each pair is an endpoint and its table; the table name serves only the SQL cleanup in
        // the finally block.
        String[][] logs = {{"/logAcq", "LOG_ACQ"}, {"/logCir", "LOG_CIR"}, {"/logHold", "LOG_HOLD"}, {"/logSer", "LOG_SER"}};
        try {
            for (String[] log : logs) {
                int before = total(log[0]);
                // data1 2401 marks the test row and is the column the cleanup deletes by; regtime
                // is in epoch milliseconds.
                ok(post(log[0]), "{\"logtype\":\"X\",\"data1\":2401,\"regtime\":1714557600000}");
                ok(get(log[0]).param("size", "100"), null).andExpect(jsonPath("$.data.total").value(before + 1));
                ok(get(log[0] + "/2401"), null).andExpect(jsonPath("$.data").isEmpty());
                call(put(log[0] + "/2401"), "{\"data2\":\"y\"}").andExpect(status().isOk())
                        .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.desc").value("系统出现异常，请稍后重试。"));
                // The delete reports success yet removes nothing, so the total that follows is
                // still before + 1.
                ok(delete(log[0]), "[2401]");
                ok(get(log[0]), null).andExpect(jsonPath("$.data.total").value(before + 1));
            }
        } finally {
            // This runs even when an assertion fails. It removes with JDBC the rows the endpoints
            // cannot delete, so later runs see the old counts.
            for (String[] log : logs) {
                jdbc.update("DELETE FROM " + log[1] + " WHERE DATA1 = 2401");
            }
        }
    }

    @Test
    void errorReplies() throws Exception {
        ok(get("/biblios/2999"), null).andExpect(jsonPath("$.data").isEmpty());
        // Only desc follows the language; code and data stay as they are.
        call(get("/biblios/2999").header("Accept-Language", "en"), null).andExpect(jsonPath("$.desc").value("Success"));

        // A body that is not JSON gives HTTP 400 and code 400, with desc starting with the
        // parser's "JSON parse error".
        call(post("/holding"), "{bad").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(400)).andExpect(jsonPath("$.desc").value(startsWith("JSON parse error")));
        call(delete("/biblios"), null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(400)).andExpect(jsonPath("$.desc").value("Required request body is missing"));
        call(get("/logSer").param("current", "abc"), null).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(400)).andExpect(jsonPath("$.desc").value(startsWith("Failed to convert")));
        // A non-numeric path id, unlike the query parameter above, ends in the generic reply: HTTP
        // 200 with code -1.
        call(get("/biblios/abc"), null).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.desc").value("系统出现异常，请稍后重试。"));
    }
}
