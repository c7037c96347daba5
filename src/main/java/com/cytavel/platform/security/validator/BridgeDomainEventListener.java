package com.cytavel.platform.security.validator;

/**
 * Bridge 域名校验事件监听器（可选）。
 * 业务方可通过 setEventListener 设置，用于上报校验结果。
 */
public interface BridgeDomainEventListener {

    /**
     * 当 Bridge 调用被拦截时回调。
     *
     * @param url       触发调用的 URL
     * @param className Bridge 类名
     * @param apiName   Bridge API 名
     * @param reason    拦截原因（如 strict_domain_mismatch / untrusted_domain / invalid_url）
     */
    void onCallBlocked(String url, String className, String apiName, String reason);

    /**
     * 当 Validator 内部发生异常时回调（不影响正常放行逻辑）。
     *
     * @param where 发生异常的方法名
     * @param e     异常信息
     */
    void onError(String where, Exception e);
}
