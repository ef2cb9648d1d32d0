package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.LogSerMapper;
import com.bravetor.opac.solrindex.model.po.LogSer;
import com.bravetor.opac.solrindex.service.ILogSerService;

import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * 期刊日志 服务实现类
 * </p>
 */
@Service
public class LogSerServiceImpl extends ServiceImpl<LogSerMapper, LogSer> implements ILogSerService {

}
