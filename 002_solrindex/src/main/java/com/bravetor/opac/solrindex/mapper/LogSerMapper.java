package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.LogSer;

/**
 * <p>
 * 连续出版批到刊信息 Mapper 接口
 * </p>
 *
 */
public interface LogSerMapper extends BaseMapper<LogSer> {

}
