/*
 * Maps one name/value row of OPAC_SYSTEM_OPTIONS; the id is inserted as given and is never
 * generated by MyBatis-Plus.
 */
package com.bravetor.opac.solrindex.model.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * <p>
 * 系统选项表
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("OPAC_SYSTEM_OPTIONS")
@ApiModel(value="OpacSystemOptions对象", description="系统选项表")
public class OpacSystemOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.INPUT)
    private Long id;

    @ApiModelProperty("选项名称")
    @TableField("OPTION_NAME")
    private String optionName;

    /**
     * Kept as text. The tests store the incremental index start under updateIndexQueryTime as
     * yyyy-MM-dd HH:mm:ss, and a blank value there gets filled in.
     */
    @ApiModelProperty("选项值")
    @TableField("OPTION_VALUE")
    private String optionValue;

}
