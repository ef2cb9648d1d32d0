package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.LogHold;

/**
 * <p>
 * 预约记录 Mapper 接口
 * </p>
 *
 */
public interface LogHoldMapper extends BaseMapper<LogHold> {

}
