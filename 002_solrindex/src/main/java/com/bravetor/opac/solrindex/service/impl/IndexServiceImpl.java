/*
 * Starts indexing runs and finishes retry runs. create and increment first collect bookrecno keys
 * on the caller's thread and throw a RestException when there are none. They then start a new
 * thread that saves an OpacLogSolrSync batch row and passes the keys and batch id to
 * BookIndexer.indexUpdated. increment returns that thread so the caller can join it, while create
 * does not. getPendingAndFailedRetry runs synchronously against an existing batch id.
 */
package com.bravetor.opac.solrindex.service.impl;

import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.utils.SpringContextUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;
import com.bravetor.opac.solrindex.service.IBibliosService;
import com.bravetor.opac.solrindex.service.IIndexService;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncDetailService;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncService;
import com.bravetor.opac.solrindex.utils.BookIndexer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.solr.client.solrj.impl.ConcurrentUpdateSolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndexServiceImpl implements IIndexService {
    private static final Logger log = LoggerFactory.getLogger(IndexServiceImpl.class);

    @Autowired
    IBibliosService bibliosService;

    @Override
    public void create() {
        List<Long> bookrecnos = bibliosService.getBookrecnos();
        if (CollectionUtils.isEmpty(bookrecnos)) {
            // Thrown before any thread starts, so an empty key list creates no batch row.
            throw new RestException(-1, "请修改查询参数");
        }

        // The thread is not kept, so create() returns as soon as it starts and the caller cannot
        // tell when indexing ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OpacLogSolrSync opacLogSolrSync = new OpacLogSolrSync();
                // The 12-digit yyyyMMddHHmm stamp joined to a random number from 1000000 to
                // 9999999 gives 19 digits. Because the year begins with 2, the value stays below
                // Long.MAX_VALUE (about 9.22e18).
                opacLogSolrSync.setId(Long.parseLong(DateFormatUtils.format(new Date(), "yyyyMMddHHmm") + ThreadLocalRandom.current().nextInt(1000000, 10000000)));
                opacLogSolrSync.setQuantity(bookrecnos.size());
                opacLogSolrSync.setChannel("全量");
                // The batch row is saved before indexUpdated runs, so a row exists under the id
                // passed to it.
                SpringContextUtil.getBean(IOpacLogSolrSyncService.class).save(opacLogSolrSync);
                BookIndexer.indexUpdated(bookrecnos, opacLogSolrSync.getId());
            }
        }
        ).start();
    }

    @Override
    public Thread increment(Date date) {
        List<Long> bookrecnos = bibliosService.getIncrementBookrecnos(date);
        if (CollectionUtils.isEmpty(bookrecnos)) {
            // Thrown before the thread is created. IndexIncrementJob then never reaches its time
            // update.
            throw new RestException(-1, "没有需要索引的数据");
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OpacLogSolrSync opacLogSolrSync = new OpacLogSolrSync();
                opacLogSolrSync.setId(Long.parseLong(DateFormatUtils.format(new Date(), "yyyyMMddHHmm") + ThreadLocalRandom.current().nextInt(1000000, 10000000)));
                opacLogSolrSync.setQuantity(bookrecnos.size());
                opacLogSolrSync.setChannel("增量");
                // createBy holds the start of the query window in ISO 8601 form.
                opacLogSolrSync.setCreateBy(DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT.format(date));
                SpringContextUtil.getBean(IOpacLogSolrSyncService.class).save(opacLogSolrSync);
                BookIndexer.indexUpdated(bookrecnos, opacLogSolrSync.getId());
            }
        }
        );
        thread.start();
        // Returned already started, so the caller can join it to wait until indexing ends.
        return thread;
    }

    @Override
    public void getPendingAndFailedRetry(Long batchId) {
        // Builds a concurrent-update Solr client with argument 4, hands it to the detail service's
        // retry, and shuts it down before the batch is marked done.
        ConcurrentUpdateSolrServer solrServer = BookIndexer.getSolrServer(4);
        SpringContextUtil.getBean(IOpacLogSolrSyncDetailService.class).getPendingAndFailedRetry(solrServer,batchId);
        // Reached only when the retry returns normally. An exception from the retry skips both
        // this shutdown and the REMARK update.
        solrServer.shutdown();
        //更新
        SpringContextUtil.getBean(IOpacLogSolrSyncService.class).update(new UpdateWrapper<OpacLogSolrSync>()
                .set("REMARK", "程序运行完成")
                .set("UPDATE_TIME", new Date())
                .eq("ID", batchId));
    }


}
