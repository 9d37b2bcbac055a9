/*
 * Reads an RSA public key from packed bytes: a four-byte big-endian length followed by the modulus
 * bytes, then a length followed by the exponent bytes. Each part becomes a BigInteger read as
 * signed big-endian two's complement, so a positive value whose top bit is set needs a leading
 * zero byte.
 */
package com.tordanor.narutoninjasaga.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;

public class RsaPublicKey {
    private BigInteger publicExponent;
    private BigInteger modulus;

    public RsaPublicKey(byte[] packedData) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(packedData));
        byte[] n = new byte[dis.readInt()];
        dis.read(n);
        byte[] e = new byte[dis.readInt()];
        dis.read(e);
        publicExponent = new BigInteger(e);
        modulus = new BigInteger(n);
        dis.close();
    }

    public final BigInteger getPublicExponent() {
        return publicExponent;
    }

    public final BigInteger getModulus() {
        return modulus;
    }
}
