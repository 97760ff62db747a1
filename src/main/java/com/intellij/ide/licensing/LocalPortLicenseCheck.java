package com.intellij.ide.licensing;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.licensing.LicenseData;
import com.intellij.ide.licensing.LicenseSource;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

import org.jetbrains.annotations.NonNls;

public class LocalPortLicenseCheck extends LicenseSource {
  @NonNls private static final String tag;

  private BigInteger modulus;
  private BigInteger exponent;
  private static final String[] strings;

  static {
    tag = unmask("");
    strings = new String[]{unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
  }

  // Strings are stored XOR-masked and unmasked once when the class is loaded.
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 51;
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
    if (!isPortListening()) {
      System.out.println(IdeBundle.message(strings[1]));
      dialogHandler.cancel();
      return;
    }
    modulus = new BigInteger(strings[2], 16);
    exponent = new BigInteger(strings[3], 16);
    dialogHandler.proceed();
  }

  private static boolean isPortListening() {
    Socket socket = new Socket();
    try {
      int port = readPortProperty();
      if (port == -1) return false;
      socket.connect(new InetSocketAddress(readPortProperty()));
      return true;
    }
    catch (Exception ignored) {
    }
    finally {
      try {
        socket.close();
      }
      catch (IOException ignored) {
        return false;
      }
    }
    return false;
  }

  private static int readPortProperty() {
    String property = System.getProperty(strings[0]);
    if (property == null) return -1;
    try {
      return Integer.parseInt(property);
    }
    catch (NumberFormatException ignored) {
      return -1;
    }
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
    return strings[4];
  }
}
