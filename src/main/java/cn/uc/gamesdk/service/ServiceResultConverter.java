/*
 * Builds ServiceResult objects whose JSON payload carries data, success, msg and, in the shared
 * default, code keys. The error helpers format a message and pass it to toServiceResult with
 * success false, and toWrapSuccessResult passes its data there with success true. toSuccessResult
 * skips the wrapper and uses its JSONObject as the payload. Each result is created with Status.OK,
 * so a failure shows only in the payload's success flag.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.ErrorLogger;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {

    public static final String CLASS_NAME = "ServiceResultConverter";
    private static final String DATA_KEY = "data";
    private static final String SUCCESS_KEY = "success";
    private static final String MSG_KEY = "msg";
    private static final String CODE_KEY = "code";

    /**
     * Every success result with null data and an empty msg gets this same instance, so callers
     * must not change the JSONObject they receive.
     */
    private static final JSONObject DEFAULT_RESULT = new JSONObject();

    static {
        try {
            // In org.json, putting a null value removes the key, so this object ends up holding
            // only success and code.
            DEFAULT_RESULT.put(DATA_KEY, null);
            DEFAULT_RESULT.put(SUCCESS_KEY, true);
            DEFAULT_RESULT.put(MSG_KEY, null);
            DEFAULT_RESULT.put(CODE_KEY, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回action未找到
     *
     * @param serviceName : service
     * @param actionName  : action
     * @return : 错误码
     */
    public static ServiceResult toActionNotFoundResult(String serviceName, String actionName) {
        // For "pay" and "init" the message reads "Service=pay,Action=init not found".
        String errorMsg = "Service=" + serviceName + ",Action=" + actionName + " not found";
        return toErrorResult(errorMsg);
    }

    /**
     * 返回指定错误信息的错误码
     *
     * @param errorMsg : 错误信息
     * @return : 错误码
     */
    public static ServiceResult toErrorResult(String errorMsg) {
        return toServiceResult(false, null, errorMsg);
    }

    /**
     * 返回指定错误信息的错误码
     *
     * @param methodName : 当前方法名
     * @param e          : 异常堆栈
     * @return : 错误码
     */
    public static ServiceResult toErrorResult(String methodName, Exception e) {
        // A null exception message still concatenates, giving "Error=null".
        String errorMsg = "Method=" + methodName + ",Error=" + e.getMessage();
        return toErrorResult(errorMsg);
    }

    /**
     * 返回指定错误信息的错误码
     *
     * @param methodName : 当前方法名
     * @param e          : 异常堆栈
     * @return : 错误码
     */
    public static String toErrorResultStr(String methodName, Exception e) {
        String errorMsg = "Method=" + methodName + ",Error=" + e.getMessage();
        return toErrorResult(errorMsg).toString();
    }


    private static ServiceResult toServiceResult(boolean success, Object data, String msg) {
        JSONObject result;
        // 无数据且无信息的成功结果共用同一个默认对象
        if (success && data == null && StringUtils.isEmpty(msg)) {
            result = DEFAULT_RESULT;
        } else {
            // Unlike the default result, these objects get no code key.
            result = new JSONObject();
            try {
                result.put(DATA_KEY, data);
                result.put(SUCCESS_KEY, success);
                result.put(MSG_KEY, msg);
            } catch (JSONException e) {
                ErrorLogger.logError(CLASS_NAME, "toServiceResult", "json", "", e, 2, "core_3.4.15.1");
            }
        }
        return new ServiceResult(ServiceResult.Status.OK, result);
    }

    public static ServiceResult toSuccessResult(JSONObject data) {
        return new ServiceResult(ServiceResult.Status.OK, data);
    }

    public static ServiceResult toWrapSuccessResult(Object data) {
        // Null data matches the default case and returns the shared object; any other data gets a
        // fresh object with msg "".
        return toServiceResult(true, data, "");
    }

}
