package com.intellij.ide.licensing;

import com.intellij.ide.licensing.LicenseData;
import com.intellij.ide.licensing.LicenseSource;
import com.intellij.idea.Main;

import java.math.BigInteger;
import java.util.Date;

public class HeadlessLicenseCheck extends LicenseSource {
  private BigInteger modulus;
  private BigInteger exponent;
  private static final String[] strings;

  static {
    strings = new String[]{unmask(""), unmask(""), unmask(""), unmask("")};
  }

  // Strings are stored XOR-masked and unmasked once when the class is loaded.
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 2;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public String decrypt(BigInteger input) {
    if (exponent != null && modulus != null) {
      return new com.jetbrains.ls.licensing.RsaDecoder(exponent, modulus).decode(input.toByteArray());
    } else {
      return  super.decrypt(input);
    }
  }

  @Override
  public void reset() {
  }

  @Override
  public void check(final CheckCallback dialogHandler) {
    if (!isHeadless()) {
      System.out.println(strings[0]);
      dialogHandler.cancel();
      return;
    }
    modulus = new BigInteger(strings[2], 16);
    exponent = new BigInteger(strings[1], 16);
    dialogHandler.proceed();
  }

  private static boolean isHeadless() {
    return Main.isHeadless();
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public LicenseData getLicenseData() {
    return null;
  }

  @Override
  public LicenseData getAlternativeLicenseData() {
    return null;
  }

  @Override
  public boolean isPerpetual() {
    return false;
  }

  @Override
  public Date getExpirationDate() {
    return null;
  }

  @Override
  public boolean isExpired() {
    return false;
  }

  @Override
  public boolean isEvaluation() {
    return false;
  }

  @Override
  public String getLicenseLocation() {
    return strings[3];
  }

}
