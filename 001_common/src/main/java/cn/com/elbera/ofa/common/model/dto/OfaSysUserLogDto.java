/*
 * One user operation log entry: what was done, in which module, from which IP and terminal.
 */
package cn.com.elbera.ofa.common.model.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 用户操作日志, sent as JSON inside UserLogDto. The user fields are filled only for PC requests.
 */
@Data
public class OfaSysUserLogDto implements Serializable {

    /** 操作内容 */
    private String content;

    /** 操作时间 */
    private Date createTime;

    /** 模块 */
    private String module;

    /** 请求ip */
    private String reqIp;

    /** 终端类型，见 SysType */
    private Integer sysType;

    /** 应用名称 */
    private String appName;

    /**
     * The org and user fields stay null for requests that are not from PC.
     */
    private Long orgId;

    private Long userId;

    private String userName;

    private String nickName;
}
