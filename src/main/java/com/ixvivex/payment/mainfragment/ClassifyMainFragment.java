/*
 * Shows the goods category tree as two linked lists: top-level categories on the left and the
 * children of the selected one on the right. onCreateView inflates the layout, shows a loading
 * dialog, wires the views in initView and starts the category request in initData. The result
 * comes back through CategoryListener, which fills the left list and shows the first category's
 * children on the right. A tap on a left row then swaps the right list to that row's children,
 * using the tapped position as an index into leftgoodCategories.
 */
package com.ixvivex.payment.mainfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvivex.payment.GoodCategoryNet;
import com.ixvivex.payment.R;
import com.ixvivex.payment.adapter.LeftGoodsCategoryAdapter;
import com.ixvivex.payment.adapter.RightGoodsCategoryAdapter;
import com.ixvivex.payment.data.GoodCategory;
import com.ixvivex.payment.data.GoodsList;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;

public class ClassifyMainFragment extends Fragment implements View.OnClickListener {

    RelativeLayout rl_search;
    ListView leftListView;
    RelativeLayout showallLayout;
    LeftGoodsCategoryAdapter leftadapter;
    RightGoodsCategoryAdapter rightadapter;
    GoodCategoryNet goodCategoryNet;
    /**
     * Top-level categories from the last non-empty result; left-list row positions index into this
     * list.
     */
    ArrayList<GoodCategory> leftgoodCategories;
    /**
     * Children of the selected top-level category; it is the same list object the parent returns,
     * reassigned on every selection.
     */
    ArrayList<GoodCategory> rightgoodCategories;
    ListView listview;
    CustomDialog loading;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_classify_main, container, false);
        // The loading dialog is shown here and again in initData. Every listener callback that
        // handles a result dismisses it, unless the fragment has left its activity by then.
        loading = new CustomDialog(getActivity(), R.style.CustomDialog, "数据加载中...");
        loading.show();
        // initView has to run before any result can arrive, because the success callback sets
        // adapters on leftListView and listview, which are only looked up there.
        initView();
        initData();

        return view;
    }

    private void initView() {
        rl_search = view.findViewById(R.id.rl_search);
        leftListView = view.findViewById(R.id.leftlistview);
        showallLayout = view.findViewById(R.id.rl_showall);
        listview = view.findViewById(R.id.listview);
        // Taps can only come after a successful load, since the left list has no adapter or rows
        // before that; e.g. tapping the third row (position 2) marks it selected and shows the
        // children of leftgoodCategories.get(2).
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftadapter.setSelectItem(position);
                // Invalidating rebuilds the visible rows so they can redraw with the new selected
                // item.
                leftadapter.notifyDataSetInvalidated();
                rightgoodCategories = leftgoodCategories.get(position).getChildrenlist();
                // A new right adapter is built per tap rather than updating the old one's data.
                rightadapter = new RightGoodsCategoryAdapter(getActivity(),rightgoodCategories);
                listview.setAdapter(rightadapter);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        showallLayout.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }
    private void initData() {
        loading.show();
        goodCategoryNet =new GoodCategoryNet();
        goodCategoryNet.GetGoodCategoryList();
        // The listener is registered on the same GoodCategoryNet instance that started the
        // request, and a new instance is made on each call.
        goodCategoryNet.onSetGoodCategory(new CategoryListener());
    }

    /**
     * Only the category-list callbacks change the lists; the goods-list callbacks only close the
     * dialog or show an error.
     */
    class CategoryListener implements GoodCategoryNet.onGetGoodCategoryListener {

        @Override
        public void onSystemFail(int errorCode, String e) {
            // A result can arrive after the fragment has left its activity; returning early avoids
            // using a null context for the dialog and toast.
            if (getActivity() == null) {
                return;
            }
            loading.dismiss();
            Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
            Log.e("9527", "分类数据: " + e);
        }

        @Override
        public void onGetGoodCategoryListSuccess(ArrayList<GoodCategory> mgoodCategories) {
            if (getActivity() == null) {
                return;
            }
            loading.dismiss();
            // An empty result leaves both lists as they were, which on first load means no rows at
            // all.
            if (mgoodCategories.size()>0){
                leftgoodCategories = mgoodCategories;
                leftadapter = new LeftGoodsCategoryAdapter(getActivity(),leftgoodCategories);
                leftListView.setAdapter(leftadapter);
                // The first category's children are shown by default, matching position 0 on the
                // left.
                rightgoodCategories = leftgoodCategories.get(0).getChildrenlist();
                rightadapter  = new RightGoodsCategoryAdapter(getActivity(),rightgoodCategories);
                listview.setAdapter(rightadapter);
                Log.e("9527", "分类数据: "+leftgoodCategories.toString() );
            }
        }

        @Override
        public void onGetGoodCategoryListFail(int errorCode, String e) {
            if (getActivity() == null) {
                return;
            }
            loading.dismiss();
            Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetGoodListSuccess(ArrayList<GoodsList> goodlist,Boolean isCategory) {
            // Goods-list results only close the dialog; nothing in this screen displays them.
            loading.dismiss();
            if (goodlist.size() > 0){

            }else {
            }
        }

        @Override
        public void onGetGoodListFail(int errorCode, String e) {
            loading.dismiss();
            Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetBlackGoodListSuccess(ArrayList<GoodsList> banners, ArrayList<GoodsList> hots, ArrayList<GoodsList> newGoods,int totalcount) {

        }

        @Override
        public void onGetBlackGoodListFail(int errorCode, String e) {

        }

        @Override
        public void onGetGoodHotListSuccess(ArrayList<GoodsList> goodlist,Boolean isHot) {
        }

        @Override
        public void onGetGoodHotListFail(int errorCode, String e) {

        }
    }

    @Override
    public void onClick(View view) {
        int i =view.getId();
        if (i == R.id.rl_search) {

        }
    }

}
