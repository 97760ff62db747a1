package app.util;

import graphlib.base.DataProvider;

/** A data provider to override: what is not overridden reads as 0, false or null. */
public class DataProviderAdapter implements DataProvider {
    @Override
    public int getInt(Object key) {
        return 0;
    }
}
