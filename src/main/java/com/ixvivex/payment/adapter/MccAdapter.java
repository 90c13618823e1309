package com.ixvivex.payment.adapter;

import android.content.Context;

import com.ixvivex.payment.data.MccInfo;

import java.util.List;

/**
 * One-line rows of business category names.
 */
public class MccAdapter extends NameAdapter<MccInfo> {
	public MccAdapter(Context context, List<MccInfo> entityList) {
		super(context, entityList);
	}

	/**
	 * Row text is getName(), the business category name, and nothing else.
	 */
	@Override
	String name(MccInfo item) {
		return item.getName();
	}
}
