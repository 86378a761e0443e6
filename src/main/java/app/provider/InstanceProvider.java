/*
 * Subtype of ObjectProvider that SingletonProvider wraps.
 */
package app.provider;

import inject.ObjectProvider;

public interface InstanceProvider extends ObjectProvider {
}
