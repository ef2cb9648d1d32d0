package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;

/**
 * @description: <p>
 * solr索引记录表 服务类
 * </p>
 */
public interface IOpacLogSolrSyncService extends IService<OpacLogSolrSync> {

}
