/*
 * Gives OpacLogSolrSync rows the stock MyBatis-Plus CRUD service through OpacLogSolrSyncMapper and
 * adds no methods of its own.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.OpacLogSolrSyncMapper;
import com.bravetor.opac.solrindex.model.po.OpacLogSolrSync;
import com.bravetor.opac.solrindex.service.IOpacLogSolrSyncService;

import org.springframework.stereotype.Service;

@Service
public class OpacLogSolrSyncServiceImpl extends ServiceImpl<OpacLogSolrSyncMapper,OpacLogSolrSync> implements IOpacLogSolrSyncService {
}
