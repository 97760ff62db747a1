/*
 * Maps an XML command element whose repeated option children are stored in an array.
 * getOptionHrefs exposes those options as a map from each option's asMap key to its href.
 */
package com.jetbrains.django.manage.externalUrl;

import com.google.common.collect.Maps;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@XStreamAlias("command")
public final class DjangoExternalUrlsCommand extends DjangoExternalUrlsBase {

    @XStreamImplicit(itemFieldName = "option")
    private DjangoExternalUrlsBase[] options = EMPTY_OPTIONS;

    private static final DjangoExternalUrlsBase[] EMPTY_OPTIONS = new DjangoExternalUrlsBase[0];

    @NotNull
    private Map<String, DjangoExternalUrlsBase> getOptions() {
        // XStream can leave the field null instead of using the initializer, so the code falls
        // back to the empty array.
        return asMap(null != options ? options : EMPTY_OPTIONS);
    }

    // cache
    private static final HrefsFetcher HREFS_FETCHER = new HrefsFetcher();

    @NotNull
    public Map<String, String> getOptionHrefs() {
        // Maps.transformEntries returns a lazy view, so each href is read from its option at
        // lookup time rather than copied.
        return Maps.transformEntries(getOptions(), HREFS_FETCHER);
    }

    private static class HrefsFetcher implements Maps.EntryTransformer<String, DjangoExternalUrlsBase, String> {
        @Override public String transformEntry(String key, DjangoExternalUrlsBase value) {
            return value.getHref();
        }
    }
}
