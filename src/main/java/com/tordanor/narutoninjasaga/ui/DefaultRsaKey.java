/*
 * Adds nothing to RsaPublicKey; it parses the same packed modulus and exponent.
 */
package com.tordanor.narutoninjasaga.ui;

import java.io.IOException;

public final class DefaultRsaKey extends RsaPublicKey {
    public DefaultRsaKey(byte[] packedData) throws IOException {
        super(packedData);
    }
}
