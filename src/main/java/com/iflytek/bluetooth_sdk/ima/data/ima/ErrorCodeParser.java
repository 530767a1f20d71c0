package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.DmaError;

/**
 *  解析错误码
 *
 */
public class ErrorCodeParser {

    /**
     * 解析错误码对应的错误信息
     *
     * @param errCode
     * @return
     */
    public static String parser(DmaError errCode) {

        // A null code yields the same fallback text as any code not listed, including
        // SUCCESS, so callers cannot tell a null from an unmapped code by the text alone.
        if (errCode == null) {
            return "未知消息";
        }
        String errMsg;
        switch (errCode) {
            case UNSUPPORTED:
                errMsg = "包含非法数据类型";
                break;
            case USER_CANCELLED:
                errMsg = "用户已取消";
                break;
            case INTERNAL:
                errMsg = "指令在接收端不支持";
                break;
            case INVALID:
                errMsg = "接收端有不被期望的状态";
                break;
            case NOT_FOUND:
                errMsg = "请求被拒绝";
                break;
            case UNKNOWN:
                errMsg = "接收端的数据不可用";
                break;
            case NOT_IN_PAIR_MODE:
                errMsg = "当前未处于配对模式";
                break;
            case SIGN_VERIFY_FAIL:
                errMsg = "签名校验失败";
                break;
            case BUSY:
                errMsg = "链路繁忙";
                break;
            // Codes added to DmaError later land here until given their own case.
            default:
                errMsg = "未知消息";
                break;
        }
        return errMsg;
    }
}
