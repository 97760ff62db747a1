/*
 * Builds licence-server requests and sends each through ApiClient.sendRequest, returning the typed
 * response carried in its response field. Each request is stamped with the current time in
 * milliseconds and with this machine's id, host name and user name, taken from the members
 * inherited from MachineInfo. The validation and key methods come in pairs, where the shorter form
 * delegates to the longer one with a fixed extra argument. The static initializer fills messages4
 * when the class initialises, before any method can run, and obtainUserId formats its error
 * messages from it.
 */
package com.jetbrains.ls.licensing;

import com.jetbrains.ls.requests.ExchangeKeyRequest;
import com.jetbrains.ls.requests.ObtainLicenseRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ValidateKeyRequest;
import com.jetbrains.ls.requests.ValidateLicenseRequest;
import com.jetbrains.ls.responses.ExchangeKeyResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ValidateKeyResponse;
import com.jetbrains.ls.responses.ValidateLicenseResponse;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Client methods for license server API
 */
@SuppressWarnings("unused")
public class LicenseClient extends MachineInfo {
  public static boolean verbose;
  /**
   * Holds eight message templates, filled by index in the static initializer; the index
   * combinations used in each String.format call in obtainUserId depend on that order staying
   * unchanged.
   */
  private static final String[] messages4 = new String[8];

  /**
   * Sends a ping for the given product family to ApiClient's own endpoint rather than to a URL
   * passed in, unlike the floating-license ping, and unwraps the response from the returned
   * wrapper.
   */
  public static PingResponse toXorChars(final String productFamilyId) throws ApiException, IOException {
    final PingRequest pingRequest = new PingRequest();
    pingRequest.setMachineId(machineId);
    pingRequest.setUserName(getUserName());
    pingRequest.setHostName(getHostName());
    pingRequest.setProductFamilyId(productFamilyId);
    pingRequest.setSalt(System.currentTimeMillis());
    return ApiClient.sendRequest(pingRequest).response;
  }

  /**
   * Obtain user id by provided user name and pass
   *
   * @param username user login name
   * @param password user password
   * @return {@link ObtainUserIdResponse} user info
   * @throws IOException  in case of i/o errors
   * @throws ApiException in case of license server communication errors
   */
  public static ObtainUserIdResponse obtainUserId(@NotNull final String username, @NotNull final String password) throws IOException,
                                                                                                                        ApiException {
    // The mode is read once so that both null checks see the same value; the checks run only while
    // it is 0, and otherwise the arguments go to ApiClient.obtainUserId unchecked.
    final int mode = ApiClient.mode;
    if (mode == 0 && username == null) {
      throw new IllegalArgumentException(String.format(messages4[7], messages4[2], messages4[5], messages4[6]));
    }
    if (mode == 0 && password == null) {
      throw new IllegalArgumentException(String.format(messages4[3], messages4[1], messages4[0], messages4[4]));
    }
    return ApiClient.obtainUserId(username, password);
  }

  public static ObtainLicenseResponse obtainLicense(final String productFamilyId, final String activationCode,
                                                    final int licenseId,
                                                    final String signature, final long salt) throws IOException, ApiException {
    // The request timestamp comes from the clock and is separate from the caller's salt, which is
    // passed last; note that activationCode precedes signature here while licenseId follows it.
    final ObtainLicenseRequest request = new ObtainLicenseRequest(System.currentTimeMillis(), productFamilyId,
                                                                  machineId, getHostName(),
                                                                  getUserName(), activationCode, signature, licenseId, salt);
    return ApiClient.sendRequest(request).response;
  }

  public static ValidateLicenseResponse validateLicense(final String productFamilyId, final String activationCode, final String signature,
                                                        final int licenseId, final String binding, final long salt) throws IOException, ApiException {
    // Passes "" in the binding slot and forwards this method's own binding argument into the
    // machineId parameter of validateLicenseWithProduct, so it lands in the request's later
    // machine-id position.
    return validateLicenseWithProduct(productFamilyId, activationCode, "", signature, licenseId, binding, salt);
  }

  public static ValidateLicenseResponse validateLicenseWithProduct(final String productFamilyId, final String activationCode, final String binding,
                                                                   final String signature, final int licenseId,
                                                                   final String machineId, final long salt) throws IOException,
                                                                                                                    ApiException {
    // The parameter machineId shadows the inherited static field, so the field is named as
    // LicenseClient.machineId for this machine's id, and the parameter goes into the slot after
    // the signature.
    final ValidateLicenseRequest request = new ValidateLicenseRequest(System.currentTimeMillis(), productFamilyId,
                                                                      activationCode, binding, LicenseClient.machineId, getHostName(), getUserName(), signature,
                                                                      machineId, licenseId, salt);
    return ApiClient.sendRequest(request).response;
  }

  public static ValidateKeyResponse validateKey(final String productFamilyId, final String activationCode) throws IOException, ApiException {
    // Delegates with "" as the permanent code, so callers without one still build a full
    // ValidateKeyRequest.
    return validateKeyWithCode(productFamilyId, activationCode, "");
  }

  public static ValidateKeyResponse validateKeyWithCode(final String productFamilyId, final String activationCode, final String permanentCode) throws IOException, ApiException {
    final ValidateKeyRequest request = new ValidateKeyRequest(System.currentTimeMillis(), productFamilyId,
                                                              machineId, getHostName(), getUserName(), activationCode, permanentCode);
    return ApiClient.sendRequest(request).response;
  }

  public static ExchangeKeyResponse exchangeKey(final String productFamilyId, final String activationCode,
                                                final String proposedPermanentCode, final String temporaryKeySignature,
                                                final String activationSignature) throws IOException, ApiException {
    // The proposed permanent code and both signatures are passed through unchanged, in the order
    // temporary-key signature then activation signature, after the machine and user fields.
    final ExchangeKeyRequest request = new ExchangeKeyRequest(System.currentTimeMillis(), productFamilyId,
                                                              machineId, getHostName(), getUserName(), activationCode, proposedPermanentCode, temporaryKeySignature,
                                                              activationSignature);
    return ApiClient.sendRequest(request).response;
  }

  static {
    // decode the obfuscated message strings
    final String[] encrypted = {"", "", "", "", "", "", "", ""};
    // Each decoded char array becomes a String that is interned and stored at the same index in
    // messages4.
    for (int index = 0; index < encrypted.length; index++) {
      messages4[index] = new String(decryptChars(encrypted[index])).intern();
    }
  }

  /**
   * XORs each char with a key picked by its index mod 5, cycling through 118, 109, 19, 2 and 17;
   * for example index 7 gives 7 % 5 = 2 and key 19. Because XOR undoes itself, decoding the output
   * again restores the input, and the work happens on the fresh array from toCharArray, so the
   * input string is untouched.
   */
  private static char[] decryptChars(String input) {

    final char[] strArr = input.toCharArray();

    int i = 0, char_len = strArr.length;

    while (char_len > i) {

      switch (i % 5) {
        case 0:
          strArr[i] ^= 118;
          break;
        case 1:
          strArr[i] ^= 109;
          break;
        case 2:
          strArr[i] ^= 19;
          break;
        case 3:
          strArr[i] ^= 2;
          break;
        default:
          strArr[i] ^= 17;
          break;
      }
      ++i;
    }
    return strArr;

  }
}
