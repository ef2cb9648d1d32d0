/*
 * Builds Solr documents for bibliographic records and sends them to a Solr core in batches, then
 * checks which documents Solr reports back. index slices the record numbers into batches. For each
 * batch, three pools query biblios, holdings and serial checks in parallel, addBookIndexes turns
 * each record and its holdings and checks into one SolrInputDocument, and the batch is added with
 * a commit window. Each batch's ids are then verified asynchronously and written as pending,
 * success or failed sync details under the run's batchId, and progress goes into that run's
 * remark. After the last batch, index soft-commits, waits for every verification, calls
 * getPendingAndFailedRetry for the batch and marks the run complete.
 */
package com.bravetor.opac.solrindex.utils;

import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.solrindex.exception.MarcIndexException;
import com.bravetor.opac.solrindex.model.dto.MarcIndexItem;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.Biblios;
import com.bravetor.opac.solrindex.model.po.Holding;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;
import com.bravetor.opac.solrindex.model.po.SerCheck;
import com.bravetor.opac.solrindex.service.IBibliosService;
import com.bravetor.opac.solrindex.service.IHoldingService;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncDetailService;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncService;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;
import com.bravetor.opac.solrindex.service.IPMarcService;
import com.bravetor.opac.solrindex.service.ISerCheckService;
import com.bravetor.opac.solrindex.utils.Constants.LowerOrUpperCase;

import java.io.IOException;
import java.net.ConnectException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.ConcurrentUpdateSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.ModifiableSolrParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class BookIndexer {
    private static final Logger log = LoggerFactory.getLogger(BookIndexer.class);

    /**
     * Fallback Solr core URL, used by getSolrServer only when the spring.data.solr.host property
     * is absent.
     */
    private static String SOLR_URL = "http://127.0.0.1:8983/solr/biblio";
    /**
     * Batch size for index. Each slice of this many record numbers is queried, converted and added
     * to Solr together, and the progress remark counts in steps of this size.
     */
    private static int waitingToAddDocsNumber = 5000;

    /**
     * Static pools shared by every index call in the process, five threads each. So at most five
     * biblio, holding or serial-check queries of each kind run at once, and sqlThreadPool runs the
     * per-batch verification tasks.
     */
    private static ExecutorService bibThreadPool = Executors.newFixedThreadPool(5);
    private static ExecutorService holdThreadPool = Executors.newFixedThreadPool(5);
    private static ExecutorService serCheckThreadPool = Executors.newFixedThreadPool(5);
    private static ExecutorService sqlThreadPool = Executors.newFixedThreadPool(5);

    /**
     * Builds a new buffering update client on each call. The URL comes from the Spring
     * environment, falling back to SOLR_URL. The caller owns the client and must shut it down.
     */
    public static ConcurrentUpdateSolrServer getSolrServer(int threadCount) {
        ConcurrentUpdateSolrServer solrServer = null;
        try {
            Environment environment = SpringContextUtil.getApplicationContext().getEnvironment();
            String url = environment.getProperty("spring.data.solr.host", SOLR_URL);
            log.info("solr:"+ url);
            // 10000 is the capacity of the queue of pending updates and threadCount is the number
            // of sender threads. Updates are sent in the background, so a returned add does not
            // mean Solr has already received the documents.
            solrServer = new ConcurrentUpdateSolrServer(url, 10000, threadCount);
        } catch (Exception e) {
            // A failure is only logged, and the method then returns null to its caller.
            log.error("获取solr服务实例出错", e);
        }
        return solrServer;
    }

    /**
     * Full non-retry run on a fresh four-thread client. The client is closed afterwards.
     */
    public static void indexUpdated(List<Long> bookrecnoList, Long batchId) {
        SolrServer solrServer = getSolrServer(4);
        log.info("index Update item size: " + bookrecnoList.size());
        BookIndexer.index(solrServer, bookrecnoList, batchId, false);
        // Shutdown comes only after index returns. index itself waits for all verification tasks,
        // and those tasks still query this client.
        solrServer.shutdown();
        log.info("创建索引完成");
    }

    /**
     * Indexes every record number in bookrecnos under the sync run batchId. retry only changes the
     * remark text and is passed to the sync-detail service. The method returns once all batches
     * are added, committed and verified. It has no return value, and per-record failures are
     * written as sync details instead of being thrown.
     */
    public static void index(SolrServer solrServer, List<Long> bookrecnos, Long batchId, boolean retry) {
        // Loaded once per run and only read afterwards, by every batch and every parallel document
        // build below.
        MarcIndexParam marcIndexParam = SpringContextUtil.getBean(IPMarcService.class).getMarcIndexParam();
        Map<String, String> optionsMap = SpringContextUtil.getBean(IOpacSystemOptionsService.class).getOptionNameValueMap();
        List<String> orderingBarcodes =  SpringContextUtil.getBean(IHoldingService.class).orderingBarcodes();

        // 计算批次总数
        int batchCount = (bookrecnos.size() + waitingToAddDocsNumber - 1) / waitingToAddDocsNumber;
        // One future per batch, collected so the run can wait for all verifications after the
        // loop.
        List<CompletableFuture<Void>> verifications = new ArrayList<>();

        // 使用Stream进行迭代处理数据
        Stream.iterate(0, n -> n + 1)
                .limit(batchCount)
                .forEach(i -> {
                    Instant start = Instant.now();
                    // Batch i holds positions i*5000 up to (i+1)*5000. For example, 12001 ids give
                    // batchCount (12001+4999)/5000 = 3, with slices of 5000, 5000 and 2001. An
                    // empty list gives zero batches, but the commit and the final steps still run.
                    List<Long> batch = bookrecnos.stream()
                            .skip(i * waitingToAddDocsNumber)
                            .limit(waitingToAddDocsNumber)
                            .collect(Collectors.toList());
                    // batch is set to null at the end of each batch, so the async lambdas
                    // capture this effectively final copy instead. A duplicate bookrecno from the
                    // biblio query keeps the first row.
                    List<Long> batchBookrecnos = batch;
                    // 创建三个异步任务并行执行和查询
                    CompletableFuture<Map<Long, Biblios>> bibFuture = CompletableFuture.supplyAsync(() ->
                                    SpringContextUtil.getBean(IBibliosService.class)
                                            .getBibliosByIds(batchBookrecnos)
                                            .stream()
                                            .collect(Collectors.toMap(
                                                    Biblios::getBookrecno,
                                                    b -> b,
                                                    (existing, replacement) -> existing
                                            )),
                            bibThreadPool);

                    // groupingBy leaves out record numbers that have no holdings, so the lookup
                    // below uses getOrDefault with an empty list.
                    CompletableFuture<Map<Long, List<Holding>>> holdFuture = CompletableFuture.supplyAsync(() ->
                                    SpringContextUtil.getBean(IHoldingService.class)
                                            .getHoldingBybookrecnos(batchBookrecnos)
                                            .stream()
                                            .collect(Collectors.groupingBy(Holding::getBookrecno)),

                            holdThreadPool);

                    // As with holdings, records without serial checks are absent from the map. The
                    // Optional below turns that null into an empty list.
                    CompletableFuture<Map<Long, List<SerCheck>>> serCheckFuture = CompletableFuture.supplyAsync(() ->
                                    SpringContextUtil.getBean(ISerCheckService.class)
                                            .getSerCheckBybookrecnos(batchBookrecnos)
                                            .stream()
                                            .collect(Collectors.groupingBy(SerCheck::getBookrecno)),
                            serCheckThreadPool);

                    // 合并结果
                    CompletableFuture<List<SolrInputDocument>> combinedFuture = CompletableFuture.allOf(
                            bibFuture, holdFuture, serCheckFuture
                    ).thenApply(v -> {
                        // 获取所有并行查询的结果
                        Map<Long, Biblios> bibMap = bibFuture.join();
                        Map<Long, List<Holding>> holdMap = holdFuture.join();
                        Map<Long, List<SerCheck>> serCheckMap = serCheckFuture.join();
                        Instant sqlEnd = Instant.now();
                        log.info("结束处理i:{},第{}的数据,查询数据库耗时：{}", i, i * waitingToAddDocsNumber, Duration.between(start, sqlEnd).toMillis());

                        // 并行处理数据
                        return batchBookrecnos
                                .stream().parallel()
                                .map(bookrecno -> {
                                    // A failure is confined to its own record. The record is
                                    // logged and written as a failed sync detail for this batch,
                                    // then yields null, which the filter drops, so the rest of the
                                    // batch still reaches Solr.
                                    try {
                                        List<SerCheck> checks = Optional
                                                .ofNullable(serCheckMap.get(bookrecno))
                                                .orElse(Collections.emptyList());

                                        // bibMap.get returns null when the biblio query had no row
                                        // for this number. addBookIndexes then throws
                                        // MarcIndexException, so that record is recorded as
                                        // failed.
                                        return BookIndexer.addBookIndexes(
                                                bibMap.get(bookrecno),
                                                holdMap.getOrDefault(bookrecno, Collections.emptyList()),
                                                checks,
                                                marcIndexParam,
                                                optionsMap,
                                                orderingBarcodes
                                        );
                                    } catch (Exception e) {
                                        log.error("书目记录号：" + bookrecno, e);
                                        // Keeps at most 500 characters. A null message becomes an
                                        // empty string. A 620-character message is cut to its
                                        // first 500 characters, taken from the untrimmed text.
                                        String errorMsg = StringUtils.trimToEmpty(e.getMessage()).length() < 500 ? StringUtils.trimToEmpty(e.getMessage()) : e.getMessage().substring(0, 500);
                                        SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).addOrUpdFailedLogSolrSyncDetail(
                                                batchId, retry, bookrecno, errorMsg
                                        );
                                    }
                                    return null;
                                })
                                .filter(Objects::nonNull)  // 过滤掉null值
                                .collect(Collectors.toList());
                    });


                    // 等待所有并行任务完成并获取结果
                    List<SolrInputDocument> solrInputDocuments = combinedFuture.join();

                    long t1 = System.currentTimeMillis();

                    // 使用批量添加提交solr
                    solrServerAddDocs(solrServer, solrInputDocuments);
                    long t2 = System.currentTimeMillis();

                    long t3 = System.currentTimeMillis();
                    log.info("add操作耗时: " + (t2 - t1) + " 毫秒," + "commit操作耗时: " + (t3 - t2) + " 毫秒");

                    // Ids of the documents actually built in this batch, read before
                    // solrInputDocuments is cleared. Failed records are missing, so verification
                    // only covers documents that were sent.
                    List<Long> biblioIds = solrInputDocuments.stream()
                            .map(doc -> Long.parseLong(doc.getFieldValue("id").toString()))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());

                    // Verification runs on sqlThreadPool, so the next batch starts right away; the
                    // run waits for every batch's verification before its final check. Its failures
                    // are only logged.
                    verifications.add(CompletableFuture.runAsync(() -> {
                        // Sleeps, marks the ids pending, looks them up and marks the ones found as
                        // successful. It runs alongside the following batches' queries and adds.
                        verifyViaRealTimeGet(solrServer, biblioIds, batchId, retry);
                    }, sqlThreadPool).exceptionally(ex -> {
                        log.error("异步保存数据库记录失败", ex);
                        return null;
                    }));

                    // 清空临时变量
                    solrInputDocuments.clear();
                    // batch and batchBookrecnos point to the same list, so this also empties the
                    // list the async queries read. That only happens after combinedFuture.join()
                    // above, when the queries and the mapping have finished with it.
                    batch.clear();
                    batch = null;

                    Instant end = Instant.now();
                    log.info("结束处理i:{},第{}的数据,总耗时：{}",i, i * waitingToAddDocsNumber, Duration.between(start, end).toMillis());

                    // The remark shows records processed so far, capped at the total. With 12001
                    // ids, batch i=2 gives min(15000, 12001) = 12001.
                    SpringContextUtil.getBean(IOpacLogSolrSyncService.class).update(new UpdateWrapper<OpacLogSolrSync>()
                            .set("REMARK", (retry ? "校验状态和重试" : "索引创建") + "已处理数据量：" + Math.min((i + 1) * waitingToAddDocsNumber, bookrecnos.size())).set("UPDATE_TIME", new Date())
                            .eq("ID", batchId));

                    // 手动触发垃圾回收
                    System.gc();
                });

        // One soft commit for the whole run, after every batch was added with its own one-second
        // commit window.
        solrServerCommit(solrServer);
        // Empties the caller's list, so a caller cannot reuse bookrecnos after index returns.
        bookrecnos.clear();
        // Blocks until every batch's verification has finished. Since each verification sleeps
        // three seconds first, this adds at least that delay after the last batch.
        CompletableFuture.allOf(verifications.toArray(new CompletableFuture[0])).join();

        // Runs only once all pending and success details for this run are written, so it sees the
        // full outcome of every batch.
        SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).getPendingAndFailedRetry(solrServer, batchId);
        // Written last, after the retry call has returned, so this remark marks the end of the
        // run.
        SpringContextUtil.getBean(IOpacLogSolrSyncService.class).update(new UpdateWrapper<OpacLogSolrSync>()
                .set("REMARK", "程序运行完成")
                .set("UPDATE_TIME", new Date())
                .eq("ID", batchId));
    }

    /**
     * Adds the documents with a commitWithin of 1000 ms. An empty collection sends nothing.
     * Connection, server, IO and Solr errors are only logged, so a failed add does not stop the
     * run, and those records are caught only later by verification.
     */
    public static void solrServerAddDocs(SolrServer solrServer, Collection<SolrInputDocument> docs) {
        if (docs.size() > 0) {
            try {
                solrServer.add(docs, 1000);
            } catch (ConnectException e) {
                log.error("solrServer connect error", e);
            } catch (SolrServerException e) {
                log.error("solrServer addDocument error", e);
            } catch (IOException e) {
                log.error("solrServer addDocument error", e);
            } catch (SolrException e) {
                log.error("solrServer addDocument error", e);
            }
        }
    }

    /**
     * Errors are swallowed here too. A SolrServerException is printed to standard error rather
     * than logged.
     */
    public static void solrServerCommit(SolrServer solrServer) {
        try {
            log.info("commit solr数据开始,solrServer.commit(false,false,true)");
            // The arguments are waitFlush=false, waitSearcher=false and softCommit=true: a soft
            // commit that returns without waiting for a new searcher.
            solrServer.commit(false, false, true);
            log.info("commit solr数据完成");
        } catch (IOException e) {
            log.error("solrServer commit error", e);
        } catch (SolrServerException e) {
            e.printStackTrace();
        } catch (SolrException e) {
            log.error("solrServer commit error", e);
        }
    }

    /**
     * Marks the ids pending before the lookup, so ids not confirmed stay pending for
     * getPendingAndFailedRetry after the run.
     */
    private static void verifyViaRealTimeGet(SolrServer solrServer, List<Long> ids, Long batchId, boolean retry) {
        try {
            // The 3000 ms pause is longer than the 1000 ms commitWithin used in solrServerAddDocs,
            // so the batch is due to be committed before the lookup.
            Thread.sleep(3000);
            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).addOrUpdPendingLogSolrSyncDetail(batchId, retry, ids);
            List<Long> verifiedIds = BookIndexer.verifyViaRealT(solrServer, ids);
            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).updSuccessLogSolrSyncDetail(batchId, verifiedIds);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked. The exceptionally handler in index then logs it,
            // and the ids stay pending.
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the given ids from Solr and returns those whose stored opTime_dt is recent. Ids that
     * Solr does not return are left out. On a Solr error it returns an empty list.
     */
    public static List<Long> verifyViaRealT(SolrServer solrServer, List<Long> ids) {
        try {
            ModifiableSolrParams params = new ModifiableSolrParams();
            // Ids are comma-joined, so [101, 102] becomes "101,102". Only id and opTime_dt are
            // requested.
            params.add("ids", ids.stream().map(Objects::toString).collect(Collectors.joining(",")));
            params.add("fl", "id,opTime_dt");
            // POST puts the parameters in the request body. A batch of up to 5000 ids then does
            // not have to fit in a URL.
            QueryResponse response = solrServer.query(params, SolrRequest.METHOD.POST);

            SolrDocumentList results = response.getResults();
            log.info("应索引文档数: " + ids.size());
            log.info("实际返回文档数: " + results.getNumFound());

            return results.stream().filter(item -> {
                Date opTime_dt = (Date)item.getFieldValue("opTime_dt");
                // A document counts only if opTime_dt lies within 86400000 ms (24 hours) of now. A
                // copy indexed two days ago by an earlier run is not reported as verified.
                long diffMillis = Math.abs(new Date().getTime() - opTime_dt.getTime());
                return diffMillis < 86400000;
            }).map(item -> Long.parseLong(item.getFieldValue("id").toString())).collect(Collectors.toList());
        } catch (SolrServerException e) {
            log.error("solrServer addDocument error", e);
        } catch (SolrException e) {
            log.error("solrServer addDocument error", e);
        }
        // On a Solr error no id is verified, and the ids keep the pending status written just
        // before.
        return Collections.emptyList();
    }

    /**
     * Builds the full Solr document for one record from its MARC, its holdings and its serial
     * checks. It throws MarcIndexException when the biblio or its MARC is missing. It also changes
     * the state of the given Holding objects in place.
     */
    public static SolrInputDocument addBookIndexes(Biblios biblios, List<Holding> holdings, List<SerCheck> serchecks, MarcIndexParam marcIndexParam,
                                                   Map<String, String> optionsMap, List<String> orderingBarcodes) throws MarcIndexException {
        SolrInputDocument sid = new SolrInputDocument();

        if (biblios == null || biblios.getBookrecno() == null) {
            throw new MarcIndexException(-1, "相关的biblios为null");
        }

        Marc2 marc = IndexDocumentUtils.getMarc(biblios, marcIndexParam);

        if (marc == null) {
            log.error("can not load marc for biblios: " + biblios.getBookrecno());
            throw new MarcIndexException(-1, "can not load marc for biblios: " + biblios.getBookrecno());
        }

        // Chooses the per-format, per-type MARC field specs that drive the title, author,
        // publisher, ISBN, call number and similar fields below.
        MarcIndexItem marcIndexItem = marcIndexParam.getParam(biblios.getMarcformat(), biblios.getBooktype());
        String glc = optionsMap.get("GLOBAL_LIBRARY_CODE");
        HashSet<String> cirrules = new HashSet<String>();
        List<Holding> holdingArray = new ArrayList<Holding>();
        // Becomes "y" once any holding survives the filters below, or through the library-specific
        // rules after the loop.
        String hasHolding = "n";
        boolean ordering;

        // Each holding is normalized first, then may be skipped, filtered or kept. Only kept
        // holdings count toward hasHolding, cirrules and holdingArray.
        for (Holding holding : holdings) {
            ordering = false;
            if (holding.getState() == null) {
                // state为空时按0处理
                holding.setState(0);
            }

            // A state-2 holding whose barcode is in orderingBarcodes is rewritten to state 3
            // before systemFilter runs. So statefilter sees 3, and the holding is kept out of
            // cirrules.
            if (orderingBarcodes != null && holding.getState().equals(2) && orderingBarcodes.contains(holding.getBarcode())) {
                holding.setState(3);
                ordering = true;
            }
            // 特定馆个性化：按流通类型跳过馆藏
            if ("P2GD020003".equals(glc)) {
                // These four circulation types are dropped before systemFilter, and only when
                // GLOBAL_LIBRARY_CODE matches that one code.
                String cirtype = holding.getCirtype();
                if ("026".equals(cirtype) || "028".equals(cirtype) || "029".equals(cirtype) || "033".equals(cirtype)) {
                    continue;
                }
            }
            // false from systemFilter means one of the configured state, cirtype, curlocal or
            // orglocal lists names this holding.
            if (systemFilter(holding, optionsMap)) {
                // 获取在馆并有流通类型通借通还的
                if (holding.getState().equals(2) && !ordering && StringUtils.isNotBlank(holding.getOrglocal())
                        && StringUtils.isNotBlank(holding.getCirtype())) {
                    // Entry format is orglocal#cirtype. A holding in location A01 with type 001
                    // adds "A01#001". The set removes duplicates across holdings.
                    cirrules.add(holding.getOrglocal() + "#" + holding.getCirtype());
                }
                holdingArray.add(holding);
                hasHolding = "y";
            }
        }

        // Only holdings that passed the filters reach HoldingsWrapper, which supplies every
        // holding-derived field further down.
        HoldingsWrapper holdingsWrapper = new HoldingsWrapper(holdingArray);

        SerCheckWrapper serCheckWrapper = new SerCheckWrapper(serchecks);

        if ("P2GD020003".equals(glc)) {
            // booktype为6时视为有馆藏
            if (biblios.getBooktype().equals(6)) {
                hasHolding = "y";
                holdingsWrapper.getCurlibSet().add(biblios.getLibcode());
                holdingsWrapper.getStateSet().add(2);
            }
            // booktype为2时读取serCheckLocalFilter配置
            else if (biblios.getBooktype().equals(2)) {
                String filters = optionsMap.get("serCheckLocalFilter");
                String[] localArray = null;
                if (StringUtils.isNotBlank(filters)) {
                    localArray = filters.split(",");
                }

            }
        }

        // 特定馆个性化：booktype为2时视为有馆藏
        if ("P1HNQ0898005".equals(glc) && biblios.getBooktype().equals(2)) {
            hasHolding = "y";
        }

        // 是否开启馆际电子书
        if (optionsMap != null && optionsMap.get("isOpenBravetorEbook") != null && "1".equals(optionsMap.get("isOpenBravetorEbook"))) {
            boolean hasEbook = false;   // 有电子
            // hasPbook is based on the unfiltered holdings list, so skipped or filtered holdings
            // still count as paper copies here.
            boolean hasPbook = holdings.size() > 0;
            // 纸本和电子书
            String ebookflag;
            // Flag values: "1" electronic only, "2" both, "3" neither, "0" paper only.
            if (hasEbook && !hasPbook) {
                ebookflag = "1";
            } else if (hasEbook && hasPbook) {
                ebookflag = "2";
            } else if (!hasPbook && !hasEbook) {
                ebookflag = "3";
            } else {
                ebookflag = "0";
            }
            sid.addField("ebookflag", ebookflag);
        }


        //特定馆个性化：作者国别、朝代索引
        String nation2 = null;
        String dynasty = null;
        // Library-specific fields. The first 701$e and 702$c values are trimmed, lowercased and
        // cleaned of title punctuation. Any exception is printed and both fields are simply
        // skipped.
        if ("P1ZJ0571001".equals(glc)) {
            try {
                String[] nation2Values = MarcUtils.getFields(marc, "701$e");
                if (nation2Values != null && nation2Values.length > 0) {
                    nation2 = nation2Values[0];
                }
                nation2 = StringUtils.trimToEmpty(nation2);
                if (StringUtils.isNotBlank(nation2)) {
                    nation2 = nation2.toLowerCase();
                    nation2 = cleanForTitle(nation2);
                    sid.addField("nation2", nation2);
                }
                String[] dynastyValues = MarcUtils.getFields(marc, "702$c");
                if (dynastyValues != null && dynastyValues.length > 0) {
                    dynasty = dynastyValues[0];
                }
                dynasty = StringUtils.trimToEmpty(dynasty);
                if (StringUtils.isNotBlank(dynasty)) {
                    dynasty = dynasty.toLowerCase();
                    dynasty = cleanForTitle(dynasty);
                    sid.addField("dynasty", dynasty);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理题名加权
        String title200a = null;
        // The first 200$a value, or the biblio title when the MARC has none, is lowercased and
        // cleaned. The same value fills both the text field and the keyword field.
        try {
            String[] title200aValues = MarcUtils.getFields(marc, "200$a");
            if (title200aValues != null && title200aValues.length > 0) {
                title200a = title200aValues[0];
            } else {
                title200a = biblios.getTitle();
            }
            title200a = StringUtils.trimToEmpty(title200a);
            if (StringUtils.isNotBlank(title200a)) {
                title200a = title200a.toLowerCase();
                title200a = cleanForTitle(title200a);
                sid.addField("title200a", title200a);
                sid.addField("title200aKeyword", title200a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //处理部分title
        String[] titleIndexValues = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getTitidx());
        // A set gathers the MARC title-index values, the raw title and title200a. Duplicates are
        // removed before lowercasing, so entries that differ only in case each emit the same title
        // value below.
        Set<String> titleSet = new HashSet<String>();
        if (titleIndexValues != null) {
            titleSet.addAll(Arrays.asList(titleIndexValues));
        }

        if (StringUtils.isNotBlank(biblios.getTitle())) {
            titleSet.add(biblios.getTitle());
        }

        if (StringUtils.isNotBlank(title200a)) {
            titleSet.add(title200a);
        }
        for (String title : titleSet) {
            title = StringUtils.trimToEmpty(title).toLowerCase();
            title = cleanForTitle(title);
            sid.addField("title", title);
            sid.addField("titleKeyword", title);
        }
        if (StringUtils.isNotBlank(title200a)) {
            // The weight is the reciprocal of the cleaned title length. A four-character title200a
            // gives 0.25, so shorter titles weigh more.
            float weight = (float) (1.0 / title200a.length());
            sid.addField("title200aWeight", weight);
        }
        if (StringUtils.isNotBlank(biblios.getTitle())) {
            // Uses the raw biblio title, which is not lowercased or cleaned, so its length can
            // differ from that of title200a.
            float weight = (float) (1.0 / biblios.getTitle().length());
            sid.addField("title200Weight", weight);
        }

        String[] title200hArray = MarcUtils.getValuesFromMarc(marc, "200$h");
        String title200hStr = null;
        if (title200hArray != null && title200hArray.length > 0) {
            title200hStr = title200hArray[0];
        }
        title200hStr = StringUtils.trimToEmpty(title200hStr);
        String title200h = "";
        if (StringUtils.isNotBlank(title200hStr)) {
            // Left-padded with zeros to 15 characters: "12" becomes "000000000000012". Longer
            // values are not cut. With no 200$h the field is indexed as an empty string.
            title200h = StringUtils.leftPad(title200hStr, 15, "0");
        }
        sid.addField("title200h", title200h);

        Constants.LowerOrUpperCase lowerOrUpperCase = null;

        // lowerOrUpperCase stays null for that one library, so its author and subject values keep
        // their MARC case. author_main is always lowercased below.
        if (!"FMM0001".equals(glc)) {    //该馆作者索引保持marc里面的原样，其余转小写
            lowerOrUpperCase = LowerOrUpperCase.LOWERCASE;
        }
        //处理author & f_author
        String[] authorArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getAutidx());
        if (authorArray != null) {
            String[] handledAuthorArray = IndexDocumentUtils.handleArray(authorArray, lowerOrUpperCase, null);
            IndexDocumentUtils.addMultiIndexes(sid, "author", handledAuthorArray);
            IndexDocumentUtils.addMultiIndexes(sid, "f_author", handledAuthorArray);
        }

        //处理author_main
        String[][][] mainAuthors = MarcUtils.getInnerFields(marc, "701$abcg;711$a;700$a");
        Set<String> mainAuthorArray = new HashSet<String>();

        String author_meta = "";
        // CNMARC records take main authors from 701 and 711. Every other format uses 700$a only.
        if ("CNMARC".equalsIgnoreCase(biblios.getMarcformat())) {
            for (int i = 0; i < mainAuthors[0].length; i++) {
                String author701a = mainAuthors[0][i][0];
                String author701b = mainAuthors[0][i][1];
                String author701c = mainAuthors[0][i][2];
                String author701g = mainAuthors[0][i][3];

                String authorMain = null;
                // b and a are joined as "b a" when both exist. Only a or b alone is added as is.
                // Only the joined form or a alone is added to author_meta.
                if (StringUtils.isNotBlank(author701b) && StringUtils.isNotBlank(author701a)) {
                    authorMain = author701b + " " + author701a;
                    mainAuthorArray.add(authorMain);
                } else if (StringUtils.isNotBlank(author701a)) {
                    authorMain = author701a;
                    mainAuthorArray.add(author701a);
                } else if (StringUtils.isNotBlank(author701b)) {
                    mainAuthorArray.add(author701b);
                }
                // 701$c中不含中文的部分或701$g去掉括号后加入主要作者
                if (StringUtils.isNotBlank(author701c)) {
                    // 701$c is split on "]]". Each part without CJK characters is added with ASCII
                    // and full-width parentheses removed, so "Smith]]史密斯" adds "Smith" only. 701$g
                    // is used only when 701$c is blank.
                    for (String c_701 : author701c.split("]]")) {
                        if (!isContainChinese(c_701)) {
                            c_701 = c_701.replaceAll("\\(|\\)", "");
                            c_701 = c_701.replaceAll("（", "").replaceAll("）", "");
                            mainAuthorArray.add(c_701);
                        }
                    }
                } else if (StringUtils.isNotBlank(author701g)) {
                    author701g = author701g.replaceAll("\\(|\\)", "");
                    author701g = author701g.replaceAll("（", "").replaceAll("）", "");
                    mainAuthorArray.add(author701g);
                }
                // author_meta joins main authors with commas: rows (a=X, b=Y) and (a=Z) give "Y
                // X,Z".
                if (StringUtils.isNotBlank(authorMain)) {
                    if (StringUtils.isNotBlank(author_meta)) {
                        author_meta += ",";
                    }
                    author_meta += authorMain;
                }
            }

            // Corporate 711$a names go into both author_meta and author_main.
            for (int i = 0; i < mainAuthors[1].length; i++) {
                String author711a = mainAuthors[1][i][0];
                if (StringUtils.isNotBlank(author711a)) {
                    if (StringUtils.isNotBlank(author_meta)) {
                        author_meta += ",";
                    }
                    author_meta += author711a;
                    mainAuthorArray.add(author711a);
                }
            }
        } else {
            for (int i = 0; i < mainAuthors[2].length; i++) {
                String author700a = mainAuthors[2][i][0];
                if (StringUtils.isNotBlank(author700a)) {
                    if (StringUtils.isNotBlank(author_meta)) {
                        author_meta += ",";
                    }
                    author_meta += author700a;
                    mainAuthorArray.add(author700a);
                }
            }
        }
        // The biblio author is used only when no MARC main author was found. It does not go into
        // author_meta.
        if (mainAuthorArray.size() == 0 && StringUtils.isNotBlank(biblios.getAuthor())) {
            mainAuthorArray.add(biblios.getAuthor());
        }
        // author_main is always lowercased, whatever lowerOrUpperCase says.
        String[] handledAuthor701Array = IndexDocumentUtils.handleArray(mainAuthorArray.toArray(new String[0]), LowerOrUpperCase.LOWERCASE, null);
        IndexDocumentUtils.addMultiIndexes(sid, "author_main", handledAuthor701Array);

        //处理publisher
        String[] publisherArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubidx());
        if (publisherArray != null) {
            String[] handledPublisherArray = IndexDocumentUtils.handleArray(publisherArray, LowerOrUpperCase.LOWERCASE, null);
            IndexDocumentUtils.addMultiIndexes(sid, "publisher", handledPublisherArray);

        }

        //处理uniform
        String[] uniformArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getUniidx());
        if (uniformArray != null) {
            String[] handledUniformArray = IndexDocumentUtils.handleArray(uniformArray, LowerOrUpperCase.LOWERCASE, null);
            IndexDocumentUtils.addMultiIndexes(sid, "uniform", handledUniformArray);
        }



        /*特定馆个性化 添加读者级别和读者对象的facet*/
        if ("MZJ0571117".equals(glc)) {
            String[] levelArray;
            if ("CNMARC".equalsIgnoreCase(biblios.getMarcformat())) {
                levelArray = MarcUtils.getValuesFromMarc(marc, "333$a");
            } else {
                levelArray = MarcUtils.getValuesFromMarc(marc, "521$a");
            }
            if (levelArray != null) {
                String[] handledLevelArray = IndexDocumentUtils.handleArray(levelArray, LowerOrUpperCase.LOWERCASE, null);
                IndexDocumentUtils.addMultiIndexes(sid, "level", handledLevelArray);
                IndexDocumentUtils.addMultiIndexes(sid, "f_level", handledLevelArray);
            }
            String[] field100aValues = MarcUtils.getValuesFromMarc(marc, "100$a");
            // Audience codes sit at positions 17 to 19 of the first 100$a value, so a length of at
            // least 20 is required. After trimming, each known letter maps to one label: "ab "
            // gives two labels. Unknown characters and inner spaces are ignored.
            if (field100aValues.length >= 1) {
                if (field100aValues[0].length() > 19) {
                    String audienceCodes = field100aValues[0].substring(17, 20);    // 字段位置从0开始
                    audienceCodes = audienceCodes.trim();
                    List<String> audiences = new ArrayList<>();
                    for (char code : audienceCodes.toCharArray()) {
                        switch (code) {
                            case 'a':
                                audiences.add("普通青少年");
                                break;
                            case 'b':
                                audiences.add("学龄前儿童");
                                break;
                            case 'c':
                                audiences.add("小学生");
                                break;
                            case 'd':
                                audiences.add("少年");
                                break;
                            case 'e':
                                audiences.add("青年");
                                break;
                            case 'k':
                                audiences.add("研究人员");
                                break;
                            case 'm':
                                audiences.add("普通成人");
                                break;
                            case 'u':
                                audiences.add("不详");
                                break;
                            case 'z':
                                audiences.add("特殊读者");
                                break;
                            default:
                                break;
                        }
                    }
                    if (audiences.size() > 0) {
                        IndexDocumentUtils.addMultiIndexes(sid, "f_object", audiences.toArray(new String[]{}));
                    }
                }
            }
        }

        //处理seriesname
        String[] seriesNameArray = MarcUtils.getValuesFromMarc(marc, "225$a");
        if (seriesNameArray != null && seriesNameArray.length >= 1) {
            String[] seriesNameHandleArray = IndexDocumentUtils.handleArray(seriesNameArray, LowerOrUpperCase.LOWERCASE, null);
            IndexDocumentUtils.addMultiIndexes(sid, "seriesname", seriesNameHandleArray);
        }

        //处理othertitle
        String[] otherTitleArray = MarcUtils.getValuesFromMarc(marc, "517$a");
        if (otherTitleArray != null && otherTitleArray.length >= 1) {
            String[] otherTitleHandleArray = IndexDocumentUtils.handleArray(otherTitleArray, LowerOrUpperCase.LOWERCASE, null);
            IndexDocumentUtils.addMultiIndexes(sid, "othertitle", otherTitleHandleArray);
        }

        //isbn处理
        String isbn = StringUtils.trimToEmpty(biblios.getIsbn());
        // A record with no ISBN falls back to its ISSN. Values are lowercased and hyphens removed:
        // "978-7-111-12345-6" becomes "9787111123456".
        if(isbn.equals("")){
            isbn = biblios.getIssn();
        }
        isbn = StringUtils.trimToEmpty(isbn);
        isbn = isbn.toLowerCase().replaceAll("-", "");//去掉-
        List<String> isbnList = IndexDocumentUtils.getIsbnList(isbn);

        //处理ISSN
        if (StringUtils.isNotBlank(biblios.getIssn())) {
            // The ISSN is appended as stored, so it can appear both in normalized form and in raw
            // form before the handleList pass below.
            isbnList.add(biblios.getIssn());
        }

        String[] isbnArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getIsbnidx());
        isbnArray = IndexDocumentUtils.handleArray(isbnArray, LowerOrUpperCase.LOWERCASE, new String[]{"-"});
        if (isbnArray != null) {
            for (String tempIsbn : isbnArray) {
                isbnList.addAll(IndexDocumentUtils.getIsbnList(tempIsbn));
            }
        }

        //isbn list 去重复
        isbnList = IndexDocumentUtils.removeRepeatedItems(isbnList);
        //isbn list 处理
        isbnList = IndexDocumentUtils.handleList(isbnList, LowerOrUpperCase.LOWERCASE, new String[]{"-", " ", ":"});
        // Values come from three sources: the biblio ISBN or ISSN, the ISSN again, and the MARC
        // ISBN index. They are deduplicated and normalized before indexing, and the field is
        // skipped when empty.
        if (isbnList != null && isbnList.size() > 0) {
            IndexDocumentUtils.addMultiIndexes(sid, "isbn", isbnList.toArray(new String[]{}), 13);
        }

        // The whole MARC record is stored as plain text on each document.
        sid.addField("marc", marc.toPlainString());

        //处理orderno
        if (!marcIndexItem.getOrdidx().equals("")) {
            // Each block guarded by a non-empty spec catches its own exceptions. A bad order, call
            // number, class or control number field is printed and skipped without failing the
            // record.
            try {
                String[] orders = MarcUtils.getFields(marc, marcIndexItem.getOrdidx());
                orders = IndexDocumentUtils.handleArray(orders, LowerOrUpperCase.LOWERCASE, null);
                IndexDocumentUtils.addMultiIndexes(sid, "orderno", orders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理callno
        if (!marcIndexItem.getCallnoidx().equals("")) {
            try {
                String[] callnos = MarcUtils.getFields(marc, marcIndexItem.getCallnoidx());
                // MARC call numbers are merged into the holdings' call number set, so holding and
                // bibliographic call numbers are indexed together.
                for (String callno : callnos) {
                    holdingsWrapper.getCallnoSet().add(callno);
                }

                // Convert set to array
                callnos = IndexDocumentUtils.setToArray(holdingsWrapper.getCallnoSet(), LowerOrUpperCase.LOWERCASE, null);
                IndexDocumentUtils.addMultiIndexes(sid, "callno", callnos, 30);

                // 取第一个索书号用于排序
                if (holdingsWrapper.getCallnoSet().size() > 0) {
                    // callno_sort takes whatever element the set's iterator yields first, so which
                    // call number sorts the record depends on that set's iteration order.
                    for (Iterator<String> iterator = holdingsWrapper.getCallnoSet().iterator(); iterator.hasNext(); ) {
                        String firstCallno = iterator.next();
                        sid.addField("callno_sort", firstCallno);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理class
        if (!marcIndexItem.getClaidx().equals("")) {
            try {
                String[] classes = MarcUtils.getFields(marc, marcIndexItem.getClaidx());
                classes = IndexDocumentUtils.removeRepeatedItems(classes);
                classes = IndexDocumentUtils.handleArray(classes, LowerOrUpperCase.LOWERCASE, new String[]{"-"});
                // Class numbers are deduplicated and stripped of hyphens before indexing. The
                // facet is built from that same cleaned array.
                IndexDocumentUtils.addMultiIndexes(sid, "class", classes, 10);

                //处理class facet
                IndexDocumentUtils.handleClassFacetIndexes(sid, IndexDocumentUtils.handleArray(classes, LowerOrUpperCase.LOWERCASE, null), 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理control number
        if (!marcIndexItem.getCtrlidx().equals("")) {
            try {
                String[] controlnos = MarcUtils.getFields(marc, marcIndexItem.getCtrlidx());
                controlnos = IndexDocumentUtils.handleArray(controlnos, LowerOrUpperCase.LOWERCASE, new String[]{"-"});
                IndexDocumentUtils.addMultiIndexes(sid, "ctrlno", controlnos, 12);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理f_lang
        String[] langArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc, marcIndexItem.getLangidx()),
                LowerOrUpperCase.LOWERCASE, null);
        IndexDocumentUtils.addMultiIndexes(sid, "f_lang", langArray);

        //处理f_pubdate
        String[] pubdateArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubdateidx());
        if (pubdateArray != null) {
            for (int i = 0; i < pubdateArray.length; i++) {
                // Each publication date is normalized by NumUtil.formYear before case handling.
                pubdateArray[i] = NumUtil.formYear(pubdateArray[i]);
            }
            pubdateArray = IndexDocumentUtils.handleArray(pubdateArray, LowerOrUpperCase.LOWERCASE, null);
        }
        IndexDocumentUtils.addMultiIndexes(sid, "f_pubdate", pubdateArray);

        //处理f_subject
        String[] subjectArray = IndexDocumentUtils.handleArray(
                MarcUtils.getValuesFromMarc(marc, marcIndexItem.getSubidx()), lowerOrUpperCase, null);
        subjectArray = IndexDocumentUtils.removeRepeatedItems(subjectArray);

        IndexDocumentUtils.addMultiIndexes(sid, "f_subject", subjectArray);
        IndexDocumentUtils.addMultiIndexes(sid, "subject", subjectArray);

        sid.addField("marcformat", biblios.getMarcformat());
        sid.addField("booktype", biblios.getBooktype());
        sid.addField("f_marcbooktype", marcIndexItem.getMarcname() + "$" + marcIndexItem.getBooktype());
        sid.addField("hasholding", hasHolding);
        // 开启DcResourcesInTheLibToShow时，isdcsource为1的书目标记为DC资源
        if ("1".equals(optionsMap.get("DcResourcesInTheLibToShow"))) {
            // "y" only when isdcsource is exactly 1. Null or any other value gives "n".
            String isDcFlag = biblios.getIsdcsource() != null && biblios.getIsdcsource() == 1 ? "y" : "n";
            sid.addField("f_isDcSource", isDcFlag);
        }

        // id and recno both hold the record number. verifyViaRealT reads id back and parses it as
        // a long.
        sid.addField("id", biblios.getBookrecno());
        sid.addField("recno", biblios.getBookrecno());

        if (holdingsWrapper.getLatestRegDate() != null) {
            sid.addField("regdate", holdingsWrapper.getLatestRegDate().getTime());
        }

        if (holdingsWrapper.getLatestInDate() != null) {
            sid.addField("indate", holdingsWrapper.getLatestInDate().getTime());
        }

        if (holdingsWrapper.getOldestRegDate() != null) {
            sid.addField("regdateOldest", holdingsWrapper.getOldestRegDate().getTime());
        }

        if (holdingsWrapper.getOldestInDate() != null) {
            sid.addField("indateOldest", holdingsWrapper.getOldestInDate().getTime());
        }


        String[] nationArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getNationidx());
        // The first nation value is uppercased, and a record without one gets the literal "NULL"
        // instead of no field.
        String nation = "NULL";
        if (nationArray != null && nationArray.length > 0) {
            nation = nationArray[0].toUpperCase();
        }
        sid.addField("nation", nation);

        String[] picbookArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPicbookidx());
        // Likewise, picbook defaults to the literal "null" string, lowercase.
        String picbook = "null";
        if (picbookArray != null && picbookArray.length > 0) {
            picbook = picbookArray[0].toLowerCase();
        }
        sid.addField("picbook", picbook);

        String pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, marcIndexItem.getPinyinsortidx()));
        // When the configured pinyin sort spec yields nothing, a second fixed MARC spec is tried
        // before an empty value is indexed.
        if (pinyin.equals("")) {
            pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, "2009"));
        }
        sid.addField("pinyin_sort", pinyin.toLowerCase());

        sid.addField("pubdate_sort", NumUtil.formRankYear(biblios.getPubdate()));
        sid.addField("subject_sort", StringUtils.trimToEmpty(biblios.getSubject()));
        sid.addField("title_sort", StringUtils.trimToEmpty(biblios.getTitle()));
        sid.addField("author_sort", biblios.getAuthor());
        // Loan and renewal totals pass through NumUtil.pad before being stored in these sort
        // fields.
        sid.addField("loannum_sort", NumUtil.pad(holdingsWrapper.getTotalLoanNum()));
        sid.addField("renewnum_sort", NumUtil.pad(holdingsWrapper.getTotalRenewNum()));

        IndexDocumentUtils.addMultiIndexes(sid, "libcode", holdingsWrapper.getOrglibSet()
                .toArray(new String[]{}));
        IndexDocumentUtils.addMultiIndexes(sid, "curlibcode", holdingsWrapper.getCurlibSet()
                .toArray(new String[]{}));
        IndexDocumentUtils.addMultiIndexes(sid, "cirtype", holdingsWrapper.getCirtypeSet()
                .toArray(new String[]{}));
        IndexDocumentUtils.addMultiIndexes(sid, "state", holdingsWrapper.getStateSet()
                .toArray(new Integer[]{}));
        IndexDocumentUtils.addMultiIndexes(sid, "curlocal", holdingsWrapper.getCurlocalSet()
                .toArray(new String[]{}));
        IndexDocumentUtils.addMultiIndexes(sid, "orglocal", holdingsWrapper.getOrglocalSet()
                .toArray(new String[]{}));
        // cirtypeall, stateall, curlocalall and orglocalall come straight from HoldingsWrapper,
        // beside the per-value multi-valued fields above.
        sid.addField("cirtypeall", holdingsWrapper.getCirtypeAll());
        sid.addField("stateall", holdingsWrapper.getStateAll());
        sid.addField("curlocalall", holdingsWrapper.getCurlocalAll());
        sid.addField("orglocalall", holdingsWrapper.getOrglocalAll());

        IndexDocumentUtils.addMultiIndexes(sid, "cirrule", cirrules.toArray(new String[]{}));
        Set<Integer> serCheckSet =  serCheckWrapper.getRegStateSet();
        // Serial-check states are added only when the wrapper returns a set.
        if(serCheckSet != null){
            IndexDocumentUtils.addMultiIndexes(sid, "sercheck", serCheckSet.toArray(new Integer[]{}));
        }

        IndexDocumentUtils.addBookMetaIndexes(sid, biblios);

        if (StringUtils.isNotBlank(author_meta)) {
            // setField replaces any author_meta value already on the document, rather than adding
            // another one.
            sid.setField("author_meta", StringUtils.trimToEmpty(author_meta));
        }

        // Spell-check terms mix the raw main author set, the raw title set and the processed
        // subjects.
        List<String> spellCheckList = new ArrayList<String>();
        spellCheckList.addAll(mainAuthorArray);
        spellCheckList.addAll(titleSet);
        spellCheckList.addAll(Arrays.asList(subjectArray));
        IndexDocumentUtils.addMultiIndexes(sid, "spellcheck_fields", spellCheckList.toArray(new String[0]));

        sid.addField("bib_state", biblios.getBibstate());

        String[] placeArray = MarcUtils.getValuesFromMarc(marc, "210$a");
        if (placeArray != null && placeArray.length > 0) {
            sid.addField("pubplace", placeArray[0].toLowerCase());
        }

        // 添加regno索引 注意多个;分割
        HashSet<String> regnoArray = new HashSet<>();
        // A holding's regno can hold several numbers separated by ";": "A001;A002" adds two
        // values. The HashSet removes repeats across holdings.
        for (String regno : holdingsWrapper.getRegnoSet()) {
            for (String item : regno.split(";")) {
                regnoArray.add(item);
            }
        }
        IndexDocumentUtils.addMultiIndexes(sid, "regno", regnoArray.toArray(new String[0]));

        // Stamped at build time. verifyViaRealT accepts a document only when this stamp is within
        // the last 24 hours.
        sid.addField("opTime_dt", new Date());

        // 释放 Marc 引用
        marc = null;

        return sid;
    }

    //判断是否包含中文
    public static boolean isContainChinese(String str) {
        // True when any character falls in the CJK range U+4E00 to U+9FA5. The pattern is compiled
        // on every call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static String cleanForTitle(String title) {
        // Removes only the listed punctuation: full-width period, middle dot, full-width comma and
        // colon, square brackets, lenticular brackets and the ideographic full stop. "java：入门"
        // becomes "java入门". A null title throws.
        return title.replaceAll("[．·，：\\[\\]【】。]", "");
    }

    /**
     * Returns false when the holding's state, cirtype, curlocal or orglocal appears in the
     * matching comma-separated option. A null options map, or all four options empty, keeps every
     * holding.
     */
    public static boolean systemFilter(Holding holding, Map<String, String> systemOptionMap) {
        if (systemOptionMap != null) {
            String stateFilter = systemOptionMap.get("statefilter");
            String curlocalFilter = systemOptionMap.get("curlocalfilter");
            String cirtypeFilter = systemOptionMap.get("cirtypefilter");
            String orglocalFilter = systemOptionMap.get("orglocalfilter");

            // State is compared as text, so statefilter "5, 7" excludes holdings whose state is 5
            // or 7.
            if (split2List(stateFilter).contains(String.valueOf(holding.getState()))) {
                return false;
            }

            if (split2List(cirtypeFilter).contains(holding.getCirtype())) {
                return false;
            }

            if (split2List(curlocalFilter).contains(holding.getCurlocal())) {
                return false;
            }

            if (split2List(orglocalFilter).contains(holding.getOrglocal())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Splits on commas, trims each part and drops empty ones. "a,,b " gives [a, b], and a null or
     * blank input gives an empty list.
     */
    private static List<String> split2List(String s) {
        List<String> list = new ArrayList<String>();
        s = StringUtils.trimToEmpty(s);
        if (!s.equals("")) {
            for (String str : s.split(",")) {
                str = StringUtils.trimToEmpty(str);
                if (!str.equals("")) {
                    list.add(str);
                }
            }
        }
        return list;
    }
}
