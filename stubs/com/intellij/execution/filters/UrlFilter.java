// Stand-in for the host's class: turns URLs in a console into links that open the browser.
package com.intellij.execution.filters;

import com.intellij.ide.BrowserUtil;

import org.jetbrains.annotations.NotNull;

public class UrlFilter {
  @NotNull
  protected HyperlinkInfo buildHyperlinkInfo(@NotNull final String url) {
    return new HyperlinkInfo() {
      @Override
      public String toString() {
        BrowserUtil.browse(url);
        return url;
      }
    };
  }
}
