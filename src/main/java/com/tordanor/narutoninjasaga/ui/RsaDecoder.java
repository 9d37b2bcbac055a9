package com.tordanor.narutoninjasaga.ui;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Holds one lazily created DefaultRsaKey shared through getInstance. The lazy creation has no
 * synchronization.
 */
public final class RsaDecoder {
    private static RsaDecoder instance;
    private DefaultRsaKey rsaKey;

    public static RsaDecoder getInstance() {
        if (instance == null) {
            instance = new RsaDecoder();
        }
        return instance;
    }

    private static DefaultRsaKey parseKey(String keyHex) throws IOException {
        byte[] keyBytes = HexCodec.decode(keyHex);
        return new DefaultRsaKey(keyBytes);
    }

    public RsaDecoder() {
        try {
            // If parsing fails, the exception is only printed. rsaKey stays null, and decrypt then
            // gives empty text.
            rsaKey = parseKey("000000C10089E9D02CF5FB5FC2365510C32BD8E0D23FCD0335335BB6C4C4D8F94BC31D880E05767C1EB6FF01C2B395505F1B76B2DCD85D06B30CAEE250D520ECFFB079F8D0EEF72FCE67E1623B1C390B236F7E7D4995E6E02046EA815C2F79DEDBB0AAF4B1D595DB6A2552BC7FA8B95100C0D34214088B4CB53C67B2459AE7CED705CD16D48E160E1B2BEB8567003ED11BB87D9771CC8B697279425351B0E943A7B825CED4995DE3671D4E2F2AE419E191A7ED58D1AE7E7E9022B2BAE0F9B407B3837E317300000003010001");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String decrypt(String cipherTextHex) {
        // Without a key (HexCodec.decode is a stand-in that decodes nothing) the text stays hidden:
        // the result is empty.
        if (rsaKey == null) {
            return "";
        }
        byte[] cipherTextBytes = HexCodec.decode(cipherTextHex);
        // This BigInteger constructor reads two's complement, so input whose first byte is 0x80 or
        // above becomes negative.
        BigInteger cipherValue = new BigInteger(cipherTextBytes);
        DefaultRsaKey key = rsaKey;
        // The value is raised to the key's public exponent modulo its modulus.
        BigInteger decrypted = cipherValue.modPow(key.getPublicExponent(), key.getModulus());
        // toByteArray may add a leading zero byte when the top bit is set, and that byte becomes
        // part of the decoded string.
        return new String(decrypted.toByteArray(), StandardCharsets.UTF_8);
    }
}
