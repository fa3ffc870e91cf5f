/*
 * Stand-in for the outside channel SDK (sign-in and billing service). That SDK is not rebuilt here;
 * this plain stand-in only lets the game run. It takes no money, so every purchase is answered
 * as not paid. Only a subclass (in test code) can put another Payment in place, through the
 * protected constructor and the protected instance field.
 */
package com.shkyhuawei;

import android.app.Activity;

import com.shkyhuawei.entity.GameRoleInfo;
import com.shkyhuawei.entity.OrderInfo;
import com.shkyhuawei.notifier.PayNotifier;

public class Payment {
	protected static Payment instance;

	protected Payment() {
	}

	public static Payment getInstance() {
		if (instance == null)
			instance = new Payment();
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		final String cpOrderID = orderInfo.getCpOrderID();
		Platform.answer(() -> {
			PayNotifier notifier = payNotifier();
			if (notifier != null)
				notifier.onFailed(cpOrderID, "not paid", "the billing stand-in takes no payment");
		});
	}

	/** The game's PayNotifier, as set through Platform.setPayNotifier. */
	protected PayNotifier payNotifier() {
		return Platform.getInstance().payNotifier;
	}
}
