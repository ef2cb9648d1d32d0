/*
 * Maps field keys to field-name strings; only USER_NAME ("userName") exists.
 */
package cn.com.elbera.ofa.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 字段Key
 */
@Getter
@AllArgsConstructor
@NoArgsConstructor
public enum KeyEnum {
  /**
   * 用户名
   */
  USER_NAME("userName");

  private String field;

}
