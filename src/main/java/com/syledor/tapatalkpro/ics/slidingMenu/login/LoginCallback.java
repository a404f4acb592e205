/*
 * Result of a login: success, the updated status and, on failure, the server's message and status
 * code.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface LoginCallback {
    void onLoginResult(boolean isSuccess, ForumStatus status, String errorMessage, String errorType, boolean is18Plus);
}
