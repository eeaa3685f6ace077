// Stand-in for an analytics SDK's OAID source type.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
