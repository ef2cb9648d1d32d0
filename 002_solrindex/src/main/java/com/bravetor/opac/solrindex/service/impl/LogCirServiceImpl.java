package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.LogCirMapper;
import com.bravetor.opac.solrindex.model.po.LogCir;
import com.bravetor.opac.solrindex.service.ILogCirService;

import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * 流通日志 服务实现类
 * </p>
 */
@Service
public class LogCirServiceImpl extends ServiceImpl<LogCirMapper, LogCir> implements ILogCirService {

}
