// Stand-in for the account SDK's SapiCallback callback (outside code; see README): the project's ResultCallback under the
// SDK's name.
package com.baidu.sapi2;

public interface SapiCallback extends ResultCallback {
}
