/*
 * Mail content together with the sending server's connection settings, so another service can send
 * it with the same account. build() fills the object from a configured JavaMailSenderImpl and a
 * MailDto.
 */
package cn.com.elbera.ofa.common.model.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Properties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * 邮件及发件服务器设置, so that the admin service can send the mail later through the same
 * account.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel
public class JavaMailDto extends MailDto {

    @ApiModelProperty("邮件服务器")
    private String host;

    @ApiModelProperty("端口")
    private Integer port;

    @ApiModelProperty("用户名")
    private String username;

    @ApiModelProperty("密码")
    private String password;

    @ApiModelProperty("协议")
    private String protocol;

    @ApiModelProperty("默认编码")
    private String defaultEncoding;

    @ApiModelProperty("JavaMail属性")
    private Properties javaMailProperties;

    /**
     * Fills this object from the sender's settings and the mail's fields, and returns it.
     */
    public JavaMailDto build(JavaMailSenderImpl sender, MailDto mail) {
        // Mail fields are copied first. The server fields are then set straight from the sender,
        // so values already on this object are replaced.
        BeanUtils.copyProperties(mail, this);
        this.host = sender.getHost();
        this.port = sender.getPort();
        this.username = sender.getUsername();
        this.password = sender.getPassword();
        this.protocol = sender.getProtocol();
        this.defaultEncoding = sender.getDefaultEncoding();
        // Extra JavaMail session properties, such as SMTP authentication or TLS switches, go along
        // with the host settings.
        this.javaMailProperties = sender.getJavaMailProperties();
        return this;
    }
}
