package com.baidu.pcs;

import java.util.List;

public final class SearchResult {
    public OperationResult status;
    public List results;

    /**
     * results starts null, not empty; status starts with code -1.
     */
    public SearchResult() {
        status = new OperationResult();
        results = null;
    }
}
