package ip;

import static org.junit.Assert.*;

import org.junit.Test;

public class IpSubnetTest {
    @Test
    public void hostAddressIsNormalisedAndBadInputRejected() {
        assertEquals(new IpSubnet("10.0.0.0", 8, 1).address, new IpSubnet("10.1.2.3", 8, 1).address);
        assertThrows(IllegalArgumentException.class, () -> new IpSubnet("1.2.3.256", 24, 1));
    }
}
