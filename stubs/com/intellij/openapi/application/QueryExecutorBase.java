// Stand-in for the host's class: a query executor that always lets the search go on.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
  protected QueryExecutorBase(boolean requireReadAction) {
  }

  @Override
  public final boolean execute(@NotNull Params queryParameters, @NotNull Processor<Result> consumer) {
    processQuery(queryParameters, consumer);
    return true;
  }

  public abstract void processQuery(@NotNull Params queryParameters, @NotNull Processor<Result> consumer);
}
