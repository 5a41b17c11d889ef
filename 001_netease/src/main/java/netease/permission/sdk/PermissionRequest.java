package netease.permission.sdk;

/**
 * In PermissionProxyApi, proceed opens the system prompt, while cancel and refuse both report
 * denial.
 */
public interface PermissionRequest {
    void cancel();

    void proceed();

    void refuse();
}
