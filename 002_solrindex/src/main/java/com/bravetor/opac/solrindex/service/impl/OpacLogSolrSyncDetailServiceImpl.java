/*
 * Records the per-record outcome of each Solr index batch as PENDING, FAILED or SUCCESS detail
 * rows, and drives retries for records the index does not yet hold. The pending and success
 * updates split the id list into chunks of 1000 and run them in parallel. All writes go through
 * the service bean taken from SpringContextUtil rather than through this. getPendingAndFailedRetry
 * pages through the batch's keys and checks each page against Solr with
 * BookIndexer.verifyViaRealT. It marks the found records SUCCESS and re-indexes the rest with
 * retry set to true. When nothing is left, it marks rows retried more than three times as FAILED.
 */
package com.bravetor.opac.solrindex.service.impl;

import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.OpacLogSolrSyncDetailMapper;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSyncDetail;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncDetailService;
import com.bravetor.opac.solrindex.utils.BookIndexer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OpacLogSolrSyncDetailServiceImpl extends ServiceImpl<OpacLogSolrSyncDetailMapper,OpacLogSolrSyncDetail>  implements IOpacLogSolrSyncDetailService {

    private static final Logger log= LoggerFactory.getLogger(OpacLogSolrSyncDetailServiceImpl.class);

    @Override
    public void addOrUpdPendingLogSolrSyncDetail(Long batchId, boolean retry, List<Long> biblioIds) {

        // A retry touches only rows already stored for this batch: it adds one to RETRY_COUNT and
        // sets them back to PENDING. A first run inserts one new PENDING row per id.
        if (retry){
            int totalSize = biblioIds.size();
            // Ceiling division: 2500 ids gives (2500+999)/1000 = 3 chunks, covering 0-1000,
            // 1000-2000 and 2000-2500. An empty list gives 0 chunks and no update.
            int chunkCount = (totalSize + 999) / 1000;

            // 并行处理分块
            IntStream.range(0, chunkCount)
                    .parallel()
                    .forEach(idx -> {
                        int start = idx * 1000;
                        int end = Math.min(start + 1000, totalSize);
                        // Each chunk is a subList view of biblioIds, so the caller's list must not
                        // change until the parallel forEach returns.
                        List<Long> chunkIds = biblioIds.subList(start, end);
                        //批量更新
                        SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).update(new UpdateWrapper<OpacLogSolrSyncDetail>().setSql("RETRY_COUNT = RETRY_COUNT + 1, STATUS = 'PENDING', UPDATE_TIME = sysdate")
                                .eq("BATCH_ID", batchId).in("BIBLIO_ID", chunkIds));

                    });
        }else {
            List<OpacLogSolrSyncDetail> logSolrSyncDetails = biblioIds.stream().map(biblioId -> {
                OpacLogSolrSyncDetail detail = new OpacLogSolrSyncDetail();
                detail.setBiblioId(biblioId);
                detail.setBatchId(batchId);
                detail.setStatus("PENDING");
                return detail;
            }).collect(Collectors.toList());

            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).saveBatch(logSolrSyncDetails);
            // Only the local list is emptied; biblioIds is left as it was.
            logSolrSyncDetails.clear();
        }
    }

    @Override
    public void addOrUpdFailedLogSolrSyncDetail(Long batchId, boolean retry, Long bookrecno, String msg) {
        // trimToEmpty turns a null message into "", so the length check below never sees null.
        msg=StringUtils.trimToEmpty(msg);
        // On retry only the count and time change; the stored status and error message stay as
        // they were.
        if (retry){
            //更新日志明细的重试次数
            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).update(
                    new UpdateWrapper<OpacLogSolrSyncDetail>().setSql("RETRY_COUNT = RETRY_COUNT + 1, UPDATE_TIME = sysdate")
                    .eq("BATCH_ID",batchId).eq("BIBLIO_ID", bookrecno));
        }else {
            OpacLogSolrSyncDetail opacLogSolrSyncDetail = new OpacLogSolrSyncDetail();
            opacLogSolrSyncDetail.setBatchId(batchId);
            opacLogSolrSyncDetail.setBiblioId(bookrecno);
            opacLogSolrSyncDetail.setStatus("FAILED");
            // Caps the message at 500 characters, so a 620-character message keeps its first 500.
            opacLogSolrSyncDetail.setErrorMsg(msg.length()<500?msg:msg.substring(0,500));
            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).save(opacLogSolrSyncDetail);
        }
    }

    @Override
    public void updSuccessLogSolrSyncDetail(Long batchId,List<Long> biblioIds) {
        int totalSize = biblioIds.size();
        // Uses the same 1000-id chunking as the pending update, and an empty list updates nothing.
        int chunkCount = (totalSize + 999) / 1000;

        // 并行处理分块
        IntStream.range(0, chunkCount)
                .parallel()
                .forEach(idx -> {
                    int start = idx * 1000;
                    int end = Math.min(start + 1000, totalSize);
                    List<Long> chunkIds = biblioIds.subList(start, end);
                    //批量修改
                    SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).update(new UpdateWrapper<OpacLogSolrSyncDetail>().setSql("STATUS = 'SUCCESS', UPDATE_TIME = sysdate")
                            .eq("BATCH_ID", batchId).in("BIBLIO_ID", chunkIds));

                });

    }

    @Override
    public void getPendingAndFailedRetry(SolrServer solrServer, Long batchId) {
        int batchSize=5000;
        List<Long> primaryKeys=new ArrayList<>();
        // 分页处理
        Long lastId = 0L;
        // Each fetch is passed the last key of the previous page as lastId, and the loop stops at
        // the first empty page.
        while (true) {
            // 分页查询这批待处理记录
            List<Long> batch = baseMapper.fetchPrimaryKeysBatch(lastId, batchSize, batchId);
            if (batch.isEmpty()) break;
            //实时查询是否已经索引然后添加或者更新状态
            List<Long> verifiedIds = BookIndexer.verifyViaRealT(solrServer, batch);

            //索引失败重试的补偿机制
            updSuccessLogSolrSyncDetail(batchId,verifiedIds);
            // A set makes the membership test constant-time, so splitting a 5000-key page stays
            // linear.
            Set<Long> verifiedIdSet = new HashSet<>(verifiedIds);
            List<Long> unverifiedIds = batch.stream()
                    .filter(item -> !verifiedIdSet.contains(item))
                    .collect(Collectors.toList());
            primaryKeys.addAll(unverifiedIds);
            lastId = batch.get(batch.size() - 1);
            log.info("fetched "+batchSize+" bookrecnos from biblios...,getBookrecnos size:"+primaryKeys.size());

        }
        // Non-empty means some records are still missing from Solr, and those are re-indexed as a
        // retry. gt 3 matches rows with a RETRY_COUNT of 4 or more.
        if (CollectionUtils.isNotEmpty(primaryKeys)){
            //将失败的重新执行索引
            BookIndexer.index(solrServer,primaryKeys,batchId,true);
        }else {
            //重试超过3次的标记为失败
            SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).update(new UpdateWrapper<OpacLogSolrSyncDetail>().setSql("STATUS = 'FAILED', UPDATE_TIME = sysdate")
                    .eq("BATCH_ID", batchId).gt("RETRY_COUNT", 3));
        }

    }

}
