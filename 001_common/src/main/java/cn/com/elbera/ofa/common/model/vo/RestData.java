/*
 * Common response wrapper: a status code, optional data and a description.
 */
package cn.com.elbera.ofa.common.model.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口统一返回结果。code 200 means success; desc is display text, already translated.
 */
@Data
@NoArgsConstructor
@ApiModel("统一返回结果")
public class RestData<T> implements Serializable {

    @ApiModelProperty("状态码，200成功")
    private Integer code;

    @ApiModelProperty("返回数据")
    private T data;

    @ApiModelProperty("描述信息")
    private String desc;

    /**
     * Builds a response with no data, as in a plain error reply.
     */
    public RestData(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public RestData(int code, T data, String desc) {
        this.code = code;
        this.data = data;
        this.desc = desc;
    }

    /**
     * True only for code 200; a null code counts as failure. Not written to JSON.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    public boolean succeeded() {
        // The null check comes before unboxing. For example, code 200 gives true, while 500 or
        // null gives false.
        return code != null && code == 200;
    }
}
