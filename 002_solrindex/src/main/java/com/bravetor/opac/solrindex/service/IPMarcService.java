/*
 * MyBatis-Plus service over PMarc rows, with one extra query that assembles a MarcIndexParam.
 */
package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.dto.MarcIndexParam;
import com.bravetor.opac.solrindex.model.po.PMarc;

/**
 * @description: <p>
 * 标记(C6-10000以上) 服务类
 * </p>
 */
public interface IPMarcService extends IService<PMarc> {

    MarcIndexParam getMarcIndexParam();
}
