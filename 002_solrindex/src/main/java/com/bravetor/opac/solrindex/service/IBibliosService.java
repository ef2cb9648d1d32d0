/*
 * Reads bookrecno keys from biblios, both all of them and those changed since a date, and loads
 * the full Biblios rows for a list of keys.
 */
package com.bravetor.opac.solrindex.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.solrindex.model.po.Biblios;

import java.util.Date;
import java.util.List;

/**
 * @description: <p>
 * 馆藏 服务类
 * </p>
 */
public interface IBibliosService extends IService<Biblios> {
    List<Long> getBookrecnos();

    /**
     * 分批查询
     *
     * @param bookrecnos
     * @return
     */
    List<Biblios> getBibliosByIds(List<Long> bookrecnos);

    List<Long> getIncrementBookrecnos(Date date);
}
