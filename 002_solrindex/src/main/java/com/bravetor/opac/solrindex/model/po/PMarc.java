/*
 * Maps one row of the P_MARC table, which describes a MARC format, to a Java object for
 * MyBatis-Plus. Each field is bound to its column by an annotation and documented for Swagger.
 * Lombok's @Data generates the accessors, equals, hashCode and toString, and the chained accessors
 * make each setter return this so that calls can be strung together.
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

@Data
@Accessors(chain = true)
@TableName("P_MARC")
@ApiModel(value="PMarc对象", description="")
public class PMarc implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("marc格式记录号")
    @TableId(value = "MARCRECNO", type = IdType.ASSIGN_ID)
    private Long marcrecno;

    @ApiModelProperty("Marc格式名称")
    @TableField("MARCNAME")
    private String marcname;

    @ApiModelProperty("文献类型，区别图书、期刊等")
    @TableField("BOOKTYPE")
    private Integer booktype;

    @ApiModelProperty("语言代码，做字符转换")
    @TableField("LANGUAGE")
    private String language;

    @ApiModelProperty("著者索引项")
    @TableField("AUTIDX")
    private String autidx;

    @ApiModelProperty("分类索引项")
    @TableField("CLAIDX")
    private String claidx;

    @ApiModelProperty("控制号索引项")
    @TableField("CTRLIDX")
    private String ctrlidx;

    @ApiModelProperty("ISBN/ISSN索引项")
    @TableField("ISBNIDX")
    private String isbnidx;

    @ApiModelProperty("订购刊号索引项")
    @TableField("ORDIDX")
    private String ordidx;

    @ApiModelProperty("出版社索引项")
    @TableField("PUBIDX")
    private String pubidx;

    @ApiModelProperty("主题索引项")
    @TableField("SUBIDX")
    private String subidx;

    @ApiModelProperty("题名索引项")
    @TableField("TITIDX")
    private String titidx;

    @ApiModelProperty("统一刊号索引项")
    @TableField("UNIIDX")
    private String uniidx;

}
