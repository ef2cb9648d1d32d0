package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.SerCheck;

/**
 * <p>
 * 连续出版物（报刊）登到记录 Mapper 接口
 * </p>
 *
 */
public interface SerCheckMapper extends BaseMapper<SerCheck> {

}
