/*
 * Lists protocol identifiers, with each constant carrying its identifier string, which both
 * toString and nameOf return. Companion.parse maps a string back to a constant by exact comparison
 * and throws IOException for anything it does not match.
 */
package protocol;

import java.io.IOException;

public enum Protocol {
    
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    QUIC("quic")
    ;
    
    /**
     * This is the exact token parse compares against; HTTP_2's token is h2, not its constant name.
     */
    private final String protocolName;
    
    public static final Companion companion = new Companion();
    
    private Protocol(String protocolName) {
        this.protocolName = protocolName;
    }
    
    @Override
    public String toString() {
        return protocolName;
    }
    
    public static final class Companion {
        private Companion() {
        }
    
        // Looks a protocol up by its identifier string
        public final Protocol parse(String protocol) throws IOException {
            // Example: "h2" fails the http/1.0, http/1.1 and h2_prior_knowledge checks and returns
            // HTTP_2, but "H2" or " h2" throws, since equals is case- and space-sensitive. A null
            // argument throws NullPointerException instead of IOException.
            Protocol protocol2 = Protocol.HTTP_1_0;
            if (protocol.equals(protocol2.toString())) {
                return protocol2;
            }
            Protocol protocol3 = Protocol.HTTP_1_1;
            if (protocol.equals(protocol3.toString())) {
                return protocol3;
            }
            Protocol protocol4 = Protocol.H2_PRIOR_KNOWLEDGE;
            if (protocol.equals(protocol4.toString())) {
                return protocol4;
            }
            Protocol protocol5 = Protocol.HTTP_2;
            if (protocol.equals(protocol5.toString())) {
                return protocol5;
            }
            Protocol protocol6 = Protocol.SPDY_3;
            if (protocol.equals(protocol6.toString())) {
                return protocol6;
            }
            Protocol protocol7 = Protocol.QUIC;
            if (protocol.equals(protocol7.toString())) {
                return protocol7;
            }
            throw new IOException("Unexpected protocol: " + protocol);
        }
    }
    /**
     * Reads the field directly, giving the same result as toString; a null argument throws
     * NullPointerException.
     */
    public static final String nameOf(Protocol protocol) {
        return protocol.protocolName;
    }
}
