package com.tordanor.narutoninjasaga.ui;

/** Request created by {@link RewardTimer} with its flag. */
final class RewardRequest {
    private boolean retry;
    private RewardTimer owner;

    /**
     * Keeps the creating timer and stores the isDaily flag from request as retry.
     */
    RewardRequest(RewardTimer requester, boolean retry) {
        this.owner = requester;
        this.retry = retry;
    }
}
