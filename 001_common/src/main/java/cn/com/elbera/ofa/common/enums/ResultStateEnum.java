/*
 * Maps each result state to a numeric code and a Chinese message for the user, and exposes both
 * through the ResultState interface so any constant can be passed where that interface is
 * expected. Messages holding {0}, {1} or {2} are templates, and the caller must supply their
 * arguments in that positional order. All other messages are used as they stand. Every code among
 * the shown constants is distinct, so a code identifies exactly one constant.
 */
package cn.com.elbera.ofa.common.enums;

/**
 * 结果返回状态枚举类
 */
public enum ResultStateEnum implements ResultState {
    /**
     * Most codes sit in the 10000 range, and no constant here takes 10003.
     */
    SYSTEM_EXCEPTION(10000, "系统出现异常，请稍后重试。"),
    OFA_TOKEN_NOT_FIND(10001,"获取不到OFA-TOKEN"),
    LOGIN_USER_NOT_FIND(10002,"获取不到登录人信息"),
    WX_TOKEN_NOT_NULL(10004, "WX-TOKEN不能为空"),
    TOKEN_TIME_OUT(10005,"token已经过期，请重新获取"),
    MISSING_PARAMETER_CONTACT_ADMIN(10006,"权限不足，请联系管理员授权"),
    TOKEN_CHECK_FAIL(10007, "token校验不通过"),
    NEED_TO_LOG_IN(10008, "请先进行登录"),
    MISSING_PARAMETER(10009, "请求缺少参数：{0}"),
    PERMISSION_DENIED(10010, "很抱歉, 您没有权限进行该操作"),
    RUNNING(10011,"正在执行中，请勿重复执行"),
    ID_NOT_FIND(10012,"id:{0}，不存在"),
    USER_ID_GET_OLD_OFA_TOKEN(10013,"根据用户id：{0}，获取旧ofaToken失败，返回code:{1}，msg:{2}"),
    USER_ID_GET_USER_INFO(10014,"根据用户id：{0}，获取用户信息失败，返回code:{1}，msg:{2}"),

    /**
     * 公共模块
     */
    TOKEN_FAIL(401,"token校验失败"),
    TOKEN_REFRESH(4001,"与当前用户登录的token不一致"),
    FEIGN_ONLY_CALL(10015,"当前接口只允许feign调用,{0}"),
    READER_FILE_FAIL(10016,"读取文件出错，msg:{0}"),

    /**
     * 阿里云媒体处理
     */
    MEDIA_ACS_FAIL(10017,"提交媒体处理任务失败，ErrCode:{0},ErrMsg:{1},RequestId:{2}"),
    MEDIA_ACS_SERVER_FAIL(10018,"提交媒体处理任务失败，阿里云服务器议程，ErrCode:{0},ErrMsg:{1},RequestId:{2}"),

    /**
     * 腾讯云cos
     */
    COS_CLIENT_FAIL(10030,"由于客户端原因导致无法和服务端完成正常的交互而导致的失败，msg:{0}"),
    COS_SERVICE_FAIL(10031,"交互正常完成，但是操作失败，msg:{0}"),
    COS_ORDER_FAIL(10032,"其他不可预知的失败，msg:{0}"),
    COS_UPLOAD_ID_FAILURE(10033, "uploadId已失效"),
    COS_MULTIPART_FAIL(10034,"分片数量校验出错，总数量{0},已上传数量{1}"),

    PERMISSION_ADMIN_DENIED(10035, "很抱歉, 只有管理员可以操作"),
    /**
     * 授权上传文件
     */
    FILE_NOT_PRESENT(10036, "未选择上传文件"),
    FILE_TYPE_NOT_VALID(10037, "仅支持{0}类型"),
    FILE_DOWNLOAD_FAILED(10038, "文件下载失败"),
    FILE_RESOLVE_FAILED(10039, "文件解析失败"),
    AUTH_FILE_DISABLE(10040, "授权文件不可用"),
    FILE_RESOLVE_FAILED_WITH_INVALID_FILE(10041, "文件解析失败，文件疑是非正确的授权文件"),
    FILE_UPLOAD_FAILED(10042, "文件上传失败"),
    UPLOAD_FILE_BAD_REQUEST(10043, "文件上传格式有误，请检查"),

    /**
     * Numbering jumps here from 10043 to 11044.
     */
    SUBSYSTEM_AUTH_FAILED(11044, "检测系统授权时发生异常，请联系管理员"),
    SMS_CONFIG_FAILED(11045, "短信配置获取失败");

    private int code;
    private String message;

    @Override
    public int getCode() {
        return code;
    }
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Runs once per constant when the enum is loaded. The shown code never reassigns code or
     * message afterwards.
     */
    ResultStateEnum(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
