// Stand-in for the map SDK's AMapException: a failed search or route query.
package com.amap.api.search.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
