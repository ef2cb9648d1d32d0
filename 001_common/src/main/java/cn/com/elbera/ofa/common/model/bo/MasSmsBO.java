/*
 * Holds an SMS request payload with chained setters. encodeBody first sets mac to the lowercase
 * MD5 of the fields joined in a fixed order. It then Base64-encodes the UTF-8 JSON of the whole
 * object, mac included.
 */
package cn.com.elbera.ofa.common.model.bo;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class MasSmsBO implements Serializable {

    /**
     * 集团客户名称
     */
    private String ecName;

    /**
     * 企业自己定义一个接口账号
     */
    private String apId;

    /**
     * 企业为做 MAC 而定义的密钥
     */
    private String secretKey;

    /**
     * 手机号码
     */
    private String mobiles;

    /**
     * 短信内容
     */
    private String content;

    /**
     * 签名编码
     */
    private String sign;

    /**
     * 扩展号
     */
    private String addSerial;

    /**
     * MAC 校验值（小写 MD5）
     */
    private String mac;


    private String appendToSignMac() {
        // The order of the fields is fixed; Java string concatenation writes any null field as the
        // text "null".
        return ecName + apId + secretKey + mobiles + content + sign + addSerial;
    }

    private void signMac() {
        this.mac = SecureUtil.md5(appendToSignMac()).toLowerCase();
    }

    @SneakyThrows
    public String encodeBody() {
        // Signing runs before serialization so the JSON carries the freshly computed mac.
        signMac();
        return Base64.encode(JSON.toJSONString(this).getBytes("UTF-8"));
    }


}
