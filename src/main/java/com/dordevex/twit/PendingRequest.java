/*
 * A request a list fragment waits for, with the kind it was sent as (a fetch type such as older,
 * newer or refresh, or 0 for a row action).
 */
package com.dordevex.twit;

final class PendingRequest {
    final int type;

    PendingRequest(int type) {
        this.type = type;
    }
}
