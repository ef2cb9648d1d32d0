/*
 * Runs the shared 001_common pieces inside this service with its default settings. Most tests
 * drive CommonTestController and the service's own list endpoints through MockMvc and compare the
 * HTTP status, code and desc of the JSON reply. The Feign test binds a request to the thread,
 * calls every client, then reads the headers those calls left at STAND_IN. The MyBatis-Plus test
 * registers a mapper for a scratch table and checks fill fields and optimistic locking. All tests
 * share one context, database and captured output, so each uses its own ids or tokens and clears
 * them again.
 */
package com.bravetor.opac.solrindex.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.anyOf;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.feign.ClientUserFeign;
import cn.com.elbera.ofa.common.feign.MailFeign;
import cn.com.elbera.ofa.common.feign.WechatMessageFeign;
import cn.com.elbera.ofa.common.model.dto.JavaMailDto;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.utils.UserInfoHolder;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The 001_common parts that run inside the service, with the service's default settings.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class CommonLibraryTest {

    /**
     * Returns a JSON array of recorded calls, each a map with a "headers" map. The Feign test
     * reads it after its calls to see what headers they carried.
     */
    static final String STAND_IN = "http://127.0.0.1:18100/__stub/records";

    @Autowired
    MockMvc mvc;

    @Test
    void probeAnswersAnyMethodInTheCallersLanguage() throws Exception {
        // A POST with Accept-Language en must still get 200 and the English success text. This
        // shows the probe answers a method other than GET.
        mvc.perform(post("/open-api/probe").header("Accept-Language", "en")).andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.desc").value("Success"));
    }

    @Test
    void exceptionsGetTheirCodeAndText() throws Exception {
        // Each case gives the request, the expected HTTP status, the code in the body, and the
        // desc in the body. For the thrown exceptions, the status stays 200 and only the code
        // tells of failure.
        expect(get("/test/common/throw/rest"), 200, 3001, "很抱歉, 只有管理员可以操作");
        expect(get("/test/common/throw/i18n"), 200, 3002, "请求缺少参数：x");
        expect(get("/test/common/throw/base"), 200, 3003, "正在执行中，请勿重复执行");
        // An IllegalArgumentException keeps its own message and gets code -1.
        expect(get("/test/common/throw/illegal"), 200, -1, "bad argument");
        // Only authentication and authorisation failures raise the HTTP status itself, to 401 and
        // 403.
        expect(get("/test/common/throw/unauthenticated"), 401, 401, "not signed in");
        expect(get("/test/common/throw/unauthorized"), 403, 403, "权限不足，请联系管理员授权");
        // An exception with no mapping of its own gets code -1 and a generic text in place of its
        // message "boom".
        expect(get("/test/common/throw/other"), 200, -1, "系统出现异常，请稍后重试。");
        // A missing required parameter gives 400. Its text names the parameter, here name.
        expect(get("/test/common/param"), 400, 400, "请求缺少参数：name");
        // An unsupported method is not answered with 405: the reply is 200, code -1, and Spring's
        // own message.
        expect(put("/test/common/param"), 200, -1, "Request method 'PUT' not supported");
        // A POST that is not multipart cannot supply the file parameter and gets 400 with an
        // upload-format text.
        expect(post("/test/common/upload"), 400, 400, "文件上传格式有误，请检查");
        // A JSON content type with no body at all fails before validation runs, with Spring's
        // missing-body message.
        expect(post("/test/common/valid").contentType(MediaType.APPLICATION_JSON), 400, 400, "Required request body is missing");
        // every failed field, joined with commas (in no fixed order)
        mvc.perform(post("/test/common/valid").contentType(MediaType.APPLICATION_JSON).content("{}")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.desc", anyOf(is("未选择上传文件,文件上传失败"), is("文件上传失败,未选择上传文件"))));
        // Only a is given, so only b fails validation and the desc holds b's message alone, with
        // no comma.
        expect(get("/test/common/bind").param("a", "1"), 400, 400, "文件上传失败");
    }

    /**
     * The same errors as above, with Accept-Language set; the code stays the same and only the
     * text changes with the language.
     */
    @Test
    void exceptionTextsFollowAcceptLanguage() throws Exception {
        expect(get("/test/common/throw/unauthorized").header("Accept-Language", "en-US,en;q=0.9"), 403, 403, "Permission denied, please ask the administrator for access");
        expect(get("/test/common/throw/rest").header("Accept-Language", "en"), 200, 3001, "Sorry, only an administrator can do this");
        expect(get("/test/common/param").header("Accept-Language", "en"), 400, 400, "Missing request parameter: name");
        // a language without texts gets the default (zh_CN) ones
        expect(get("/test/common/throw/base").header("Accept-Language", "fr"), 200, 3003, "正在执行中，请勿重复执行");
    }

    /**
     * Runs the request once and checks status, code and desc on that single result.
     */
    private void expect(MockHttpServletRequestBuilder request, int status, int code, String desc) throws Exception {
        ResultActions result = mvc.perform(request);
        result.andExpect(status().is(status)).andExpect(jsonPath("$.code").value(code)).andExpect(jsonPath("$.desc").value(desc));
    }

    @Autowired
    AdminFeign adminFeign;
    @Autowired
    ClientUserFeign clientUserFeign;
    @Autowired
    MailFeign mailFeign;
    @Autowired
    WechatMessageFeign wechatMessageFeign;

    @Test
    @SuppressWarnings("unchecked")
    void feignClientsReachTheStandInWithTheCallersHeaders() {
        // a token of this run only, to find its calls among those the stand-in has recorded
        String callerToken = "c3000-" + UUID.randomUUID();
        // A request made by hand, carrying the caller's token and language, for the Feign calls
        // below to pass on.
        MockHttpServletRequest caller = new MockHttpServletRequest();
        caller.addHeader("OFA-TOKEN", callerToken);
        caller.addHeader("Accept-Language", "en");
        // Binds the request to this thread as the current one. Without it the final check, that
        // all four calls carry the caller's OFA-TOKEN and Accept-Language, has no headers to
        // compare.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(caller));
        try {
            // Each assertion expects the answer of a reachable service: a user named admin, code
            // 200, and an open id matching union-1001.
            assertThat(adminFeign.checkOfaToken("ofa-admin-token").getData().getUserName()).isEqualTo("admin");
            assertThat(clientUserFeign.getUserInfo("tcc-client-token").getCode()).isEqualTo(200);
            assertThat(mailFeign.sendSimpleMailToMq(new JavaMailDto()).getCode()).isEqualTo(200);
            assertThat(wechatMessageFeign.getOpenIdByUnionId(1L, "union-1001", "ofa-admin-token").getData()).isEqualTo("openid-1001");
        } finally {
            // Clears the thread's request so it does not carry over into later tests that run on
            // the same thread.
            RequestContextHolder.resetRequestAttributes();
        }
        List<Map<String, Object>> records = new RestTemplate().getForObject(STAND_IN, List.class);
        // Keeps only the calls made with this run's token, so records left by earlier runs or
        // other tests are ignored.
        List<Map<String, Object>> headers = records.stream().map(r -> (Map<String, Object>) r.get("headers"))
                .filter(h -> callerToken.equals(h.get("OFA-TOKEN"))).collect(Collectors.toList());
        // Four matches means one recorded call per client method above. Each carries the fixed
        // feign-token and the caller's language, not a value of its own.
        assertThat(headers).hasSize(4).allSatisfy(h -> {
            assertThat(h.get("feign-token")).isEqualTo("ofa-local-feign-token");
            assertThat(h.get("Accept-Language")).isEqualTo("en");
        });
    }

    /**
     * With default settings print.request is off.
     */
    @Test
    void requestsAreLogged(CapturedOutput output) throws Exception {
        // Tomcat sets the servlet path of DispatcherServlet's "/" mapping to the whole path; MockMvc needs it told
        mvc.perform(get("/open-api/probe").servletPath("/open-api/probe").param("c3000", "1")).andExpect(status().isOk());
        // print.request is off: the path only, then the time taken
        assertThat(output.getOut()).contains("[request] [path]:/open-api/probe").contains("[response] [cost]:")
                .doesNotContain("c3000");
    }

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    SqlSessionTemplate sqlSession;

    @Test
    void everyListEndpointPages() throws Exception {
        // Deletes first so rows left by an interrupted run cannot break the insert on the primary
        // key.
        jdbc.update("DELETE FROM OPAC_LOG_SOLR_SYNC WHERE ID IN (3001, 3002)");
        jdbc.update("INSERT INTO OPAC_LOG_SOLR_SYNC (ID, QUANTITY) VALUES (3001, 1), (3002, 1)");
        // With size 1 the page holds one record. The total is compared with a live COUNT(*), so
        // other rows in the table do not break the check.
        mvc.perform(get("/opacLogSolrSync").param("size", "1")).andExpect(jsonPath("$.data.records.length()").value(1))
                .andExpect(jsonPath("$.data.total").value(jdbc.queryForObject("SELECT COUNT(*) FROM OPAC_LOG_SOLR_SYNC", Integer.class)));
        // These tables may hold any number of rows, even none, so only the echoed page number 2
        // and a numeric total are checked.
        for (String list : new String[]{"/biblios", "/holding", "/logAcq", "/logCir", "/logHold", "/logSer", "/opacLogSolrSyncDetail"}) {
            mvc.perform(get(list).param("size", "1").param("current", "2")).andExpect(jsonPath("$.data.current").value(2))
                    .andExpect(jsonPath("$.data.total").isNumber());
        }
        // Removes the two rows again so the table is as it was before the test.
        jdbc.update("DELETE FROM OPAC_LOG_SOLR_SYNC WHERE ID IN (3001, 3002)");
    }

    @Test
    void versionAndFillFieldsAreKept() {
        // Oracle-style column types. CREATE TABLE IF NOT EXISTS lets repeated runs in one database
        // reuse the table.
        jdbc.execute("CREATE TABLE IF NOT EXISTS TEST_C_VERSIONED (ID NUMBER(19) PRIMARY KEY, NAME VARCHAR2(50), VERSION NUMBER(10),"
                + " CREATE_BY VARCHAR2(50), UPDATE_BY VARCHAR2(50), ORG_ID NUMBER(19), ROOT_ORG_ID NUMBER(19), CREATE_TIME TIMESTAMP, UPDATE_TIME TIMESTAMP)");
        jdbc.update("DELETE FROM TEST_C_VERSIONED WHERE ID = 3001");
        // MyBatis rejects adding a mapper type it already knows. Since the context is shared, a
        // second run of this test must skip the add.
        if (!sqlSession.getConfiguration().hasMapper(VersionedMapper.class)) {
            sqlSession.getConfiguration().addMapper(VersionedMapper.class);
        }
        VersionedMapper mapper = sqlSession.getMapper(VersionedMapper.class);
        try {
            // The insert is expected to take CREATE_BY, UPDATE_BY, ORG_ID and ROOT_ORG_ID from the
            // user set here: c3000, 3000 and 3.
            UserInfoHolder.set(user("c3000", 3000L, 3L));
            mapper.insert(new Versioned().setId(3001L).setName("a").setVersion(1));
            Versioned saved = mapper.selectById(3001L);
            assertThat(saved).extracting(Versioned::getCreateBy, Versioned::getUpdateBy, Versioned::getOrgId, Versioned::getRootOrgId)
                    .containsExactly("c3000", "c3000", 3000L, 3L);
            // On insert both times are filled, and the test requires them to be equal.
            assertThat(saved.getCreateTime()).isNotNull().isEqualTo(saved.getUpdateTime());

            // A second user, now with no org ids; the org fields fill only on insert.
            UserInfoHolder.set(user("c3001", null, null));
            // The row holds version 1, so this update matches one row, writes name b, and raises
            // the version to 2.
            assertThat(mapper.updateById(new Versioned().setId(3001L).setName("b").setVersion(1))).isEqualTo(1);
            // the second writer still holds version 1
            assertThat(mapper.updateById(new Versioned().setId(3001L).setName("c").setVersion(1))).isZero();
            // Expected state: the name b from the first writer, version 2, CREATE_BY still c3000
            // since it fills only on insert, and UPDATE_BY now c3001.
            Versioned updated = mapper.selectById(3001L);
            assertThat(updated).extracting(Versioned::getName, Versioned::getVersion, Versioned::getCreateBy, Versioned::getUpdateBy)
                    .containsExactly("b", 2, "c3000", "c3001");
        } finally {
            // Clears the thread's user so later tests on this thread see none. The row is deleted
            // even when an assertion fails.
            UserInfoHolder.remove();
            jdbc.update("DELETE FROM TEST_C_VERSIONED WHERE ID = 3001");
        }
    }

    /**
     * Builds a user with only the fields the fill step reads in this test; everything else stays
     * unset.
     */
    private static UserInfoDto user(String userName, Long orgId, Long rootOrgId) {
        UserInfoDto user = new UserInfoDto();
        user.setUserName(userName);
        user.setOrgId(orgId);
        user.setRootOrgId(rootOrgId);
        return user;
    }

    /**
     * Registered by hand in versionAndFillFieldsAreKept, not found by scanning.
     */
    interface VersionedMapper extends BaseMapper<Versioned> {
    }

    /**
     * Entity for the scratch table. Chained accessors let setters return the object, as in new
     * Versioned().setId(3001L).setName("a").
     */
    @Data
    @Accessors(chain = true)
    @TableName("TEST_C_VERSIONED")
    public static class Versioned {
        @TableId("ID")
        private Long id;
        @TableField("NAME")
        private String name;
        /**
         * The test expects updateById to match on this value and raise it by one. An update that
         * brings a stale value changes 0 rows.
         */
        @Version
        @TableField("VERSION")
        private Integer version;
        /**
         * Fill for insert only: an update leaves this column as it was.
         */
        @TableField(value = "CREATE_BY", fill = FieldFill.INSERT)
        private String createBy;
        /**
         * Fill for insert and update: each update writes the current user again.
         */
        @TableField(value = "UPDATE_BY", fill = FieldFill.INSERT_UPDATE)
        private String updateBy;
        @TableField(value = "ORG_ID", fill = FieldFill.INSERT)
        private Long orgId;
        @TableField(value = "ROOT_ORG_ID", fill = FieldFill.INSERT)
        private Long rootOrgId;
        @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
        private Date createTime;
        @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
        private Date updateTime;
    }
}
