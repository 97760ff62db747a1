/*
 * Turns URLs found in console output into hyperlinks, first rewriting host and port through a
 * redirection map. Keys are stored with lowercased hosts and each URL's host is lowercased before
 * lookup, so matching ignores host case. A URL that fails to parse or has no entry is linked
 * unchanged.
 */
package com.jetbrains.django.run;

import com.google.common.net.HostAndPort;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.UrlFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UrlFilterWithRedirection extends UrlFilter {
  @NotNull
  private final Map<HostAndPort, HostAndPort> redirections = ContainerUtil.newHashMap();

  /**
   * Values are kept as given; when two keys differ only by host case they fall into one entry and
   * only one of their targets is kept.
   */
  public UrlFilterWithRedirection(@NotNull Map<HostAndPort, HostAndPort> redirections) {
    for (Map.Entry<HostAndPort, HostAndPort> entry : redirections.entrySet()) {
      this.redirections.put(convertHostToLowerCase(entry.getKey()), entry.getValue());
    }
  }

  @NotNull
  @Override
  protected HyperlinkInfo buildHyperlinkInfo(@NotNull String url) {
    return super.buildHyperlinkInfo(redirect(url));
  }

  @NotNull
  private String redirect(@NotNull String urlString) {
    try {
      final URL url = new URL(urlString);
      final String lowerCaseHost = StringUtil.toLowerCase(url.getHost());
      // URL reports -1 when no port is given, which HostAndPort.fromParts rejects
      final HostAndPort key = url.getPort() != -1 ? HostAndPort.fromParts(lowerCaseHost, url.getPort()) : HostAndPort.fromHost(lowerCaseHost);
      final HostAndPort hostAndPort = redirections.get(key);
      if (hostAndPort != null) {
        String host = hostAndPort.getHostText();
        // A target without a port keeps the URL's own port, including -1, which the URL
        // constructor treats as no port.
        int port = hostAndPort.hasPort() ? hostAndPort.getPort() : url.getPort();
        return new URL(url.getProtocol(), host, port, url.getFile()).toString();
      }
    }
    catch (MalformedURLException ignored) {
    }
    return urlString;
  }

  @Contract(value = "null -> null; !null -> !null", pure = true)
  static HostAndPort convertHostToLowerCase(@Nullable HostAndPort hostAndPort) {
    if (hostAndPort == null) {
      return null;
    }
    String host = StringUtil.toLowerCase(hostAndPort.getHostText());
    return hostAndPort.hasPort() ? HostAndPort.fromParts(host, hostAndPort.getPort()) : HostAndPort.fromHost(host);
  }
}
