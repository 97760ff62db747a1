package com.jetbrains.django.manage.externalUrl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Named element of the external documentation urls data: its name (command or option) and the url of its documentation.
 */
@XStreamAlias("option")
public class DjangoExternalUrlsBase {
    @XStreamAsAttribute
    private String name = "";
    @XStreamAsAttribute
    private String href = "";

    @NotNull
    public String getName() {
        return name;
    }

    public String getHref() {
        return href;
    }

    /**
     * @return elements by name (the last one wins if a name repeats)
     */
    @NotNull
    public static <T extends DjangoExternalUrlsBase> Map<String, T> asMap(@NotNull final T[] elements) {
        final Map<String, T> result = new LinkedHashMap<String, T>();
        for (final T element : elements) {
            result.put(element.getName(), element);
        }
        return result;
    }
}
