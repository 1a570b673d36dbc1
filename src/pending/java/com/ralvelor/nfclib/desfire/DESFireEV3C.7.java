package com.ralvelor.nfclib.desfire;

import java.nio.ByteBuffer;

class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    private static long getReader;
    private static char[] apduExchange;

    // Fills the encoded character table and its key.
    static void apduExchange() {
        try {
            char[] ca = new char[2987];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(ca, 0, 2987);
            apduExchange = ca;
            getReader = -6001404300858617169L;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
