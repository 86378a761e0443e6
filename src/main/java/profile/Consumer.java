/*
 * Callbacks the profile installer calls on compression and on each install result.
 */
package profile;

/**
 * Diagnostics of the baseline profile installer.
 */
public interface Consumer {
    void logProfileCompressed();

    void onInstallResult(int resultCode, Object result);
}
