package cn.com.elbera.ofa.common.constant;

/**
 * Shared key names for keyword-based message content.
 */
public interface WechatMessageKey {

    String KEYWORD = "keyword";

    String MESSAGE_CONTENT = "messageContent";
    /**
     * 关键词key-val 数组 形如：
     * key-val
     *1-value
     *2-value
     *
     */
    String KEY_VAL_ARR = "keyValArr";


}
