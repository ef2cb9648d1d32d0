/*
 * MyBatis-Plus mapper for OpacLogSolrSyncDetail rows, with generic CRUD plus one batched key
 * query.
 */
package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSyncDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * SOLR索引同步读者端服务记录(详表) Mapper 接口
 * </p>
 *
 */
public interface OpacLogSolrSyncDetailMapper extends BaseMapper<OpacLogSolrSyncDetail> {

    List<Long> fetchPrimaryKeysBatch(@Param("lastId") Long lastId, @Param("batchSize") Integer batchSize,
                                     @Param("batchId") Long batchId);

}
