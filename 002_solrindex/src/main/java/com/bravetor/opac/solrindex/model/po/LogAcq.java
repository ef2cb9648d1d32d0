/*
 * Maps one row of the LOG_ACQ table to a MyBatis-Plus entity, with a Swagger description on each
 * column and Lombok-generated accessors whose setters return the object for chaining. No field
 * carries a TableId annotation, so MyBatis-Plus has no primary key for this entity and its by-id
 * operations have nothing to match on.
 */
package com.bravetor.opac.solrindex.model.po;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 采集日志
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("LOG_ACQ")
@ApiModel(value="LogAcq对象", description="")
public class LogAcq implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "日志类型")
    @TableField("LOGTYPE")
    private String logtype;

    @ApiModelProperty(value = "userid用户所属馆")
    @TableField("LIBCODE")
    private String libcode;

    @ApiModelProperty(value = "用户登录标识loginid")
    @TableField("USERID")
    private String userid;

    @ApiModelProperty(value = "用户的ip地址")
    @TableField("IPADDR")
    private String ipaddr;

    @ApiModelProperty(value = "表名")
    @TableField("TABLENAME")
    private String tablename;

    /**
     * DATA1 is the only numeric data item; DATA2 through DATA4 all hold text.
     */
    @ApiModelProperty(value = "数据项1")
    @TableField("DATA1")
    private Long data1;

    @ApiModelProperty(value = "数据项2")
    @TableField("DATA2")
    private String data2;

    @ApiModelProperty(value = "数据项3")
    @TableField("DATA3")
    private String data3;

    @ApiModelProperty(value = "数据项3")
    @TableField("DATA4")
    private String data4;

    /**
     * REGTIME is a java.util.Date, which holds the time of day as well as the date.
     */
    @ApiModelProperty(value = "登记时间")
    @TableField("REGTIME")
    private Date regtime;


}
