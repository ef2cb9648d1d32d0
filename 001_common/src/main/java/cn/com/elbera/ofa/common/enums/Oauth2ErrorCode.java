/*
 * OAuth2 error codes 1001–1011 with messages covering code and token validity, parameters, config,
 * secret, permissions, IP whitelist and hourly call limits.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Oauth2验证的错误码扩展
 */
@Getter
@AllArgsConstructor
public enum Oauth2ErrorCode {
  /**
   * 错误码
   */
  CODE_EMPTY(1001,"code不能为空"),
  CODE_ERROR_OR_OVERDUE(1002,"code不正确或已经过期，请重新获取"),
  ACCESS_TOKEN_ERROR_OR_OVERDUE(1003,"access_token不正确或已经过期，请重新获取"),
  PARAMS_ERROR(1004,"参数错误"),
  CONFIG_ERROR(1005,"找不到对应的配置，请确认参数无误"),
  SECRET_ERROR(1006,"校验secret出错，请检查参数"),
  ACCESS_TOKEN_IS_NULL(1007,"获取不到ACCESS-TOKEN,请检查参数"),
  NEED_OAUTH2(1008,"请先进行Oauth2授权流程"),
  API_ACCESS_ERROR(1009,"没有对应接口的权限"),
  IP_WHITE_LIST(1010,"ip没有配置白名单"),
  /**
   * No lookup by code exists here; callers read code and msg through the Lombok getters.
   */
  API_MAX_CALL_TIME(1011,"每小时调用接口次数超过预定值，请稍后再试");
  private int code;
  private String msg;
}
