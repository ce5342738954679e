// Stand-in for the account SDK's DomainType (outside code; see README). The sign-in server is not rebuilt, so every
// environment points at this machine; the base address can be set with -Dsapi.url.
package com.baidu.sapi2.config.enums;

public enum DomainType {
    DOMAIN_ONLINE(System.getProperty("sapi.url", "http://localhost:8080")),
    DOMAIN_QA(System.getProperty("sapi.url", "http://localhost:8080") + "/qa");

    private final String url;

    DomainType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return url;
    }
}
