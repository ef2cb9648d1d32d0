/*
 * Binds rows of SER_CHECK to objects through MyBatis-Plus, pairing a bibliographic record number
 * with its serial check-in state; Lombok supplies both constructors and chained setters.
 */
package com.bravetor.opac.solrindex.model.po;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@TableName("SER_CHECK")
@ApiModel(value="SerCheck对象", description="")
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class SerCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("相关书目记录号")
    @TableField("BOOKRECNO")
    private Long bookrecno;

    /**
     * State codes run from 0 to 8 as listed; other values have no documented meaning.
     */
    @ApiModelProperty("0 未记到，1 到馆，2 未到齐， 3 装订，4 催缺，5 推迟出版，6 催不到 7 停刊，8 退款")
    @TableField("REGSTATE")
    private Integer regstate;

}
