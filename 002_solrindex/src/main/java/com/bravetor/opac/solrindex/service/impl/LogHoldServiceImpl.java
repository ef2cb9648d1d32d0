package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.LogHoldMapper;
import com.bravetor.opac.solrindex.model.po.LogHold;
import com.bravetor.opac.solrindex.service.ILogHoldService;

import org.springframework.stereotype.Service;

/**
 * @description: <p>
 * FV_LOG_HOLD 服务实现类
 * </p>
 */
@Service
public class LogHoldServiceImpl extends ServiceImpl<LogHoldMapper, LogHold> implements ILogHoldService {

}
