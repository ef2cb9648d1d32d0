/*
 * Holds default expiry warnings for three kinds of authorisation, marked by the TEMP prefix, the
 * TRYOUT prefix or no prefix. Each kind has a BEFORE tip, where {0} is the number of days left,
 * and an AFTER tip, where {0} is the number of days until login stops. Each kind also has a final
 * EXPIRE tip with no placeholder.
 */
package cn.com.elbera.ofa.common.enums.acl;

public enum ExpireTipEnum {
    DEFAULT_TEMP_BEFORE_EXPIRE_TIP("尊敬的用户，您好，您使用的平台临时授权将于{0}天后到期。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_TEMP_AFTER_EXPIRE_TIP("尊敬的用户，您好，您使用的平台临时授权已经到期，点击确认可继续使用。温馨提示：平台将于{0}天后完全不能登入使用，为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_TEMP_EXPIRE_TIP("尊敬的用户，您好，你的临时授权已过期，平台已停止使用。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_TRYOUT_BEFORE_EXPIRE_TIP("尊敬的用户，您好，您使用的平台试用授权将于{0}天后到期。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_TRYOUT_AFTER_EXPIRE_TIP("尊敬的用户，您好，您使用的平台试用授权已经到期，点击确认可继续使用。温馨提示：平台将于{0}天后完全不能登入使用，为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_TRYOUT_EXPIRE_TIP("尊敬的用户，您好，你的试用授权已过期，平台已停止使用。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_BEFORE_EXPIRE_TIP("尊敬的用户，您好，您使用的平台授权将于{0}天后到期。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_AFTER_EXPIRE_TIP("尊敬的用户，您好，您使用的平台授权已经到期，点击确认可继续使用。温馨提示：平台将于{0}天后完全不能登入使用，为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。"),
    DEFAULT_EXPIRE_TIP("尊敬的用户，您好，您的授权已过期，平台已停止使用。为了平台正常运行，请您及时联系供应商,感谢您选择我们的平台。");

    ExpireTipEnum(final String text) {
        this.text = text;
    }
    private String text;
    public String getText(){
        return this.text;
    }
}
