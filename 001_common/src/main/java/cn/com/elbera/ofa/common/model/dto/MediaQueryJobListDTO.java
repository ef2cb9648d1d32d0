/*
 * Holds the job ids of a job-list query, sent as one comma-separated string.
 */
package cn.com.elbera.ofa.common.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@ApiModel
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@Data
public class MediaQueryJobListDTO {
    /**
     * 作业id
     */
    @ApiModelProperty(value = "作业id",notes = "半角逗号（,）分隔")
    @NotBlank(message = "作业id不能为空")
    private String jobIds;
}
