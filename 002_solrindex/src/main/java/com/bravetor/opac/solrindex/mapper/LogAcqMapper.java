package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.LogAcq;

/**
 * <p>
 * 订购库存到货记录表 Mapper 接口
 * </p>
 *
 */
public interface LogAcqMapper extends BaseMapper<LogAcq> {

}
