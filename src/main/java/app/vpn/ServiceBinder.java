/*
 * An abstract Binder subclass that adds no members of its own.
 */
package app.vpn;

public abstract class ServiceBinder extends android.os.Binder {
}
