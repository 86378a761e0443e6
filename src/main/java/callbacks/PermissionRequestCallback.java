/*
 * Called with the request code before a permission request is sent.
 */
package callbacks;

/**
 * An activity that checks a permission request code before the request is made.
 */
public interface PermissionRequestCallback {
    void validateRequestPermissionsRequestCode(int requestCode);
}
