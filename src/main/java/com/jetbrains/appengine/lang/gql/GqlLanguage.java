package com.jetbrains.appengine.lang.gql;

import com.intellij.lang.Language;

/**
 * The GQL query language of the App Engine datastore.
 */
public class GqlLanguage extends Language {
    public static final GqlLanguage GQL = new GqlLanguage();

    private GqlLanguage() {
        super("GQL");
    }
}
