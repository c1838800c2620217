package permissions.dispatcher;

/**
 * Stand-in for PermissionsDispatcher's PermissionRequest: handed to an @OnShowRationale method,
 * which calls proceed() to go on and ask the system, or cancel() to give up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
