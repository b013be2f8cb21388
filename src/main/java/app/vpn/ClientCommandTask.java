package app.vpn;

import app.util.StringDecoder;

public class ClientCommandTask implements Runnable {
    public final OpenVpn3Client client;
    public final String message;

    @Override
    public void run() {
        client.post_cc_msg(StringDecoder.decode("", "") + message + "\n");
    }

    public ClientCommandTask(OpenVpn3Client client, String message) {
        this.client = client;
        this.message = message;
    }
}
