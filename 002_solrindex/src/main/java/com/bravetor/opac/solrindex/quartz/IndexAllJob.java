/*
 * Runs a full rebuild of the book index at 03:00 on the first day of each month by calling the
 * index service's create method. An atomic flag makes a trigger that fires while an earlier call
 * is still inside create() log a message and return.
 */
package com.bravetor.opac.solrindex.quartz;

import com.bravetor.opac.solrindex.service.IIndexService;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class IndexAllJob {
    private static final Logger log = LoggerFactory.getLogger(IndexAllJob.class);

    @Autowired
    IIndexService indexService;
    @Autowired
    IOpacSystemOptionsService opacSystemOptionsService;
    private final AtomicBoolean isRunning = new AtomicBoolean(false); // 并发控制

    // 每月1日的3点
    @Scheduled(cron = "0 0 3 1 * ?")
    public void doJob() {
        // compareAndSet succeeds for only one caller while the flag is false, so two triggers
        // cannot both enter.
        if (!isRunning.compareAndSet(false, true)) {
            log.info("前一次任务尚未完成，跳过本次执行");
            return;
        }

        try {
            indexService.create();
        } finally {
            // Cleared in finally so that an exception from create() does not leave every later run
            // skipping.
            isRunning.set(false);
        }
    }
}
