/*
 * Carries the authorization settings for the USER_SENSE subsystem: device, sensing-terminal and
 * template counts, a start date bound from yyyy-MM-dd text, a license type and a license count.
 * Bean Validation annotations enforce these values, and Lombok generates the accessors, a
 * no-argument constructor and a builder that extends the parent class's builder. The mac set is
 * the only field with no null check.
 */
package cn.com.elbera.ofa.common.model.vo.acl;

import cn.com.elbera.ofa.common.annotaions.acl.RadioProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Positive;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@SuperBuilder
@NoArgsConstructor
@ApiModel("USER_SENSE子系统授权实体类")
public class AclUserSenseVO extends AclBaseVO implements Serializable {
    /**
     * 设备数量
     */
    @ApiModelProperty(value = "设备数量")
    @NotNull(message = "设备数量不能为null")
    private Long deviceNum;

    /**
     * 感知终端数量
     */
    @ApiModelProperty(value = "感知终端数量")
    @NotNull(message = "感知终端数量不能为null")
    private Long senseDeviceNum;

    /**
     * 启用时间
     */
    @ApiModelProperty(value = "启用时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @NotNull(message = "启用时间不能为null")
    private Date startDate;

    /**
     * 模板数量
     */
    @ApiModelProperty(value = "模板数量")
    @NotNull(message = "模板数量不能为null")
    private Long templateNum;

    /**
     * 机器唯一码
     */
    @ApiModelProperty(value = "机器唯一码")
    private Set<String> mac;

    /**
     * 授权类型（正式/试用）
     */
    @ApiModelProperty(value = "授权类型", notes = "1:正式，0:试用",example = "1")
    @NotNull(message = "type不能为空")
    @Max(value = 1,message = "授权类型值只能是0或1")
    @Min(value = 0,message = "授权类型值只能是0或1")
    @RadioProperty(example = "[{label:'正式',value:1},{label:'试用',value:0}]")
    private Integer type;

    /**
     * 授权的license数量
     */
    @ApiModelProperty(value = "license数量")
    @NotNull(message = "license数量不能为空")
    @Positive(message = "license数量不能为负数")
    private Integer licenseNum;
}
