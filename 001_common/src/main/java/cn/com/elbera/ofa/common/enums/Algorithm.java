/*
 * Names the SM2, SM3 and SM4 algorithms as enum constants.
 */
package cn.com.elbera.ofa.common.enums;

/**
 * 算法
 */
public enum Algorithm {
    SM2, SM3, SM4
}
