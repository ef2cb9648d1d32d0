/*
 * Starts full or incremental indexing and retries a batch's pending and failed records.
 */
package com.bravetor.opac.solrindex.service;

import java.util.Date;

/**
 * @description: <p>
 * 索引服务
 * </p>
 */
public interface IIndexService {
    void create();

    Thread increment(Date date);

    void getPendingAndFailedRetry(Long batchId);
}
