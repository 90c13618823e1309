/*
 * Binds AddressOnline items to NameAdapter rows: the constructor hands the list to the parent, and
 * the name() override gives each row the item's region name.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;

import com.ixvivex.payment.data.AddressOnline;

import java.util.List;

/**
 * One-line rows of region (or MCC) names.
 */
public class AddressOnLineAdapter extends NameAdapter<AddressOnline> {
	public AddressOnLineAdapter(Context context, List<AddressOnline> entityList) {
		super(context, entityList);
	}

	@Override
	String name(AddressOnline item) {
		return item.getRegionName();
	}
}
