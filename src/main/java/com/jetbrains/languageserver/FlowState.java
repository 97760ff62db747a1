package com.jetbrains.languageserver;

/** Flag read by {@link Verifier}; it has no effect. */
public class FlowState {
    public static int flag;
}
