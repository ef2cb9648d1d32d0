/*
 * Runs an incremental index pass every day at 00:10. It reads the stored query time, asks the
 * index service for records changed since then, and waits for the returned worker thread. It then
 * writes the time captured at the start of the run back to the updateIndexQueryTime option. An
 * atomic flag keeps overlapping runs out.
 */
package com.bravetor.opac.solrindex.quartz;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.bravetor.opac.solrindex.model.po.OpacSystemOptions;
import com.bravetor.opac.solrindex.service.IIndexService;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class IndexIncrementJob {
    private static final Logger log = LoggerFactory.getLogger(IndexIncrementJob.class);

    @Autowired
    IIndexService indexService;
    @Autowired
    IOpacSystemOptionsService opacSystemOptionsService;

    private final AtomicBoolean isRunning = new AtomicBoolean(false); // 并发控制

    @Scheduled(cron = "0 10 0 * * ?")
    public void doJob() {
        if (!isRunning.compareAndSet(false, true)) {
            log.info("前一次任务尚未完成，跳过本次执行");
            return;
        }

        try {
            // Captured before the change lookup, so changes made while this run executes fall
            // after the time stored for the next run.
            Date queryTime = new Date();
            Timestamp queryTimeTs = opacSystemOptionsService.getQueryTime();
            // increment throws when nothing has changed, and that exception passes through
            // finally, so the stored time does not advance on an empty run.
            Thread increment = indexService.increment(new Date(queryTimeTs.getTime()));
            try {
                // Waits for indexing so the stored time only advances after the worker thread
                // ends. An interrupted wait leaves the stored time alone.
                increment.join();
            } catch (InterruptedException e) {
                log.info("IndexIncrementJob doJob 线程执行中断");
                log.error("",e);
                // Restores the interrupt status that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
                return;
            }
            //更新索引时间
            opacSystemOptionsService.update(new UpdateWrapper<OpacSystemOptions>()
                    .set("OPTION_VALUE", DateFormatUtils.format(queryTime, "yyyy-MM-dd HH:mm:ss"))
                    .eq("OPTION_NAME", "updateIndexQueryTime"));
        } finally {
            isRunning.set(false);
        }


    }
}
