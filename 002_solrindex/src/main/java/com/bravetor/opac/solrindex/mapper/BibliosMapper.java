package com.bravetor.opac.solrindex.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.solrindex.model.po.Biblios;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BibliosMapper extends BaseMapper<Biblios> {

    /**
     * 按批次查询符合条件的书目记录编号（BOOKRECNO）
     */
    List<Long> fetchPrimaryKeysBatch(@Param("lastId") Long lastId, @Param("batchSize") Integer batchSize);

    /**
     * 查询符合条件的书目记录编号（BOOKRECNO）
     *
     * @return 记录编号集合
     */
    List<Long> fetchPrimaryKeysBatch();

    /**
     * 查询SOLR索引更新了的书目记录编号（BOOKRECNO）
     *
     * @param regtime 最后一次读者端SOLR索引同步服务执行时间（起始）
     * @return 记录编号集合
     */
    List<Long> getUpdatedBookrecnoList(@Param("regtime") Date regtime);

    /**
     * 查询到刊登记更新了的书目记录编号（BOOKRECNO）
     *
     * @param regtime 最后一次读者端SOLR索引同步服务执行时间（起始）
     * @return 记录编号集合
     */
    List<Long> getUpdatedSerCheckBookrecnoList(@Param("regtime") Date regtime);

    /**
     * 查询新增馆藏的书目记录编号（BOOKRECNO）
     *
     * @param indate 最后一次读者端SOLR索引同步服务执行时间（起始）
     * @return 记录编号集合
     */
    List<Long> getUpdatedNewHoldingBookrecnoList(@Param("indate") Date indate);

    /**
     * 查询还书更新的书目记录编号（BOOKRECNO）
     *
     * @param regtime 最后一次读者端SOLR索引同步服务执行时间（起始）
     * @return 记录编号集合
     */
    List<Long> getUpdatedReturnBookrecnoList(@Param("regtime") Date regtime);

    /**
     * 查询借书更新的书目记录编号（BOOKRECNO）
     *
     * @param regtime 最后一次读者端SOLR索引同步服务执行时间（起始）
     * @return 记录编号集合
     */
    List<Long> getUpdatedHoldStateBookrecnoList(@Param("regtime") Date regtime);

}
