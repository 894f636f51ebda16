// Stand-in for the Beacon analytics SDK (com.tencent.beacon.event.UserAction): keeps the user id it is given.
package com.tencent.beacon.event;

public class UserAction {

    private static volatile String qq;

    public static void setQQ(String qq) {
        UserAction.qq = qq;
    }
}
