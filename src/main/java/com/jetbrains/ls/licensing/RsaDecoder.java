package com.jetbrains.ls.licensing;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** Textbook RSA public-key operation on a block, read back as text. */
public class RsaDecoder {
  private final BigInteger exponent;
  private final BigInteger modulus;

  public RsaDecoder(BigInteger exponent, BigInteger modulus) {
    this.exponent = exponent;
    this.modulus = modulus;
  }

  public String decode(byte[] block) {
    return new String(new BigInteger(1, block).modPow(exponent, modulus).toByteArray(), StandardCharsets.UTF_8);
  }
}
