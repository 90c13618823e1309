package com.ixvivex.payment.adapter;

import android.content.Context;

import com.ixvivex.payment.data.CardDetails;

import java.util.List;

/**
 * A shop's VIP cards: card picture, name, validity, and the member's card number or "未领取" when
 * the member has not claimed the card (isAgo holds the server's isHave, "1" when claimed).
 */
public class ShopVipCardAdapter extends MyVipCardAdapter {
	public ShopVipCardAdapter(Context context, List<CardDetails> entityList) {
		super(context, entityList);
	}

	@Override
	String cardNum(CardDetails item) {
		// Only the exact text "1" counts as claimed. Null or any other value shows "未领取" instead
		// of a number.
		return "1".equals(item.getIsAgo()) ? item.getCardNum() : "未领取";
	}
}
