/*
 * Reads the system option rows. One method returns every option as a name-to-value map. The other
 * reads the updateIndexQueryTime option as a Timestamp, first seeding it when it is missing or
 * blank. The stored value and the parse both use the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.bravetor.opac.solrindex.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.bravetor.opac.solrindex.mapper.OpacSystemOptionsMapper;
import com.bravetor.opac.solrindex.model.po.OpacSystemOptions;
import com.bravetor.opac.solrindex.service.IOpacSystemOptionsService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 系统配置表 服务实现类
 * </p>
 *
 */
@Service
public class OpacSystemOptionsServiceImpl extends ServiceImpl<OpacSystemOptionsMapper,OpacSystemOptions> implements IOpacSystemOptionsService {

    /**
     * 查询系统配置
     * @return
     */
    @Override
    public Map<String, String> getOptionNameValueMap() {
        List<OpacSystemOptions> systemOptionList=list();
        Map<String, String> optionNameValueMap = new HashMap<>();
        // 使用 for 循环来遍历
        for(OpacSystemOptions systemOption:systemOptionList){
            // If two rows share a name, the later one in list order overwrites the earlier one.
            optionNameValueMap.put(systemOption.getOptionName(), systemOption.getOptionValue());
        }
        return optionNameValueMap;
    }

    /**
     * 获取上次更新队列记录时间
     * @return
     */
    @SneakyThrows
    @Override
    public Timestamp getQueryTime() {
        OpacSystemOptions res = null;
        // Only the first matching row is read if several share this name.
        List<OpacSystemOptions> list = list(new QueryWrapper<OpacSystemOptions>().eq("option_name", "updateIndexQueryTime"));
        // A missing row is saved with id 99023 and a blank value is written to its own row, both
        // holding the time six months before now.
        if (CollectionUtils.isEmpty(list) || StringUtils.isBlank(list.get(0).getOptionValue())){
            res=new OpacSystemOptions();
            res.setId(CollectionUtils.isEmpty(list) ? 99023L : list.get(0).getId());
            res.setOptionName("updateIndexQueryTime");
            res.setOptionValue(DateFormatUtils.format(DateUtils.addMonths(new Date(),-6),"yyyy-MM-dd HH:mm:ss"));
            if (CollectionUtils.isEmpty(list)) {
                save(res);
            } else {
                updateById(res);
            }
        }else {
            res = list.get(0);
        }
        // A value that does not match yyyy-MM-dd HH:mm:ss makes parseDate throw a ParseException.
        // @SneakyThrows rethrows it without a throws clause.
        return new Timestamp(DateUtils.parseDate(res.getOptionValue(),"yyyy-MM-dd HH:mm:ss").getTime());
    }

}
