// Stand-in for a payment SDK (the code names none and none is to be had here). It takes no money: every payment
// answers unpaid, unless a test sets the answer itself with setPaid.
package com.billing;

public class Billing {
	private static boolean paid;

	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Pays the amount (yuan) for what the subject names; true once it is paid. */
	public static boolean pay(String subject, int amount) {
		return paid;
	}
}
