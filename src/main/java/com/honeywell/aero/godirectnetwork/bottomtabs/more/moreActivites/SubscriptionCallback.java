/*
 * Receives the new Subscription whenever an implementer is told the subscription changed.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.Subscription;

public interface SubscriptionCallback {

    void onSubscriptionChanged(Subscription newSubscription);
}
