package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.LogHold;

/**
 * @description: <p>
 * FV_LOG_HOLD 服务类
 * </p>
 */
public interface ILogHoldService extends IService<LogHold> {

}
