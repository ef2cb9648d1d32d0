/*
 * Holds one row of the LOG_SER table as a plain data object whose fields MyBatis-Plus maps to the
 * columns named in their TableField annotations, while Lombok generates accessors, equals,
 * hashCode and toString. It carries only the common log columns, ending with the registration
 * time.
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
 * Setters return this, so a record can be filled by chained calls.
 */
@Data
@Accessors(chain = true)
@TableName("LOG_SER")
@ApiModel(value = "LogSer对象", description = "")
public class LogSer implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("日志类型")
    @TableField("LOGTYPE")
    private String logtype;

    @ApiModelProperty("userid用户所属馆")
    @TableField("LIBCODE")
    private String libcode;

    @ApiModelProperty("用户登录标识loginid")
    @TableField("USERID")
    private String userid;

    @ApiModelProperty("用户的ip地址")
    @TableField("IPADDR")
    private String ipaddr;

    @ApiModelProperty("表名")
    @TableField("TABLENAME")
    private String tablename;

    /**
     * Long rather than long, so a missing DATA1 value stays null.
     */
    @ApiModelProperty("数据项1")
    @TableField("DATA1")
    private Long data1;

    @ApiModelProperty("数据项2")
    @TableField("DATA2")
    private String data2;

    @ApiModelProperty("数据项3")
    @TableField("DATA3")
    private String data3;

    @ApiModelProperty("数据项3")
    @TableField("DATA4")
    private String data4;

    @ApiModelProperty("登记时间")
    @TableField("REGTIME")
    private Date regtime;
}
