package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.PMarc;

/**
 * <p>
 * 显示书目表 Mapper 接口
 * </p>
 *
 */
public interface PMarcMapper extends BaseMapper<PMarc> {

}
