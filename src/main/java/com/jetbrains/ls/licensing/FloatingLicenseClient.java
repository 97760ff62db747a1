package com.jetbrains.ls.licensing;

import com.jetbrains.languageserver.SignatureVerifier;
import com.jetbrains.languageserver.Verifier;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.requests.GetPermanentActivationRequest;
import com.jetbrains.ls.requests.ObtainPermanentTicketRequest;
import com.jetbrains.ls.requests.ObtainTicketRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ProlongTicketRequest;
import com.jetbrains.ls.requests.ReleaseTicketRequest;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.GetPermanentActivationResponse;
import com.jetbrains.ls.responses.ObtainPermanentTicketResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Client methods of floating license server API.
 */
@SuppressWarnings("unused")
public class FloatingLicenseClient extends MachineInfo {
  public static int retryCount;
  private final static String[] messages3 = new String[4];

  /**
   * Check if floating license server is available.
   *
   * @param floatingLicenseUrl floating license service url
   * @param productFamilyId    product family ID
   * @return ping response
   * @throws ApiException in case of error
   * @throws IOException  in case of i/o error
   */
  public static PingResponse ping(final String floatingLicenseUrl,
                                  final String productFamilyId) throws ApiException, IOException {
    final PingRequest pingRequest = new PingRequest();
    pingRequest.setMachineId(machineId);
    pingRequest.setUserName(getUserName());
    pingRequest.setHostName(getHostName());
    pingRequest.setProductFamilyId(productFamilyId);
    pingRequest.setSalt(System.currentTimeMillis());
    return sendRequest(floatingLicenseUrl, pingRequest);
  }

  /**
   * Obtain reservation ticket from floating license server
   *
   * @param floatingLicenseUrl floating license service url
   * @return reservation ticket response
   * @throws ApiException in case of error
   * @throws IOException  in case of i/o error
   */
  public static ObtainTicketResponse obtainTicket(final String floatingLicenseUrl, final String productFamilyId,
                                                  final int licenseId, final int leaseDuration, final boolean ignoreUsers)
      throws ApiException, IOException {

    final ObtainTicketRequest request = new ObtainTicketRequest(System.currentTimeMillis(), productFamilyId,
                                                                licenseId,
                                                                leaseDuration, ignoreUsers, machineId, getHostName(), getUserName());
    return sendRequest(floatingLicenseUrl, request);
  }

  /**
   * Obtain prolongation from floating license server
   *
   * @param floatingLicenseUrl   floating license service url
   * @param currentTicketId      current ticket id
   * @param currentTicketVersion current ticket version
   * @return prolonged ticket response
   * @throws ApiException in case of error
   * @throws IOException  in case of i/o error
   */
  public static ProlongTicketResponse prolongTicket(final String floatingLicenseUrl, final String currentTicketId,
                                                    final String currentTicketVersion) throws ApiException, IOException {
    final ProlongTicketRequest request = new ProlongTicketRequest(System.currentTimeMillis(),
                                                                  currentTicketId, currentTicketVersion, machineId, getHostName(), getUserName());

    return sendRequest(floatingLicenseUrl, request);
  }

  /**
   * Release reservation ticket on floating license server
   *
   * @param floatingLicenseUrl floating license service url
   * @param ticketId           ticket id
   * @return released ticket response
   * @throws ApiException in case of error
   * @throws IOException  in case of i/o error
   */
  public static ReleaseTicketResponse releaseTicket(final String floatingLicenseUrl,
                                                    final String productFamilyId,
                                                    final String ticketId) throws ApiException, IOException {
    final ReleaseTicketRequest request = new ReleaseTicketRequest(System.currentTimeMillis(), ticketId, productFamilyId,
                                                                  machineId, getHostName(), getUserName());

    return sendRequest(floatingLicenseUrl, request);
  }

  /**
   * Get permanent license ticket activation information
   *
   * @param floatingLicenseUrl      floating license service url
   * @param productFamilyId         ID of the product for which the activation is requested
   * @param permanentLicenseTicketId ticket id
   * @return {@link GetPermanentActivationResponse} permanent activation response
   * @throws ApiException in case of error
   * @throws IOException  in case of I/O error
   */
  public static GetPermanentActivationResponse getPermanentActivation(final String floatingLicenseUrl,
                                                                      final String productFamilyId,
                                                                      final String permanentLicenseTicketId) throws ApiException, IOException {
    final GetPermanentActivationRequest request = new GetPermanentActivationRequest(System.currentTimeMillis(),
                                                                                    productFamilyId,
                                                                                    permanentLicenseTicketId, machineId, getHostName(),
                                                                                    getUserName());
    return sendRequest(floatingLicenseUrl, request);
  }

  /**
   * Obtain permanent reservation ticket from floating license server.
   *
   * @param floatingLicenseUrl  floating license service url
   * @param activationCode      activation code of the license
   * @param activationSignature activation signature
   * @return reservation ticket response
   * @throws ApiException in case of error
   * @throws IOException  in case of i/o error
   */
  public static ObtainPermanentTicketResponse obtainPermanentTicket(final String floatingLicenseUrl,
                                                                    final String productFamilyId,
                                                                    final int licenseId,
                                                                    final int leaseDuration,
                                                                    final boolean ignoreUsers,
                                                                    final String activationSignature,
                                                                    final String activationCode) throws ApiException, IOException {

    final ObtainPermanentTicketRequest request = new ObtainPermanentTicketRequest(System.currentTimeMillis(),
                                                                                  productFamilyId, licenseId,
                                                                                  leaseDuration, ignoreUsers, machineId, getHostName(),
                                                                                  getUserName(), activationSignature, activationCode);
    return sendRequest(floatingLicenseUrl, request);
  }

  @NotNull
  private static <Response extends AbstractFloatingResponse> Response sendRequest(final String licenseServerUrl,
                                                                                  final AbstractRequest<Response> request) throws ApiException, IOException {
    final int mode = ApiClient.mode;
    final AbstractFloatingResponse abstractResponse = ApiClient.sendSignedRequest(licenseServerUrl, request,
                                                                                  Verifier.createSignature()).response;
    final String lease = abstractResponse.getServerLease();
    // if server returns lease then verify signature and validity
    if (mode != 0 || lease != null) {
      final String leaseSignature = mode != 0 ? lease : abstractResponse.getLeaseSignature();
      ApiClient.verifySignature(lease, leaseSignature, SignatureVerifier.createSignature());
      final int i = lease.indexOf(':');
      final long leaseTimestamp = Long.parseLong(lease.substring(0, i));
      final String echoedGuid = lease.substring(i + 1);
      if (leaseTimestamp < System.currentTimeMillis()) {
        throw new ApiException(messages3[3]);
      }
    }

    if (abstractResponse != null) {
      return (Response)abstractResponse;
    }
    throw new IllegalStateException(String.format(messages3[1], messages3[0], messages3[2]));
  }

  static {
    // decode the obfuscated message strings
    final String[] encrypted = {"", "", "", ""};
    for (int index = 0; index < encrypted.length; index++) {
      messages3[index] = new String(decryptChars(encrypted[index])).intern();
    }
  }

  private static char[] decryptChars(String input) {

    final char[] strArr = input.toCharArray();

    int i = 0, char_len = strArr.length;

    while (char_len > i) {

      switch (i % 5) {
        case 0:
          strArr[i] ^= 97;
          break;
        case 1:
          strArr[i] ^= 31;
          break;
        case 2:
          strArr[i] ^= 105;
          break;
        case 3:
          strArr[i] ^= 39;
          break;
        default:
          strArr[i] ^= 101;
          break;
      }
      ++i;
    }
    return strArr;

  }
}
