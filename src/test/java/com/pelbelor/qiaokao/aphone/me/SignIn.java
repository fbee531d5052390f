package com.pelbelor.qiaokao.aphone.me;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

/** Signs the seeded user in through the app's own password login, as LoginActivity's task does. */
final class SignIn {
    /**
     * The phone of the seeded user. The stub server's user record is also looked up by it.
     */
    static final String PHONE = "13800000001";

    private SignIn() {
    }

    static UserEntity seededUser() {
        return AppHost.signIn(PHONE);
    }
}
