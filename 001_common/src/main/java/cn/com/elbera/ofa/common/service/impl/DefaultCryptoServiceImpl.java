/*
 * Encrypts and decrypts strings with SM4 through SecurityUtils using the supplied key. Both
 * methods ignore the algorithm argument, so every Algorithm value gets the same SM4 treatment.
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.enums.Algorithm;
import cn.com.elbera.ofa.common.service.ICryptoService;
import cn.com.elbera.ofa.common.utils.sm.SecurityUtils;

public class DefaultCryptoServiceImpl implements ICryptoService {


    @Override
    public String encrypt(Algorithm algorithm, String value, String key) throws Exception {
        return SecurityUtils.sm4Encrypt(value, key);
    }

    @Override
    public String decrypt(Algorithm algorithm, String value, String key) {
        return SecurityUtils.sm4Decrypt(value, key);
    }


}
