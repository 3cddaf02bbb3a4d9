package com.valvinor.videopoker.iab;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the store holds for the user.
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
