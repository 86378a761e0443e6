/*
 * Application subclass that adds nothing to the platform's default application behaviour.
 */
package adsb.task;

public final class AdsbApplication extends android.app.Application
{
}
