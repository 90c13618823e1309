/*
 * Inflates the frag_bill2 layout as this fragment's view. It also creates a CustomDialog, with the
 * same style and message as BillFragment1, and stores it in dialoging without showing it.
 */
package com.ixvivex.payment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivex.payment.R;
import com.ixvivex.payment.weight.CustomDialog;

public class BillFragment2 extends Fragment {
    View view;

    CustomDialog dialoging;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_bill2, container, false);

        dialoging = new CustomDialog(getActivity(), R.style.CustomDialog, "数据提交中...");


        return view;
    }


}
