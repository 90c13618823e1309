/*
 * Binds BankInfo items to NameAdapter rows: the list goes to the parent constructor, and name()
 * returns each bank's name as the row text.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;

import com.ixvivex.payment.data.BankInfo;

import java.util.List;

/**
 * One-line rows of bank names.
 */
public class BankAdapter extends NameAdapter<BankInfo> {
	public BankAdapter(Context context, List<BankInfo> entityList) {
		super(context, entityList);
	}

	@Override
	String name(BankInfo item) {
		return item.getName();
	}
}
