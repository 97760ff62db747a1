/*
 * Finds the bundled XML resource for the module's Django version, deserializes it with XStream
 * into a root holding command elements, and returns those commands keyed through asMap. An unknown
 * version or a missing resource yields an empty map, and a missing resource also logs a warning.
 */
package com.jetbrains.django.manage.externalUrl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.jetbrains.django.manage.XStreamTools;
import com.jetbrains.django.util.DjangoUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XStreamAlias("django")
public final class DjangoExternalUrlsRoot {

    @XStreamImplicit(itemFieldName = "command")
    private DjangoExternalUrlsCommand[] commands = EMPTY_COMMANDS;

    private static final DjangoExternalUrlsCommand[] EMPTY_COMMANDS = new DjangoExternalUrlsCommand[0];
    private static final String URL_DIR = "urls";

    @NotNull
    public static Map<String, DjangoExternalUrlsCommand> getCommands(@NotNull Module module) {
        final URL file = getXmlFile(module);
        if (null == file) {
            return Collections.emptyMap();
        }
        // The "django" root name matches the class's XStreamAlias, so the top element maps onto
        // this class.
        final XStream xStream = XStreamTools.createWithRootClass(DjangoExternalUrlsRoot.class, "django");
        xStream.autodetectAnnotations(true);
        final Object unserialized = xStream.fromXML(file);
        // The assertion runs only when assertions are enabled; otherwise an unexpected type fails
        // at the cast with a ClassCastException.
        assert unserialized instanceof DjangoExternalUrlsRoot :  "Junk unserialized: " + unserialized;
        final DjangoExternalUrlsRoot root = (DjangoExternalUrlsRoot) unserialized;
        return DjangoExternalUrlsBase.asMap(root.getCommandsSafely());
    }

    @Nullable
    private static URL getXmlFile(@NotNull Module module) {
        // Needs at least two version parts. For example, {"1", "4"} gives "urls/1.4.xml", resolved
        // relative to this class's package because the path has no leading slash.
        final String[] version = DjangoUtil.getDjangoVersion(module);
        if (null == version || version.length < 2) {
            return null;
        }
        final String resourcePath = String.format("%s/%s.%s.xml", URL_DIR, version[0], version[1]);
        final URL url = DjangoExternalUrlsRoot.class.getResource(resourcePath);
        if (null == url) {
            Logger.getInstance(DjangoExternalUrlsRoot.class).warn("There is no " + resourcePath);
        }
        return url;
    }

    @NotNull
    private DjangoExternalUrlsCommand[] getCommandsSafely() {
        // XStream can leave the array null when the XML has no command elements, so callers always
        // get a non-null array.
        if (null == commands) {
            return EMPTY_COMMANDS;
        }
        return commands;
    }
}
