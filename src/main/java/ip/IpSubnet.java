/*
 * Parses a dotted IPv4 address into a 32-bit int and keeps only its network part for the given
 * prefix length.
 */
package ip;

public class IpSubnet {
    public final int address;
    public final int prefixLength;

    public IpSubnet(String ip, int prefixLength, int third) {
        // The -1 limit keeps trailing empty parts, so "1.2.3." yields four parts and then fails
        // the digit check.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4 || prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("bad IPv4 network: " + ip + "/" + prefixLength);
        }
        int value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                throw new IllegalArgumentException("bad IPv4 address: " + ip);
            }
            value = value << 8 | Integer.parseInt(part);
        }
        this.address = value & mask(prefixLength);
        this.prefixLength = prefixLength;
    }

    public static int mask(int prefixLength) {
        // Java uses only the low five bits of a shift count, so -1 << 32 would give -1, which is
        // why zero is handled on its own; for 24, -1 << 8 gives 0xFFFFFF00.
        return prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
    }
}
