// Stand-in for the Tencent QQ Android SDK (com.tencent.connect.auth.QQToken) (not served by any Maven registry):
// the sign-in state of a QQ client; with no QQ on this device it never holds an access token.
package com.tencent.connect.auth;

public class QQToken {

    QQToken() {
    }
}
