/*
 * Maps one row of OPAC_LOG_SOLR_SYNC, one row per index run, through MyBatis-Plus, with chained
 * setters from Lombok. IdType.INPUT makes the mapper insert the id exactly as set, so it must be
 * filled in first. Twelve time digits plus seven random ones give a 19-digit number, which fits in
 * a long for any year below 9000.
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
import java.util.Date;

/**
 * <p>
 * SOLR索引同步读者端服务记录
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("OPAC_LOG_SOLR_SYNC")
@ApiModel(value="OpacLogSolrSync对象", description="SOLR索引同步读者端服务记录")
public class OpacLogSolrSync implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the code before saving: yyyyMMddHHmm followed by 7 random digits.
     */
    @ApiModelProperty("批次号")
    @TableId(value = "ID", type = IdType.INPUT)
    private Long id;

    @ApiModelProperty("数据量")
    @TableField("QUANTITY")
    private Integer quantity;

    @ApiModelProperty("同步方式：全量、增量")
    @TableField("CHANNEL")
    private String channel;

    /**
     * The tests wait for this to read 程序运行完成 to know that a run has ended.
     */
    @ApiModelProperty("备注，处理进度")
    @TableField("REMARK")
    private String remark;

    @ApiModelProperty("创建人，增量同步时为查询起始时间")
    @TableField("CREATE_BY")
    private String createBy;

    @ApiModelProperty("创建时间")
    @TableField("CREATE_TIME")
    private Date createTime;

    @ApiModelProperty("更新时间")
    @TableField("UPDATE_TIME")
    private Date updateTime;

}
