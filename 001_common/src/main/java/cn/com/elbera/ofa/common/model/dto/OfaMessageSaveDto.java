/*
 * Holds one message to be saved and sent. It has a required title, content and type, display
 * options that fall back to builder defaults, and recipients picked by user, department, role or
 * receiving-tenant ids. Bean Validation rejects a blank title or content and a null type only
 * where the caller validates the object. Each nested enum pairs its constants with numeric codes
 * that getValue returns.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发送消息对象
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel
public class OfaMessageSaveDto implements Serializable {
    @NotBlank(message = "消息标题不能为空")
    @ApiModelProperty("消息标题")
    private String title;        // 消息标题

    @NotBlank(message = "消息内容不能为空")
    @ApiModelProperty("消息内容")
    private String content;        // 消息内容

    /**
     * Only null is checked; any MsgType constant is accepted.
     */
    @NotNull(message = "消息类型不能为空")
    @ApiModelProperty("消息类型")
    private MsgType msgType;     // 消息类型

    /**
     * When built through the builder, an unset tipType becomes INTRA_SITE; the all-args
     * constructor takes whatever is passed, null included.
     */
    @ApiModelProperty("消息提示类型")
    @Builder.Default
    private TipTypeEnum tipType = TipTypeEnum.INTRA_SITE; // 消息提示类型

    @ApiModelProperty("消息警告类型, 0普通，1成功, 2信息，3警告，4错误")
    @Builder.Default
    private WarnType warnType = WarnType.NORMAL; // 消息警告类型

    /**
     * A boxed Double, so null can still reach this field through the setter or the all-args
     * constructor; the builder default is 4.5 seconds.
     */
    @ApiModelProperty("弹框类型消息持续时间,单位s")
    @Builder.Default
    private Double duration = 4.5d; // 弹框类型消息持续时间,单位s

    @ApiModelProperty("消息提示频率")
    @Builder.Default
    private PromptFrequency promptFrequency = PromptFrequency.ONCE_TIME; // 持续提醒 ONCE_TIME 只提示一次 EACH_LOGIN 每次登录

    /**
     * None of the id arrays is validated, so each may be null or empty.
     */
    @ApiModelProperty("接受消息的用户id集合")
    private Long[] userIds;

    @ApiModelProperty("接受消息的部门id集合")
    private Long[] deptIds;

    @ApiModelProperty("接受消息的角色Id集合")
    private Long[] roleIds;

    @ApiModelProperty("消息创建人的租户id，非登录状态才需传")
    private Long orgId;

    @ApiModelProperty("收信息租户id集合")
    private Long[] collectOrgIds;

    @ApiModelProperty("创建人")
    private String userName;

    @ApiModelProperty("截止时间，非登录状态才需传")
    private Date endTime;

    @ApiModelProperty("url")
    private String url;

    /**
     * Each value is the code given in the warnType description, e.g. WARNING.getValue() returns 3.
     */
    public enum WarnType {
        NORMAL(0, "普通消息"), SUCCESS(1, "成功消息"), INFO(2, "提示型消息"), WARNING(3, "警告消息"), ERROR(4, "错误型消息");

        private Integer value;
        private String desc;

        public Integer getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        WarnType(Integer value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public enum TipTypeEnum {
        INTRA_SITE(0, "站内消息"), POP_UP(1, "弹框");

        private Integer value;
        private String desc;

        public Integer getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        TipTypeEnum(Integer value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public enum PromptFrequency {
        ONCE_TIME(0, "只提示一次"), EACH_LOGIN(1, "每次登录");

        private Integer value;
        private String desc;

        public Integer getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        PromptFrequency(Integer value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    /**
     * Codes run from 0 to 4 in declaration order, so value equals ordinal() here; reordering the
     * constants breaks that match but not getValue.
     */
    public enum MsgType {

        /**
         * 任务
         */
        TASK(0),
        /**
         * 通知
         */
        NOTICE(1),
        /**
         * 知识库通知
         */
        LIBRARY_NOTICE(2),
        /**
         * 日报
         */
        DAILY_REPORT(3),
        /**
         * 日报补写
         */
        DAILY_REPORT_SUPPLEMENTING(4);

        /**
         * A primitive int, unlike the Integer codes in the other enums, so getValue cannot return
         * null.
         */
        private int value;

        MsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
