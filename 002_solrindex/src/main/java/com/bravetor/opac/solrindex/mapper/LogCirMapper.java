package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.LogCir;

/**
 * <p>
 * 借阅还册记录表 Mapper 接口
 * </p>
 *
 */
public interface LogCirMapper extends BaseMapper<LogCir> {

}
