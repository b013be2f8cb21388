/*
 * A serializable server profile holding a display name, host and config text, which the main
 * screen writes to a private file before starting the VPN service.
 */
package app.profile;

import java.io.Serializable;

public class VpnProfile implements Serializable {
    /**
     * A fixed ID keeps files written earlier readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String host;
    public String config;

    public VpnProfile(String name, String host, String config) {
        this.name = name;
        this.host = host;
        this.config = config;
    }

    /** Fills what a profile saved by an older version lacks. */
    public void upgrade() {
        if (name == null) {
            name = host;
        }
        if (config == null) {
            config = "";
        }
    }
}
