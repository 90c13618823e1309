package com.ixvivex.payment.adapter;

import android.content.Context;

import com.ixvivex.payment.data.CardDetails;

import java.util.List;

/**
 * One-line rows of industries (name holds cataName).
 */
public class HangyeAdapter extends NameAdapter<CardDetails> {
	public HangyeAdapter(Context context, List<CardDetails> entityList) {
		super(context, entityList);
	}

	/**
	 * Supplies the row text; no other CardDetails field is read for industries.
	 */
	@Override
	String name(CardDetails item) {
		return item.getName();
	}
}
