package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.OpacSystemOptions;

/**
 * <p>
 * 系统选项表 Mapper 接口
 * </p>
 *
 */
public interface OpacSystemOptionsMapper extends BaseMapper<OpacSystemOptions> {

}
