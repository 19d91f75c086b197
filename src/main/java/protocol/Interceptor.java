/*
 * Declares one callback that takes a target and a response and returns a c0_2. NONE is a shared
 * instance whose callback returns null on every call, while DEFAULT is a je.b_2 created with the
 * arguments null, 1, null.
 */
package protocol;

import protocol.c0_2;
import protocol.e0_2;
import protocol.g0_2;

public interface Interceptor {
    
    c0_2 intercept(g0_2 target, e0_2 response);
    
    public static final class Companion {
        private Companion() {
        }
        
        // Never produces a request
        private static final class NullInterceptor implements Interceptor {
    
            @Override
            public c0_2 intercept(g0_2 target, e0_2 response) {
                return null;
            }
        }
    }
    public static final Companion companion = new Companion();
    public static final Interceptor NONE = new Companion.NullInterceptor();
    public static final Interceptor DEFAULT = new je.b_2(null, 1, null);
}
