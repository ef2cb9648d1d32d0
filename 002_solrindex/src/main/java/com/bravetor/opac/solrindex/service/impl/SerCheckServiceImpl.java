/*
 * Loads the SerCheck rows for a list of bookrecnos, querying 200 ids at a time and joining the
 * results in chunk order.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.SerCheckMapper;
import com.bravetor.opac.solrindex.model.po.SerCheck;
import com.bravetor.opac.solrindex.service.ISerCheckService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SerCheckServiceImpl extends ServiceImpl<SerCheckMapper, SerCheck> implements ISerCheckService{

    private static final Logger log= LoggerFactory.getLogger(SerCheckServiceImpl.class);

    @Override
    public List<SerCheck> getSerCheckBybookrecnos(List<Long> bookrecnos) {
        List<SerCheck> result=new ArrayList<>();
        // Worked example: 450 ids run three queries of 200, 200 and 50. An empty list runs no
        // query and returns an empty list. An id listed twice in different chunks returns its rows
        // twice.
        for (int i = 0; i < bookrecnos.size(); i += 200) {
            int endIndex = Math.min(i + 200, bookrecnos.size()); // 计算当前批次末尾索引
            List<Long> batchIds = bookrecnos.subList(i, endIndex); // 获取当前批次的ID
            List<SerCheck> batchResult = this.list(new LambdaQueryWrapper<SerCheck>()
                    .in(SerCheck::getBookrecno,batchIds));
            result.addAll(batchResult);
        }
        return result;
    }

}
