/*
 * Keeps the server's private and public key strings as public static constants; @Data creates no
 * accessors for these static fields.
 */
package cn.com.elbera.ofa.common.model.bo.acl;

import lombok.Data;

@Data
public class SecurityBO {

    /**
     * 服务器私钥
     */
    public final static String PRIVATE_KEY = "REPLACE_WITH_PRIVATE_KEY";
    /**
     * 公钥
     */
    public final static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzB2BSRRVlkTrHdwG2i8lDhvCyZV+PcA5MoEdq2NtyuH1AkCyZc/Y+ms0QTMc+WF5TkZBWnWPZO0m9BbBiAZulAdO+lgxLdRSqlPFv57ReHMysihzE2KqzUUE4WlcbgTC9rGLJucFWq0L/b81cHCsy7CzeBuUdLai8SyMiKKaJnQIDAQAB";


}
