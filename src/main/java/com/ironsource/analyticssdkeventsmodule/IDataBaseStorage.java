package com.ironsource.analyticssdkeventsmodule;

import java.util.Collection;
import java.util.Map;

/**
 * Rows of text, each under the id the database gives it.
 */
public interface IDataBaseStorage {

    void insertRow(String data);

    /** @return every row, oldest first, by id */
    Map<Long, String> loadRows();

    void deleteRows(Collection<Long> ids);
}
