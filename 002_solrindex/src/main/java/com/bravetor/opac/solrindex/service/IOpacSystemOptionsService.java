/*
 * Reads system option rows, both as a name-to-value map and as the timestamp the incremental index
 * job starts from.
 */
package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.OpacSystemOptions;

import java.sql.Timestamp;
import java.util.Map;

/**
 * @description: <p>
 * 系统设置 服务类
 * </p>
 */
public interface IOpacSystemOptionsService extends IService<OpacSystemOptions> {
    Map<String, String> getOptionNameValueMap();

    Timestamp getQueryTime();
}
