/*
 * Holds a map's UI settings proxy in a final field that is set once at construction.
 */
package settings;

import remote.UiSettingsProxy;

/**
 * The map's UI settings, fetched once per map; the int is the build's merge id.
 */
public final class UiSettingsHolder {
    public final UiSettingsProxy uiSettings;

    public UiSettingsHolder(int kind, UiSettingsProxy uiSettings) {
        this.uiSettings = uiSettings;
    }
}
