package cn.com.elbera.ofa.common.service;

import cn.com.elbera.ofa.common.enums.Algorithm;

/**
 * Callers must handle the checked Exception that either method may throw.
 */
public interface ICryptoService {
    /**
     * 加密
     * @param algorithm 加密算法
     * @param value 加密内容
     * @param key 密钥信息
     * @return 加密后数据
     */
    String encrypt(Algorithm algorithm, String value, String key) throws Exception;

    /**
     * 解密
     * @param algorithm 加密算法
     * @param value 解密数据
     * @param key 密钥信息
     * @return 解密后内容
     */
    String decrypt(Algorithm algorithm, String value, String key) throws Exception;
}
