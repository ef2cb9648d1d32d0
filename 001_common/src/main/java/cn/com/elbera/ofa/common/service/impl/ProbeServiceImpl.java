package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.service.IProbeService;

import org.springframework.stereotype.Service;

/**
 * 探针服务
 */
@Service
public class ProbeServiceImpl implements IProbeService {

}
