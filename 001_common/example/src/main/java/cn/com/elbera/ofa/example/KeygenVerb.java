/*
 * Creates one random SM2 key pair with Hutool and prints both halves in hex; any arguments are
 * ignored.
 */
package cn.com.elbera.ofa.example;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.SM2;

import org.springframework.stereotype.Component;

/**
 * {@code keygen}: prints a fresh SM2 key pair in hex, the private key for the sign verb and the
 * public key for ofa.common.apiSignVerify.publicKey.
 */
@Component("keygen")
public class KeygenVerb implements Verb {

    @Override
    public void run(String... args) {
        SM2 sm2 = SmUtil.sm2();
        System.out.println("privateKey=" + sm2.getDHex());
        // false asks for the uncompressed encoding of the public point.
        System.out.println("publicKey=" + HexUtil.encodeHexStr(sm2.getQ(false)));
    }
}
