/*
 * An empty type that declares no fields or methods.
 */
package app.vpn;

public class ConnectionProfile {
}
