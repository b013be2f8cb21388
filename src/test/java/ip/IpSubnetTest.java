package ip;

import static org.junit.Assert.*;

import org.junit.Test;

public class IpSubnetTest {
    @Test
    public void hostAddressIsNormalisedAndBadInputRejected() {
        assertEquals(new IpSubnet("10.0.0.0", 8, 1).address, new IpSubnet("10.1.2.3", 8, 1).address);
        assertEquals(0, new IpSubnet("10.1.2.3", 0, 1).address);
        for (String ip : new String[]{"", "1.2.3", "1.2.3.256", "1.2.3.x"}) {
            assertThrows(ip, IllegalArgumentException.class, () -> new IpSubnet(ip, 24, 1));
        }
        assertThrows(IllegalArgumentException.class, () -> new IpSubnet("1.2.3.4", 33, 1));
    }
}
