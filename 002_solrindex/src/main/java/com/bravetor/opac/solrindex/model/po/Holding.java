/*
 * Maps one row of the HOLDING table to a MyBatis-Plus entity, with each field bound to an
 * upper-case column by its annotation and RECNO marked as the primary key. Lombok generates
 * getters, setters, equals, hashCode and toString, and the chain setting makes each setter return
 * the object so calls can be strung together.
 */
package com.bravetor.opac.solrindex.model.po;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Accessors(chain = true)
@TableName("HOLDING")
@ApiModel(value="Holding对象", description="")
public class Holding implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * RECNO is the key MyBatis-Plus uses for its by-id lookups, updates and deletes on this
     * entity.
     */
    @TableId("RECNO")
    private Long recno;

    @TableField("BOOKRECNO")
    private Long bookrecno;

    @TableField("STATE")
    private Integer state;

    @TableField("BARCODE")
    private String barcode;

    @TableField("CALLNO")
    private String callno;

    @TableField("ORGLIB")
    private String orglib;

    @TableField("ORGLOCAL")
    private String orglocal;

    @TableField("CURLIB")
    private String curlib;

    @TableField("CURLOCAL")
    private String curlocal;

    @TableField("CIRTYPE")
    private String cirtype;

    @TableField("REGDATE")
    private Date regdate;

    @TableField("INDATE")
    private Date indate;

    /**
     * Both prices are BigDecimal, so decimal amounts keep exact values rather than binary
     * floating-point approximations.
     */
    @TableField("SINGLEPRICE")
    private BigDecimal singleprice;

    @TableField("TOTALPRICE")
    private BigDecimal totalprice;

    @TableField("REGNO")
    private String regno;

    @TableField("TOTALLOANNUM")
    private Integer totalloannum;

    @TableField("TOTALRESNUM")
    private Integer totalresnum;

    @TableField("TOTALRENEWNUM")
    private Integer totalrenewnum;

    @TableField("TOTALLIBNUM")
    private Integer totallibnum;

    @TableField("SHELFNO")
    private String shelfno;

    @TableField("BATCHNO")
    private String batchno;


}
