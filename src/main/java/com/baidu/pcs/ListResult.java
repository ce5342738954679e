/*
 * Status plus an untyped entry list that stays null until it is filled.
 */
package com.baidu.pcs;

import java.util.List;

public final class ListResult {
    public OperationResult status;
    public List entries;

    public ListResult() {
        status = new OperationResult();
        entries = null;
    }
}
