package app.vpn;

import java.util.Objects;

import net.openvpn.ovpn3.ClientAPI_OpenVPNClient;

import app.util.StringDecoder;

public class ClientCommandTask implements Runnable {
    public final OpenVpn3Client client;
    public final String message;

    @Override
    public void run() {
        ClientAPI_OpenVPNClient client = this.client;
        String message = this.message;
        Objects.requireNonNull(client);
        client.post_cc_msg(StringDecoder.decode("", "") + message + "\n");
    }

    public ClientCommandTask(OpenVpn3Client client, String message) {
        this.client = client;
        this.message = message;
    }
}
