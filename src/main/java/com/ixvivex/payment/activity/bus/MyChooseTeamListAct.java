/*
 * Lists the alliances tied to a shop and lets the user tick several of them, then returns their
 * ids to the calling screen. The shop id comes from the starting intent's "userid" extra and is
 * sent as shopId in one GET request. The nested SelectAdapter records ticks by position in a
 * SparseBooleanArray. It also holds a select-all flag that overrides the checkbox display while
 * rows are bound. The tv_all button toggles every row on or off. tv_go reads the adapter's
 * selection and finishes with result code 1, carrying a comma-terminated id string and the count.
 */
package com.ixvivex.payment.activity.bus;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseAPI;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.ACache;
import com.ixvivex.payment.FastJsonUtils;
import com.ixvivex.payment.Utils.Utils;
import com.ixvivex.payment.data.CardDetails;
import com.ixvivex.payment.data.TeamInfo;
import com.ixvivex.payment.data.codeAndmsg;
import com.ixvivex.payment.weight.CommonDialog;
import com.ixvivex.payment.weight.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xj.network.HttpException;
import xj.network.IResponseListener;
import xj.network.NetManger;
import xj.network.mtOkHttp.OKHttpRequest;

public class MyChooseTeamListAct extends BaseActivity {
    String userid,getreturn;
    CustomDialog dialoging;
    private RecyclerView recyclerView;
    private HashMap<String, String> mMap = new HashMap<>();
    RelativeLayout backRl;
    LinearLayout ll_null;
    ACache aCache;
    CommonDialog dialog;
    List<TeamInfo> list = new ArrayList<>();
    /**
     * Null until the list request succeeds, because getList is the only place that creates it.
     */
    SelectAdapter mAdapter;//声明adapter
    private TextView tv_all,tv_go;
    /**
     * Reused for each confirm: cleared, then filled with the chosen ids.
     */
    StringBuilder strphone = new StringBuilder();
    /**
     * True means the next tap on tv_all selects everything; each tap flips it and swaps the button
     * label.
     */
    boolean Addchecked=true;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_myteam;
    }

    @Override
    protected void initData() {
        aCache = ACache.get(this);
        dialog = new CommonDialog(this);

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        dialoging = new CustomDialog(MyChooseTeamListAct.this, R.style.CustomDialog,
                "数据加载中...");

        backRl =  findViewById(R.id.rl_back);
        ll_null =  findViewById(R.id.ll_null);
        tv_all=findViewById(R.id.tv_all);
        recyclerView =  findViewById(R.id.recycleview);
        tv_go=findViewById(R.id.tv_go);
        backRl.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        dialoging.show();
        getList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This grid with one column replaces the LinearLayoutManager set just above, so rows are
        // laid out as a single-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

    }

    private void getList() {
        mMap.clear();
        mMap.put("shopId", userid);
        NetManger.getRequest(OKHttpRequest.class).doGet(BaseAPI.LeagueLelevanceList, mMap, new IResponseListener() {
            @Override
            public void onResponse(String ResultString) {
                dialoging.dismiss();
                Log.e("9527", "联盟选择: "+ResultString+"" );
                codeAndmsg cam = FastJsonUtils.CodeandMsg(ResultString);
                if (cam.getCode()==0){
                    list.clear();
                    // The parsed result replaces the cleared list object, and the new
                    // SelectAdapter below is built over this new list, so the adapter and the
                    // activity read the same rows.
                    list = FastJsonUtils.beanlist01(ResultString, TeamInfo.class);
                    if (list.size()>0){
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                    mAdapter = new SelectAdapter(list);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }else{
                    Utils.Toast(MyChooseTeamListAct.this, cam.getMsg());
                }
            }

            @Override
            public void onFail(HttpException e) {
                dialoging.dismiss();
                Log.e("9527", "会员卡选择: "+e.toString() );
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                MyChooseTeamListAct.this.finish();
                break;
            case R.id.tv_all:
                if (mAdapter == null) break;
                if (Addchecked){
                    // Both the display flag and the per-position map are set, so getSelectedItem
                    // returns every row even for rows never bound to a view.
                    mAdapter.setAllcheck(1);
                    Addchecked=false;
                    tv_all.setText("全不选");
                    for(int position=0; position < list.size(); position++){
                        mAdapter.setItemChecked(position,true);
                    }
                }else{
                    mAdapter.setAllcheck(-1);
                    Addchecked=true;
                    tv_all.setText("全选");
                    for(int position=0; position < list.size(); position++){
                        mAdapter.setItemChecked(position,false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_go:
                // mAdapter is only set after the list request succeeds, so tapping here or on
                // tv_all earlier finds it null and the tap selects nothing.
                if (mAdapter != null && mAdapter.getSelectedItem().size()>0){
                    // Example: if the rows with ids 3 and 7 are ticked, teamId becomes "3,7," with
                    // a trailing comma and teamSize becomes "2".
                    strphone.delete(0, strphone.length());
                    if (mAdapter.getSelectedItem().size()>0){
                        for (int i=0;i<mAdapter.getSelectedItem().size();i++){
                            strphone=strphone.append(mAdapter.getSelectedItem().get(i).getId()+",");
                        }
                    }else{
                        strphone=strphone.append("没有");
                    }

                    Intent intent = new Intent();
                    intent.putExtra("teamId",strphone.toString());
                    intent.putExtra("teamSize",String.valueOf(mAdapter.getSelectedItem().size()));
                    // The caller receives result code 1 with both extras as strings.
                    setResult(1,intent);
                    MyChooseTeamListAct.this.finish();
                }else{
                    Utils.Toast(this, "你还未选择相关联盟");
                }
                break;
        }
    }

    /**
     * Maps each element of a JSON array to a CardDetails. Missing keys become empty strings via
     * optString, and a parse error stops the loop, returning the cards built so far.
     */
    public ArrayList<CardDetails> jsonToCardList(String jsonString) {

        ArrayList<CardDetails> cardList = new ArrayList<>();
        try {
            JSONArray jsonArrays = new JSONArray(jsonString);
            for (int i = 0; i < jsonArrays.length(); i++) {
                CardDetails data = new CardDetails();
                JSONObject jsonObject = jsonArrays.getJSONObject(i);
                data.setId(jsonObject.optString("id"));
                data.setName(jsonObject.optString("name"));
                data.setCreateTime(jsonObject.optString("createTime"));
                data.setExpireType(jsonObject.optString("expireType"));
                data.setExpireTime(jsonObject.optString("expireTime"));
                data.setPhotoUrl(jsonObject.optString("photoUrl"));
                data.setCardNum(jsonObject.optString("cardNum"));
                data.setCardId(jsonObject.optString("cardId"));
                data.setIsAgo(jsonObject.optString("isAgo"));
                cardList.add(data);
            }
        } catch (JSONException e) {
        }
        return cardList;
    }

    /**
     * Selection state is keyed by adapter position, not by item id, so it matches rows only while
     * the list order is unchanged; updateDataSet resets it for that reason.
     */
    public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<TeamInfo> mList = new ArrayList<>();
        private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
        private boolean mIsSelectable = false;
        /**
         * 1 forces every bound checkbox on and -1 forces it off, both set by tv_all. 0 lets each
         * checkbox follow mSelectedPositions, and any single tap resets it to 0.
         */
        private int mIsAllCheck=0;

        public SelectAdapter(List<TeamInfo> list) {
            if (list == null) {
                // A null list is rejected here, so mList is non-null unless updateDataSet is later
                // given null.
                throw new IllegalArgumentException("model Data must not be null");
            }
            mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.addressbook_item, parent, false);
            return new ListItemViewHolder(itemView);
        }

        private void setItemChecked(int position, boolean isChecked) {
            mSelectedPositions.put(position, isChecked);
        }

        private boolean isItemChecked(int position) {
            // SparseBooleanArray.get returns false for a position never put, so unticked rows need
            // no entry.
            return mSelectedPositions.get(position);
        }

        private boolean isSelectable() {
            return mIsSelectable;
        }

        private void setSelectable(boolean selectable) {
            mIsSelectable = selectable;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            TeamInfo mCard = mList.get(position);
            final ListItemViewHolder viewHolder = (ListItemViewHolder) holder;

            viewHolder.tv_name.setText(mCard.getName());
            if (mCard.getImg() !=null){
                Glide.with(getApplicationContext()).load(mCard.getImg()).dontAnimate().into(viewHolder.iv_img);
            }
            // The checkbox first takes the stored tick for this position; the mIsAllCheck check at
            // the end of this method can then override it.
            viewHolder.checkBox.setChecked(isItemChecked(position));
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checkbox itself only flips the stored state. The CheckBox
                    // already toggles its own display, so no rebind is requested here.
                    mIsAllCheck=0;
                    if(isItemChecked(position)){
                        setItemChecked(position,false);
                    }else{
                        setItemChecked(position,true);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row flips the stored state and rebinds the row so the checkbox
                    // redraws. mIsAllCheck is cleared first so that rebind shows the stored value
                    // rather than the select-all override.
                    mIsAllCheck=0;
                    if(isItemChecked(position)){
                        setItemChecked(position,false);
                    }else{
                        setItemChecked(position,true);
                    }
                    notifyItemChanged(position); // 局部刷新
                }
            });
            if (mIsAllCheck ==1) {
                viewHolder.checkBox.setChecked(true);
            } else if(mIsAllCheck ==-1){
                viewHolder.checkBox.setChecked(false);
            }

        }

        /**
         * Walks positions 0 to size-1 in order, so the returned teams, and the ids sent back,
         * follow list order rather than tap order.
         */
        public ArrayList<TeamInfo> getSelectedItem() {
            ArrayList<TeamInfo> selectedItems = new ArrayList<>();
            for(int position=0; position < mList.size(); position++) {
                if (isItemChecked(position)) {
                    selectedItems.add(mList.get(position));
                }
            }
            return selectedItems;
        }

        /**
         * Swaps the rows and drops all ticks, since the old positions would refer to different
         * teams.
         */
        public void updateDataSet(ArrayList<TeamInfo> aList) {
            mList = aList;
            mSelectedPositions = new SparseBooleanArray();
        }

        public void setAllcheck(int Allcheck){
            mIsAllCheck=Allcheck;
        }

        @Override
        public int getItemCount() {
            // Returns 0 when mList is null, so a null list from updateDataSet renders as empty.
            return mList == null ? 0 : mList.size();
        }

        public class ListItemViewHolder extends RecyclerView.ViewHolder {

            TextView tv_name;
            ImageView iv_img;
            CheckBox checkBox;

            ListItemViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_img = itemView.findViewById(R.id.iv_img);
                // The checkbox is found under the id iv_choose in addressbook_item.
                checkBox = itemView.findViewById(R.id.iv_choose);
            }
        }
    }

}
