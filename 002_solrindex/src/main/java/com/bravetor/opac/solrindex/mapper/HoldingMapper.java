/*
 * MyBatis-Plus mapper for Holding rows, with one extra query that returns barcodes as strings.
 */
package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.Holding;

import java.util.List;

public interface HoldingMapper extends BaseMapper<Holding> {

    List<String> selectOrderingBarcodes();

}
