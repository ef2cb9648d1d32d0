/*
 * Drives the example application through MockMvc to check the library's sign-in pieces end to end.
 * These cover token checks against ofa-admin, Feign token handling, the system log aspect, request
 * signing, repeat-commit guards, XSS escaping, upload type checks, the Sharding transaction type,
 * an encrypted column and the Redis helpers. What the application sent to ofa-admin is read back
 * from its /__stub/records list through records() and userLog(). Unique isbn and key values from
 * System.nanoTime() or UUIDs keep runs apart, and tests that change shared settings or holders
 * restore them in finally blocks.
 */
package cn.com.elbera.ofa.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.com.elbera.ofa.common.annotaions.SysLog;
import cn.com.elbera.ofa.common.aop.SysLogAspect;
import cn.com.elbera.ofa.common.model.dto.UserInfoDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.utils.FeignUuidHolder;
import cn.com.elbera.ofa.common.utils.MD5Utils;
import cn.com.elbera.ofa.common.utils.OfaProperties;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.SubsystemAuthFailInAdminRealmHolder;
import cn.com.elbera.ofa.common.utils.sm.SecurityUtils;
import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.SM2;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.shardingsphere.transaction.core.TransactionType;
import org.apache.shardingsphere.transaction.core.TransactionTypeHolder;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPart;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The sign-in filters, aspects, column encryption and Redis helpers through the example's Shiro
 * set-up and SigninController, against the ofa-admin stand-in and Redis.
 */
@SpringBootTest
@AutoConfigureMockMvc
class SigninExampleTest {

    /** The stand-in's user token that is an unsigned JWT whose "data" claim holds userId 1 (admin). */
    private static final String JWT = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJkYXRhIjoie1widXNlcklkXCI6MX0ifQ.";

    /**
     * This value is expected in the feign-token header; any other value is answered with HTTP 401.
     */
    private static final String FEIGN_TOKEN = "ofa-local-feign-token";

    /**
     * A fresh SM2 key pair is made per run. Its public key is registered below so that the
     * application verifies what sign() produces.
     */
    private static final SM2 SIGNER = SmUtil.sm2();

    @DynamicPropertySource
    static void publicKey(DynamicPropertyRegistry registry) {
        // Registered before the context starts, the uncompressed public point is hex-encoded as
        // the configured verification key.
        registry.add("ofa.common.apiSignVerify.publicKey", () -> HexUtil.encodeHexStr(SIGNER.getQ(false)));
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private OfaProperties ofaProperties;

    @Autowired
    private ExampleReaderMapper readerMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private SysLogAspect sysLogAspect;

    @Value("${spring.cloud.discovery.client.simple.instances.ofa-admin[0].uri}")
    private String ofaAdmin;

    @Test
    void signInChecksTheTokenWithOfaAdminAndGivesTheAdminNameItsRole() throws Exception {
        mvc.perform(get("/signin/me").header("OFA-TOKEN", JWT))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.userName").value("admin"));
        // Proves the token was checked remotely: ofa-admin recorded a checkOfaToken query carrying
        // this exact token, and the permission list was fetched.
        assertFalse(records("/open-api/checkOfaToken", r -> JWT.equals(r.getJSONObject("query").getString("token"))).isEmpty());
        assertFalse(records("/admin/ofaPermission/all", r -> true).isEmpty());

        String adminName = ofaProperties.getAdminName();
        // Under another admin name the same user no longer gets the admin role, so /signin/me
        // answers 403. The finally block restores the shared property for other tests.
        ofaProperties.setAdminName("root");
        try {
            mvc.perform(get("/signin/me").header("OFA-TOKEN", JWT)).andExpect(status().isForbidden());
        } finally {
            ofaProperties.setAdminName(adminName);
        }
    }

    @Test
    void wrongOrMissingTokenIsRefused() throws Exception {
        mvc.perform(get("/signin/me").header("OFA-TOKEN", "wrong-token"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.code").value("401"));
        mvc.perform(get("/signin/me")).andExpect(status().isUnauthorized());
        // A subsystem code that AdminRealm keeps from ofa-admin goes out in the body with HTTP 200.
        SubsystemAuthFailInAdminRealmHolder.set(new RestData<>(11072, "subsystem not authorised"));
        mvc.perform(get("/signin/me").header("OFA-TOKEN", "wrong-token"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("11072"));
        assertNull(SubsystemAuthFailInAdminRealmHolder.get());
    }

    @Test
    void feignCallsNeedTheFeignTokenAndReuseTheCachedUser() throws Exception {
        String uuid = UUID.randomUUID().toString();
        UserInfoDto cached = new UserInfoDto();
        cached.setId(7L);
        cached.setUserName("cached");
        // The user cached under FEIGN_USER:<uuid> is what the Feign call should reuse instead of
        // having ofa-admin check the token.
        RedisUtil.putValue("FEIGN_USER:" + uuid, cached, 1, TimeUnit.MINUTES);
        // Set by the calling side; JWTFilter drops that call's cached user when the request ends.
        FeignUuidHolder.set(uuid);
        try {
            mvc.perform(get("/signin/feign").header("feign-token", FEIGN_TOKEN).header("OFA-TOKEN", uuid).header("feign-uuid", uuid))
                    .andExpect(jsonPath("$.data.userName").value("cached"));
        } finally {
            // The uuid is always removed so it cannot carry over into later requests.
            FeignUuidHolder.remove();
        }
        // After the request the cached entry is gone, and no checkOfaToken call was ever made with
        // the uuid as the token.
        assertFalse(RedisUtil.hasKey("FEIGN_USER:" + uuid));
        assertTrue(records("/open-api/checkOfaToken", r -> uuid.equals(r.getJSONObject("query").getString("token"))).isEmpty());

        // A Feign token without a uuid passes, but the call carries no user, so data is absent.
        mvc.perform(get("/signin/feign").header("feign-token", FEIGN_TOKEN))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").doesNotExist());
        // A user token without the Feign token gets error code 10015 in the body instead of the
        // user.
        mvc.perform(get("/signin/feign").header("OFA-TOKEN", JWT)).andExpect(jsonPath("$.code").value(10015));
        // A wrong feign-token value is refused with HTTP 401.
        mvc.perform(get("/signin/feign").header("feign-token", "wrong")).andExpect(status().isUnauthorized());
    }

    @Test
    void sysLogIsSentWithIpAndTheUserOfAGivenToken() throws Exception {
        String isbn = "isbn-" + System.nanoTime();
        mvc.perform(post("/signin/open/log").param("isbn", isbn).header("OFA-TOKEN", "ofa-admin-token")
                .header("x-forwarded-for", "10.1.2.3, 10.0.0.1")).andExpect(jsonPath("$.data.userName").value("admin"));
        mvc.perform(post("/signin/open/log").param("isbn", isbn + "-anonymous"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").doesNotExist());

        JSONObject log = userLog("查看图书 " + isbn);
        assertEquals("10.1.2.3", log.getString("reqIp"));
        assertEquals("admin", log.getString("userName"));
        assertEquals("signin", log.getString("module"));
        JSONObject anonymous = userLog("查看图书 " + isbn + "-anonymous");
        assertEquals("127.0.0.1", anonymous.getString("reqIp"));
        assertNull(anonymous.get("userName"));
    }

    /** A method whose log text reads a property of its argument. */
    public static class Reading {
        /**
         * The SpEL expression reads userName of the argument, which cannot be worked out when read
         * is called with null.
         */
        @SysLog("借阅 #{#reader.userName}")
        public String read(UserInfoDto reader) {
            return "read";
        }
    }

    @Test
    void aLogTextThatCannotBeWorkedOutStillLetsTheMethodRun() {
        // A manual AspectJ proxy applies the application's SysLogAspect to an object that is not a
        // Spring bean.
        AspectJProxyFactory factory = new AspectJProxyFactory(new Reading());
        factory.addAspect(sysLogAspect);
        // Binds a mock request to the thread for the call and unbinds it in finally, so other
        // tests on this thread start without one.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            // Null makes the log text's expression fail, yet the call must still return the
            // method's own result.
            assertEquals("read", factory.<Reading>getProxy().read(null));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void signedCallIsRefusedWhenTamperedStaleReplayedOrUnsigned() throws Exception {
        String isbn = "isbn-" + System.nanoTime();
        long now = System.currentTimeMillis();
        String signature = sign(isbn, now);
        // The extra note parameter lies outside the signed text and does not break the signature.
        mvc.perform(signed(isbn, now, signature).param("note", "not signed")).andExpect(jsonPath("$.data").value(isbn));

        // Sending the same timestamp and signature again is refused as a repeated request.
        mvc.perform(signed(isbn, now, signature)).andExpect(jsonPath("$.desc").value("发起重复请求"));
        // 61 s back is one second past the one-minute window; the request is signed properly, so
        // only its age can fail it.
        long stale = now - 61_000;
        mvc.perform(signed(isbn, stale, sign(isbn, stale))).andExpect(jsonPath("$.desc").value("请求超过一分钟"));
        // The sent isbn differs from the signed one by a trailing 0, so the signature no longer
        // matches.
        mvc.perform(signed(isbn + "0", now, sign(isbn, now))).andExpect(jsonPath("$.desc").value("签名验证失败"));
        // With no signature headers at all, the call is refused with code -1 for the missing
        // timestamp.
        mvc.perform(post("/signin/open/signed").param("isbn", isbn).param("title", "t"))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.desc").value("请求头缺失签名时间戳"));
    }

    @Test
    void repeatedCommitIsRefused() throws Exception {
        String isbn = "isbn-" + System.nanoTime();
        mvc.perform(post("/signin/open/commit").param("isbn", isbn)).andExpect(jsonPath("$.code").value(200));
        mvc.perform(post("/signin/open/commit").param("isbn", isbn))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.desc").value("重复提交！"));
    }

    @Test
    void identicalSignedCallsOrCommitsSentAtOnceGoThroughOnce() throws Exception {
        String isbn = "isbn-" + System.nanoTime();
        long now = System.currentTimeMillis();
        String signature = sign(isbn, now);
        // Eight identical signed requests are released together, and exactly one reply may carry
        // the isbn while the rest are refused as repeats.
        assertEquals(1, atOnce(() -> mvc.perform(signed(isbn, now, signature))).stream().filter(r -> r.contains("\"data\":\"" + isbn)).count());
        // The same holds for commits: exactly one of eight gets code 200.
        assertEquals(1, atOnce(() -> mvc.perform(post("/signin/open/commit").param("isbn", isbn))).stream().filter(r -> r.contains("\"code\":200")).count());
    }

    @Test
    void xssEscapeEscapesTheArguments() throws Exception {
        // The angle brackets and quotes must come back as HTML entities in the echoed argument.
        mvc.perform(post("/signin/open/comment").param("text", "<b>\"x\"</b>"))
                .andExpect(jsonPath("$.data").value("&lt;b&gt;&quot;x&quot;&lt;/b&gt;"));
    }

    @Test
    void fileOfAnotherTypeIsRefused() throws Exception {
        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        // An upper-case .PDF name is accepted and echoed back, while run.exe gets code 10037
        // instead.
        mvc.perform(multipart("/signin/open/upload").part(new MockPart("file", "Scan.PDF", content)))
                .andExpect(jsonPath("$.data").value("Scan.PDF"));
        mvc.perform(multipart("/signin/open/upload").part(new MockPart("file", "run.exe", content)))
                .andExpect(jsonPath("$.code").value(10037));
    }

    @Test
    void globalTransactionUsesShardingBase() throws Exception {
        // Inside the call the transaction type is BASE. Afterwards the holder reads LOCAL again,
        // so the setting does not outlive the request.
        mvc.perform(post("/signin/open/tx")).andExpect(jsonPath("$.data").value("BASE"));
        assertEquals(TransactionType.LOCAL, TransactionTypeHolder.get());
    }

    @Test
    void encryptColumnIsStoredEncryptedAndReadInClear() {
        ExampleReader reader = new ExampleReader().setName("张三").setPhone("13800138000");
        readerMapper.insert(reader);
        // After the insert the entity's phone is still in clear text, even though the stored
        // column is encrypted.
        assertEquals("13800138000", reader.getPhone());
        // The row holds SM4 ciphertext under ExampleReader.PHONE_KEY, and selectById decrypts it
        // again.
        assertEquals(SecurityUtils.sm4Encrypt("13800138000", ExampleReader.PHONE_KEY),
                jdbcTemplate.queryForObject("SELECT PHONE FROM EXAMPLE_READER WHERE ID = ?", String.class, reader.getId()));
        assertEquals("13800138000", readerMapper.selectById(reader.getId()).getPhone());
    }

    @Test
    void redisUtilWorksOverRedisConfigTemplate() throws Exception {
        // RedisUtil must use the same StringRedisTemplate bean that the context built.
        assertSame(stringRedisTemplate, RedisUtil.getStringRedisTemplate());
        String key = "example:test:" + UUID.randomUUID();
        RedisUtil.putValue(key, Arrays.asList("a", "b"), 1, TimeUnit.MINUTES);
        assertEquals(Arrays.asList("a", "b"), RedisUtil.getListValue(key, String.class));
        // A positive TTL proves the one-minute expiry was set.
        assertTrue(RedisUtil.getExpire(key, TimeUnit.SECONDS) > 0);
        RedisUtil.delete(key);
        assertFalse(RedisUtil.hasKey(key));

        // The lease runs out and another thread takes the lock: the first holder's unLook leaves it.
        assertTrue(RedisUtil.look(key, 60));
        // Deleting the key has the same effect as the lease expiring, which leaves the lock free
        // for the other thread.
        RedisUtil.delete(key);
        ExecutorService other = Executors.newSingleThreadExecutor();
        assertTrue(other.submit(() -> RedisUtil.look(key, 60)).get());
        // The first thread's unLook must not remove a lock that another thread now holds, so the
        // key survives.
        RedisUtil.unLook(key);
        assertTrue(RedisUtil.hasKey(key));
        // Only the holding thread's unLook releases the lock.
        other.submit(() -> RedisUtil.unLook(key)).get();
        other.shutdown();
        assertFalse(RedisUtil.hasKey(key));
    }

    /** Signs like a caller: SM2 over the upper-case MD5 of "isbn=..&title=..&signTimestamp=..". */
    private String sign(String isbn, long timestamp) {
        // This must use the same title that signed() sends, or the application's check fails.
        String text = "isbn=" + isbn + "&title=红楼梦&signTimestamp=" + timestamp;
        byte[] digest = MD5Utils.md5Hex(text, "UTF-8").toUpperCase().getBytes(StandardCharsets.UTF_8);
        // The signature is hex-encoded for the signature header.
        return HexUtil.encodeHexStr(SIGNER.sign(digest));
    }

    private MockHttpServletRequestBuilder signed(String isbn, long timestamp, String signature) {
        return post("/signin/open/signed").param("isbn", isbn).param("title", "红楼梦")
                .header("signTimestamp", timestamp).header("signature", signature);
    }

    /** Sends the request from eight threads at once and gives the reply bodies. */
    private List<String> atOnce(Callable<ResultActions> request) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<String>> replies = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            replies.add(pool.submit(() -> {
                // Every task waits on the latch, so all eight requests start as close together as
                // possible once countDown is called.
                start.await();
                return request.call().andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            }));
        }
        start.countDown();
        List<String> bodies = new ArrayList<>();
        for (Future<String> reply : replies) {
            // Waits for each reply in submission order; an exception inside a task is rethrown
            // here as ExecutionException.
            bodies.add(reply.get());
        }
        pool.shutdown();
        return bodies;
    }

    private List<JSONObject> records(String path, Predicate<JSONObject> filter) {
        // Fetches every request ofa-admin recorded and keeps those with the given path that also
        // pass the filter.
        return JSON.parseArray(HttpUtil.get(ofaAdmin + "/__stub/records"), JSONObject.class).stream()
                .filter(r -> path.equals(r.getString("path")) && filter.test(r)).collect(Collectors.toList());
    }

    private JSONObject userLog(String content) {
        // jsonContent is itself a JSON string, so matching its quoted content field finds the
        // single log of this call. The topic tag then shows the log went out as a log message.
        List<JSONObject> logs = records("/admin/ofaUser/userLog",
                r -> String.valueOf(r.getJSONObject("body").getString("jsonContent")).contains("\"content\":\"" + content + "\""));
        assertEquals(1, logs.size());
        assertEquals("ofa-es-topic:log", logs.get(0).getJSONObject("body").getString("topicTag"));
        return JSON.parseObject(logs.get(0).getJSONObject("body").getString("jsonContent"));
    }
}
