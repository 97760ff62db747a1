/*
 * Names parameters of Django calls by positional index and keyword name, exposed through the
 * FunctionParameter interface.
 */
package com.jetbrains.django;

import com.jetbrains.python.FunctionParameter;

import org.jetbrains.annotations.Nullable;

public enum DjangoFunctionParams implements FunctionParameter {
    /**
     * A position of -1 means the argument can only be matched by keyword. URL_NAME uses index 3,
     * so no entry covers index 2 for url.
     */
    URL_REGEX(0, "regex"), URL_VIEW(1, "view"), URL_NAME(3, "name"),
    INCLUDE_ARG(0, "arg"), INCLUDE_INSTANCE_NAMESPACE(1, "namespace"), INCLUDE_APP_NAMESPACE(2, "app_name"),
    FOREIGN_KEY_TO(0, "to"),
    MANY_TO_MANY_THROUGH(-1, "through"),
    AS_VIEW_TEMPLATE_NAME(-1, "template_name"), AS_VIEW_KWARGS(2, "kwargs"),
    RENDER_DICT_PARAM(2, "dictionary"), RENDER_TO_RESPONSE_DICT_PARAM(1, "dictionary"),;

    private final int position;
    @Nullable
    private final String name;

    DjangoFunctionParams(int position, @Nullable String name) {
        // Together the asserts reject a -1 position with no name, and any position below -1.
        assert position != -1 || name != null: "No name nor position provided";
        assert position == -1 || position > -1 : "Position can't be negative (except #POSITION_NOT_SUPPORTED)";
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    @Nullable
    public String getName() {
        return name;
    }
}
