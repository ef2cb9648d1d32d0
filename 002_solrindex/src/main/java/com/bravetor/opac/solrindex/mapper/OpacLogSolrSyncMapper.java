package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;

/**
 * <p>
 * SOLR索引同步读者端服务记录 Mapper 接口
 * </p>
 *
 */
public interface OpacLogSolrSyncMapper extends BaseMapper<OpacLogSolrSync> {

}
