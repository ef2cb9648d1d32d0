/*
 * Runs the index jobs end to end against the database and a live Solr core. Full, incremental and
 * retry runs are started through the admin endpoints, and the quartz jobs are called directly.
 * Each test then checks the per-record detail rows, the run row and the Solr documents. Runs
 * started over HTTP are asynchronous, so finishedRun polls for them. Tests share static state,
 * namely throttle entries in two caches and HoldingFilterAspect.optionsMap, which clean and
 * unblock reset around every test. Solr documents from a test are those with opTime_dt not before
 * start.
 */
package com.bravetor.opac.solrindex;

import static com.bravetor.opac.solrindex.utils.BookIndexerTest.marc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.bravetor.opac.solrindex.aspect.HoldingFilterAspect;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.quartz.IndexAllJob;
import com.bravetor.opac.solrindex.quartz.IndexIncrementJob;
import com.bravetor.opac.solrindex.service.IHoldingService;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The index jobs end to end on the H2 stand-in and the Solr core of stubs/solr. Records, runs and
 * Solr documents use ids 1000-1999.
 */
@SpringBootTest
@AutoConfigureMockMvc
class IndexJobsTest {
    /**
     * Cache keys the create and increment endpoints use as throttle locks; evicting them lets the
     * next call through at once.
     */
    static final String CREATE = "LOCK:IndexServiceImpl:create", INCREMENT = "LOCK:IndexServiceImpl:increment";
    /**
     * Tables cleared before each test: a bare name is keyed by BOOKRECNO, and a TABLE:COLUMN entry
     * by the named column.
     */
    static final String[] MY_ROWS = {"BIBLIOS", "HOLDING", "SER_CHECK", "ACQ_ORDER", "P_MARC:MARCRECNO",
            "LOG_ACQ:DATA1", "LOG_SER:DATA1", "LOG_CIR:DATA1", "LOG_HOLD:DATA1", "OPAC_LOG_SOLR_SYNC_DETAIL:BIBLIO_ID",
            "OPAC_LOG_SOLR_SYNC:ID", "OPAC_SYSTEM_OPTIONS:ID"};

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired CacheManager cacheManager;
    @Autowired TransactionTemplate tx;
    @Autowired IHoldingService holdingService;
    @Autowired IOpacSystemOptionsService optionsService;
    @Autowired IndexAllJob indexAllJob;
    @Autowired IndexIncrementJob indexIncrementJob;
    @Value("${spring.data.solr.host}") String solrUrl;
    HttpSolrServer solr;
    Date start;

    @BeforeEach
    void clean() throws Exception {
        for (String t : MY_ROWS) {
            // Appending :BOOKRECNO gives every entry a key column. HOLDING becomes HOLDING and
            // BOOKRECNO, while LOG_ACQ:DATA1:BOOKRECNO keeps DATA1 and the extra part is ignored.
            String[] tc = (t + ":BOOKRECNO").split(":");
            jdbc.update("DELETE FROM " + tc[0] + " WHERE " + tc[1] + " BETWEEN 1000 AND 1999");
        }
        solr = new HttpSolrServer(solrUrl);
        // Rounded down to the whole second, so a time stored without milliseconds in the same
        // second still counts as not before start.
        start = new Date(System.currentTimeMillis() / 1000 * 1000);
        // Done before each test as well, so the first call of a test is not refused by a lock left
        // from earlier.
        unblock();
    }

    @AfterEach
    void unblock() {
        cacheManager.getCache("loginDefaetWaitTime").evict(CREATE);
        cacheManager.getCache("queryVisitCount").evict(INCREMENT);
        // Resets the library code that library() sets, so it does not carry over into later tests.
        HoldingFilterAspect.optionsMap = null;
    }

    /** The library code the holding filter reads */
    static void library(String code) {
        // The map is static, so it applies to every run until unblock clears it.
        HoldingFilterAspect.optionsMap = Collections.singletonMap("GLOBAL_LIBRARY_CODE", code);
    }

    void biblio(long id, String marc) {
        jdbc.update("INSERT INTO BIBLIOS (BOOKRECNO, MARCCONTENT, MARCFORMAT, BOOKTYPE, TITLE) VALUES (?, ?, 'CNMARC', 1, ?)", id, marc, "书" + id);
    }

    void log(String table, long id, Date regtime) {
        // Log tables carry the record id in DATA1 and the change time in REGTIME; incrementalIndex
        // shows runs selecting records by these times.
        jdbc.update("INSERT INTO " + table + " (DATA1, REGTIME) VALUES (?, ?)", id, regtime);
    }

    ResultActions call(String url, int code, Object data) throws Exception {
        // Success answers are checked on $.data; refusals and errors are checked on $.desc.
        return mvc.perform(get(url)).andExpect(jsonPath("$.code").value(code)).andExpect(jsonPath(code == 200 ? "$.data" : "$.desc").value(data));
    }

    void post(String url, Object body) throws Exception {
        mvc.perform(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(new ObjectMapper().writeValueAsString(body)))
                .andExpect(jsonPath("$.code").value(200));
    }

    static <T> T await(Supplier<T> value, Predicate<T> done) throws InterruptedException {
        // Polls every 200 ms for up to 60 s. fail always throws, and its generic return type lets
        // it stand as the result.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            T v = value.get();
            if (done.test(v)) {
                return v;
            }
        }
        return fail("timed out");
    }

    /** The latest run that holds a detail row of the record, once it is finished */
    Long finishedRun(long biblioId) throws InterruptedException {
        // The run is asynchronous, so this first waits for a detail row of the record to appear,
        // taking the newest run by MAX.
        Long batch = await(() -> jdbc.queryForObject("SELECT MAX(BATCH_ID) FROM OPAC_LOG_SOLR_SYNC_DETAIL WHERE BIBLIO_ID = ?", Long.class, biblioId), b -> b != null);
        // It then waits until the run row's remark says the run has finished.
        await(() -> jdbc.queryForObject("SELECT REMARK FROM OPAC_LOG_SOLR_SYNC WHERE ID = ?", String.class, batch), "程序运行完成"::equals);
        return batch;
    }

    /** The run's rows in 1000-1999 as {BIBLIO_ID=STATUS/RETRY_COUNT, ...}; a record read back late is indexed again */
    void assertRows(String regex, Long batch) {
        // A TreeMap orders the rows by id, so the text, e.g. {1001=SUCCESS/0, 1002=FAILED/4}, can
        // be matched by one regex.
        Map<Long, String> m = new TreeMap<>();
        jdbc.queryForList("SELECT BIBLIO_ID, STATUS, RETRY_COUNT FROM OPAC_LOG_SOLR_SYNC_DETAIL WHERE BATCH_ID = ? AND BIBLIO_ID BETWEEN 1000 AND 1999", batch)
                .forEach(r -> m.put(((Number) r.get("BIBLIO_ID")).longValue(), r.get("STATUS") + "/" + r.get("RETRY_COUNT")));
        assertTrue(m.toString().matches(regex), m.toString());
    }

    /** The documents sent since the test started */
    List<SolrDocument> solrDocs(String q) throws Exception {
        // Returns up to 50 hits. Documents stamped before start come from earlier tests or runs
        // and are left out.
        return solr.query(new SolrQuery(q).setRows(50)).getResults().stream()
                .filter(d -> !((Date) d.getFieldValue("opTime_dt")).before(start)).collect(Collectors.toList());
    }

    @Test
    void fullIndex() throws Exception {
        // Each string is a tag followed by |-separated subfields, code first, as the 200 field
        // shows in the stored marc checked at the end.
        String record = marc("001|CN-1001", "010|a978-7-02-000220-7", "200|a红楼梦|h1", "210|a北京|c人民文学出版社|d1996",
                "606|a长篇小说|y中国", "690|aI242.4", "701|a曹|b雪芹", "905|fI242.4/2");
        library("P1SXJ0351005");
        post("/biblios", new Biblios().setBookrecno(1001L).setMarccontent(record).setMarcformat("CNMARC").setBooktype(1).setTitle("红楼梦").setPubdate("1996"));
        // Unparseable MARC text: getMarc returns null for it, and the run records the failure
        // checked below.
        post("/biblios", new Biblios().setBookrecno(1002L).setMarccontent("not a marc record").setMarcformat("CNMARC").setBooktype(1));
        for (Holding h : new Holding[]{new Holding().setRecno(1001001L).setCurlib("0101"), new Holding().setRecno(1001002L).setCurlib("0102").setShelfno("A1")}) {
            // Two copies of 1001 in different current libraries; only the 0102 copy has a shelf
            // number.
            post("/holding", h.setBookrecno(1001L).setState(2).setBarcode("A" + h.getRecno()).setCallno("I242.4/1")
                    .setOrglib("0101").setOrglocal("ZK").setCurlocal("ZK").setCirtype("001").setIndate(new Date()));
        }
        jdbc.update("INSERT INTO SER_CHECK (BOOKRECNO, REGSTATE) VALUES (1001, 1)");
        // Index specs for CNMARC type 1. They are removed in finally so a failing test does not
        // leave them for other runs.
        jdbc.update("INSERT INTO P_MARC (MARCRECNO, MARCNAME, BOOKTYPE, AUTIDX, CLAIDX, CTRLIDX, ISBNIDX, PUBIDX, SUBIDX, TITIDX) "
                + "VALUES (1001, 'CNMARC', 1, '701$a', '690$a', '001', '010$a', '210$c', '606$a', '200$a')");
        try {
            call("/admin/index/create", 200, "索引创建任务已经提交");
            // The create lock lasts 180 seconds, so an immediate second call is refused.
            call("/admin/index/create", -1, "操作过于频繁，请3分钟后再试");
            Long batch = finishedRun(1001);
            // the bad record fails with its message, is retried past three times, and the rest is indexed
            assertRows("\\{1001=SUCCESS/\\d, 1002=FAILED/4}", batch);
            assertEquals("can not load marc for biblios: 1002",
                    jdbc.queryForObject("SELECT ERROR_MSG FROM OPAC_LOG_SOLR_SYNC_DETAIL WHERE BATCH_ID = ? AND BIBLIO_ID = 1002", String.class, batch));
            assertEquals("全量", jdbc.queryForObject("SELECT CHANNEL FROM OPAC_LOG_SOLR_SYNC WHERE ID = ?", String.class, batch));
        } finally {
            jdbc.update("DELETE FROM P_MARC WHERE MARCRECNO = 1001");
        }
        List<SolrDocument> docs = solrDocs("id:(1001 OR 1002)");
        assertEquals(1, docs.size());
        SolrDocument d = docs.get(0);
        // the 0101 copy without a shelf number is dropped by the holding filter
        assertEquals("[红楼梦] [雪芹 曹] [曹] [9787020002207, 702000220x] [人民文学出版社] [长篇小说] [i242.4] [cn1001] [i242.4/1, i242.4/2] [0102] [ZK#001] [1] y 中国 1996",
                Arrays.stream("title author_main author isbn publisher subject class ctrlno callno curlibcode cirrule sercheck hasholding nation pubdate_sort".split(" "))
                        .map(f -> String.valueOf(d.getFieldValue(f))).collect(Collectors.joining(" ")));
        assertTrue(d.getFieldValue("marc").toString().contains("200   $a红楼梦$h1"));
    }

    @Test
    void fullIndexOfEmptyBiblios() {
        // Rollback-only, so deleting every record is undone afterwards. The endpoint is called on
        // this thread before the rollback, so it sees the emptied table.
        tx.execute(status -> {
            status.setRollbackOnly();
            jdbc.update("DELETE FROM BIBLIOS");
            try {
                return call("/admin/index/create", -1, "请修改查询参数");
            } catch (Exception e) {
                // The callback cannot throw checked exceptions, so the one from call is wrapped.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void incrementalIndex() throws Exception {
        // old is two days back, before the date the run is given.
        Date now = new Date(), old = DateUtils.addDays(now, -2);
        // Records 1011 to 1015 each change today through a different source: LOG_ACQ, LOG_SER, a
        // HOLDING INDATE, LOG_CIR and LOG_HOLD. 1016 only has a HOLDING and a LOG_ACQ entry dated
        // two days back.
        for (long id = 1011; id <= 1016; id++) {
            biblio(id, marc("200|a书" + id));
        }
        log("LOG_ACQ", 1011, now);
        log("LOG_SER", 1012, now);
        jdbc.update("INSERT INTO HOLDING (RECNO, BOOKRECNO, STATE, INDATE) VALUES (1013001, 1013, 2, ?), (1016001, 1016, 2, ?)", now, old);
        log("LOG_CIR", 1014, now);
        log("LOG_HOLD", 1015, now);
        log("LOG_ACQ", 1016, old);
        String today = DateFormatUtils.format(now, "yyyy-MM-dd");

        // With no date, the request fails with the message DateUtils.parseDate gives for a null
        // date, and no run starts.
        call("/admin/index/increment", -1, "Date and Patterns must not be null");
        // A slash-separated date does not match the expected pattern, and the failure comes back
        // as the generic error text.
        call("/admin/index/increment?date=2024/01/01", -1, "系统出现异常，请稍后重试。");
        call("/admin/index/increment?date=" + today, 200, "索引创建任务已经提交");
        // The increment lock lasts 300 seconds, hence the 5-minute refusal.
        call("/admin/index/increment?date=" + today, -1, "操作过于频繁，请5分钟后再试");
        Long batch = finishedRun(1011);
        assertRows("\\{1011=SUCCESS/\\d, 1012=SUCCESS/\\d, 1013=SUCCESS/\\d, 1014=SUCCESS/\\d, 1015=SUCCESS/\\d}", batch);
        // The run row stores the channel and, in CREATE_BY, the query start as the date followed
        // by T00:00:00.
        assertEquals("增量 " + today + "T00:00:00", jdbc.queryForObject("SELECT CHANNEL || ' ' || CREATE_BY FROM OPAC_LOG_SOLR_SYNC WHERE ID = ?", String.class, batch));
        // 1016 is absent because its changes are older than the query date.
        assertEquals("[1011, 1012, 1013, 1014, 1015]", solrDocs("id:(1011 OR 1012 OR 1013 OR 1014 OR 1015 OR 1016)").stream()
                .map(d -> d.getFieldValue("id").toString()).sorted().collect(Collectors.toList()).toString());

        unblock();
        // After unblocking, a far-future date finds no changed records and is refused without
        // starting a run.
        call("/admin/index/increment?date=2999-01-01", -1, "没有需要索引的数据");
    }

    @Test
    void retryOfARun() throws Exception {
        biblio(1031, marc("200|a书1031"));
        biblio(1032, marc("200|a书1032"));
        // days 0 and 2 give document 1031 stamped now and document 1032 stamped two days ago.
        for (int days = 0; days <= 2; days += 2) {
            SolrInputDocument doc = new SolrInputDocument();
            doc.addField("id", 1031 + days / 2);
            doc.addField("opTime_dt", DateUtils.addDays(new Date(), -days));
            solr.add(doc);
        }
        solr.commit();
        // A run that stopped part way, its remark still showing a progress count.
        jdbc.update("INSERT INTO OPAC_LOG_SOLR_SYNC (ID, CHANNEL, REMARK) VALUES (1950, '全量', '索引创建已处理数据量：0')");
        // found in Solr; in Solr but older than a day; no biblio, retried three times; already done
        jdbc.update("INSERT INTO OPAC_LOG_SOLR_SYNC_DETAIL (ID, BATCH_ID, BIBLIO_ID, STATUS, RETRY_COUNT) VALUES "
                + "(1951, 1950, 1031, 'PENDING', 0), (1952, 1950, 1032, 'FAILED', 0), (1953, 1950, 1033, 'FAILED', 3), (1954, 1950, 1034, 'SUCCESS', 0)");

        // The retry answers only when it is done, so the rows are checked straight after without
        // polling.
        call("/admin/index/getPendingAndFailedRetry?batchId=1950", 200, "success");
        // 1031 is pending but recently in Solr, so it is marked SUCCESS without a retry. 1032 is
        // indexed again and its retry count goes up. 1033 has no record, goes from 3 to 4 and
        // stays FAILED.
        assertRows("\\{1031=SUCCESS/0, 1032=SUCCESS/[1-9], 1033=FAILED/4, 1034=SUCCESS/0}", 1950L);
        assertEquals("程序运行完成", jdbc.queryForObject("SELECT REMARK FROM OPAC_LOG_SOLR_SYNC WHERE ID = 1950", String.class));
        // The new title shows 1032 was indexed again; the seeded document had no title.
        assertEquals(Arrays.asList("书1032"), solrDocs("id:1032").get(0).getFieldValue("title"));
    }

    @Test
    void scheduledFullIndex() throws Exception {
        biblio(1042, marc("200|a书1042"));
        // Called directly, not through the endpoint; the run is then awaited like one started over
        // HTTP.
        indexAllJob.doJob();
        assertRows("\\{1042=SUCCESS/\\d}", finishedRun(1042));
    }

    @Test
    void scheduledIncrementalIndex() throws Exception {
        // Ten minutes back, in the form the option stores.
        String from = DateFormatUtils.format(DateUtils.addMinutes(new Date(), -10), "yyyy-MM-dd HH:mm:ss");
        // Updates the existing option or, if there is none, inserts one with an id inside the
        // cleaned range.
        if (jdbc.update("UPDATE OPAC_SYSTEM_OPTIONS SET OPTION_VALUE = ? WHERE OPTION_NAME = 'updateIndexQueryTime'", from) == 0) {
            jdbc.update("INSERT INTO OPAC_SYSTEM_OPTIONS (ID, OPTION_NAME, OPTION_VALUE) VALUES (1990, 'updateIndexQueryTime', ?)", from);
        }
        biblio(1041, marc("200|a书1041"));
        log("LOG_ACQ", 1041, new Date());

        indexIncrementJob.doJob();
        // Read without polling, so the test relies on doJob having finished the run by the time it
        // returns.
        Long batch = jdbc.queryForObject("SELECT MAX(BATCH_ID) FROM OPAC_LOG_SOLR_SYNC_DETAIL WHERE BIBLIO_ID = 1041", Long.class);
        assertRows("\\{1041=SUCCESS/\\d}", batch);
        // The run starts from the stored option time, written with a T between date and time.
        assertEquals(from.replace(' ', 'T'), jdbc.queryForObject("SELECT CREATE_BY FROM OPAC_LOG_SOLR_SYNC WHERE ID = ?", String.class, batch));
        List<String> moved = jdbc.queryForList("SELECT OPTION_VALUE FROM OPAC_SYSTEM_OPTIONS WHERE OPTION_NAME = 'updateIndexQueryTime'", String.class);
        // The option has been moved forward to at least the test start.
        assertTrue(!DateUtils.parseDate(moved.get(0), "yyyy-MM-dd HH:mm:ss").before(start), moved.toString());
    }

    @Test
    void blankQueryTimeIsFilledIn() {
        tx.execute(status -> {
            status.setRollbackOnly();
            jdbc.update("DELETE FROM OPAC_SYSTEM_OPTIONS WHERE OPTION_NAME = 'updateIndexQueryTime'");
            jdbc.update("INSERT INTO OPAC_SYSTEM_OPTIONS (ID, OPTION_NAME, OPTION_VALUE) VALUES (1991, 'updateIndexQueryTime', ' ')");
            // the blank row gets the time; a second call reads it back
            assertEquals(optionsService.getQueryTime(), optionsService.getQueryTime());
            // Exactly the blank row now holds a value; the > ' ' comparison skips rows that still
            // hold a single space.
            assertEquals("[1991]", jdbc.queryForList("SELECT ID FROM OPAC_SYSTEM_OPTIONS WHERE OPTION_NAME = 'updateIndexQueryTime' AND OPTION_VALUE > ' '", Long.class).toString());
            return null;
        });
    }

    @Test
    void throttleExpires() throws Exception {
        Ehcache create = (Ehcache) cacheManager.getCache("loginDefaetWaitTime").getNativeCache();
        Ehcache increment = (Ehcache) cacheManager.getCache("queryVisitCount").getNativeCache();
        // Lock lifetimes are 180 s for create and 300 s for increment, matching the 3 and 5
        // minutes in the refusal texts.
        assertEquals(180, create.getCacheConfiguration().getTimeToLiveSeconds());
        assertEquals(300, increment.getCacheConfiguration().getTimeToLiveSeconds());
        // a refused call does not prolong the block
        increment.put(new Element(INCREMENT, "LOCKED", 0, 1));
        call("/admin/index/increment?date=2999-01-01", -1, "操作过于频繁，请5分钟后再试");
        // Element(key, value, 0, 1) sets idle time 0 and a one-second lifetime. After 1.1 s the
        // lock is gone, and the call gets as far as the date check.
        Thread.sleep(1100);
        call("/admin/index/increment?date=2999-01-01", -1, "没有需要索引的数据");
    }

    @Test
    void holdingFilterAndOrderingBarcodes() {
        // Copies of 1051: a 0101 copy without a shelf number, a 0101 copy with one, and a 0102
        // copy without one.
        jdbc.update("INSERT INTO HOLDING (RECNO, BOOKRECNO, CURLIB, SHELFNO) VALUES (1051001, 1051, '0101', NULL), "
                + "(1051002, 1051, '0101', 'A3'), (1051003, 1051, '0102', NULL)");
        jdbc.update("INSERT INTO ACQ_ORDER (BOOKRECNO, BARCODE, STATE) VALUES (1051, 'A1051-1', 0), (1051, 'A1051-2', 1)");
        Supplier<String> recnos = () -> holdingService.getHoldingBybookrecnos(Collections.singletonList(1051L))
                .stream().map(Holding::getRecno).sorted().collect(Collectors.toList()).toString();
        library("P1SXJ0351005");
        // With this library code, 1051001, the 0101 copy lacking a shelf number, is filtered out;
        // the 0102 copy is kept even though it also lacks one.
        assertEquals("[1051002, 1051003]", recnos.get());
        // other libraries keep the 0101 copy without a shelf number
        library("P1ZJ0571001");
        assertEquals("[1051001, 1051002, 1051003]", recnos.get());
        List<String> ordering = holdingService.orderingBarcodes();
        // Of the two ACQ_ORDER rows, only the one in state 0 has its barcode listed.
        assertTrue(ordering.contains("A1051-1") && !ordering.contains("A1051-2"), ordering.toString());
    }
}
