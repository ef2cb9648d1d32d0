package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.LogAcqMapper;
import com.bravetor.opac.solrindex.model.po.LogAcq;
import com.bravetor.opac.solrindex.service.ILogAcqService;

import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * 订购日志 服务实现类
 * </p>
 */
@Service
public class LogAcqServiceImpl extends ServiceImpl<LogAcqMapper, LogAcq> implements ILogAcqService {

}
