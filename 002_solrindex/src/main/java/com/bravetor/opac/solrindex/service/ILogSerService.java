package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.LogSer;

/**
 * @description: <p>
 * 期刊日志 服务类
 * </p>
 */
public interface ILogSerService extends IService<LogSer> {

}
