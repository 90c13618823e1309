package com.ixvivex.payment.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One-line rows of province, city or district names for the address picker.
 */
public class ChooseAddressAdapter extends MyAdapter {
     /**
      * Adds nothing to MyAdapter; the names list is held by reference.
      */
     public ChooseAddressAdapter(Context context, ArrayList<String> list) {
          super(context, list);
     }
}
