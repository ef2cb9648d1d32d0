package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.LogCir;

/**
 * @description: <p>
 * 流通日志 服务类
 * </p>
 */
public interface ILogCirService extends IService<LogCir> {

}
