/*
 * Tracks the sync status of each record inside an indexing batch, identified by batchId. Records
 * can be marked pending, failed with a message, or successful, and a batch's pending and failed
 * records can be re-sent through a given Solr server.
 */
package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSyncDetail;

import java.util.List;

import org.apache.solr.client.solrj.SolrServer;

/**
 * @description: <p>
 * solr索引详细表 服务类
 * </p>
 */
public interface IOpacLogSolrSyncDetailService extends IService<OpacLogSolrSyncDetail> {

    void addOrUpdPendingLogSolrSyncDetail(Long batchId, boolean retry, List<Long> bookrecnos);

    void addOrUpdFailedLogSolrSyncDetail(Long batchId, boolean retry, Long bookrecno, String msg);

    void updSuccessLogSolrSyncDetail(Long batchId, List<Long> bookrecnos);

    void getPendingAndFailedRetry(SolrServer solrServer,Long batchId);
}
