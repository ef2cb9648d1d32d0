package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.LogAcq;

/**
 * @description: <p>
 * 订购日志 服务类
 * </p>
 */
public interface ILogAcqService extends IService<LogAcq> {

}
