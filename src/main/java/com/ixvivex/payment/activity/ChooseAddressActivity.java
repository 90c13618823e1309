/*
 * Lets the user pick a province, city and district from area.json, read through JsonTools, and
 * returns the choice to the caller. initData parses the whole file into a province, city and
 * district tree and shows the province names. Each tap swaps in a new ChooseAddressAdapter and a
 * new item listener for the next level, moving through initCity, initdistrict and finally
 * cityitemclick. The province and city ids and names and pos carry the choices between levels, and
 * depth, copied from the last tapped node, drives back navigation. The final tap returns all six
 * values with result code 3 and finishes.
 */
package com.ixvivex.payment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.JsonTools;
import com.ixvivex.payment.adapter.ChooseAddressAdapter;
import com.ixvivex.payment.data.City;
import com.ixvivex.payment.data.District;
import com.ixvivex.payment.data.Province;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {
    ListView listView;
    ChooseAddressAdapter adapter;
    String message;
    RelativeLayout backRl;
    ArrayList<Province> provincelist;
    ArrayList<City> citylist;
    ArrayList<District> districtlist;
    ArrayList<String>provincenamelist;
    ArrayList<String>citynamelist;
    ArrayList<String>districtnamelist;
    /**
     * The ids stay 0 and the names stay empty until the matching level is tapped.
     */
    int province_id=0,city_id=0,district_id=0;
    String provincename="",cityname="",districtname="";
    /**
     * Depth of the most recently tapped node as read from the file, or 0 after initData;
     * onBackPressed maps it to the screen to return to.
     */
    int depth=0;
    /**
     * Index of the tapped province, kept so that back from the district level can rebuild that
     * province's cities.
     */
    int pos=0;
    @Override
    protected int initLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    public void initData() {
        // Reset here because onBackPressed calls initData again to return to the province level;
        // the file is read and parsed afresh each time.
        depth=0;
        pos=0;
        backRl = findViewById(R.id.rl_back);
        listView = findViewById(R.id.listview);
        backRl.setOnClickListener(this);
        String s = JsonTools.getJson(this, "area.json");

        try {
            provincelist=new ArrayList<>();
            citylist=new ArrayList<>();
            districtlist=new ArrayList<>();
            provincenamelist=new ArrayList<>();
            citynamelist=new ArrayList<>();
            districtnamelist=new ArrayList<>();
            // The file's data key holds the province array; if the outer object fails to parse,
            // the lists stay empty and the screen shows no rows.
            JSONObject jsonObject = new JSONObject(s);
            provincelist = jsonToAreaList(jsonObject.getString("data"));
            for (int i=0;i<provincelist.size();i++){
                Province p=provincelist.get(i);
                String name=p.getName();
                provincenamelist.add(name);
            }
        } catch (JSONException e) {
        }
        adapter=new ChooseAddressAdapter(ChooseAddressActivity.this,provincenamelist);
        listView.setAdapter(adapter);
        // The listener is replaced at each level, so the same ListView routes taps to initCity,
        // then initdistrict, then cityitemclick.
        listView.setOnItemClickListener(new itemclick());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    class itemclick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            initCity(i);
        }
    }

    /**
     * Stores the chosen province and shows its city names. citylist is pointed at the province's
     * children so that the next tap's position indexes into the same list being shown.
     */
    void initCity(int i){
        Province p=provincelist.get(i);
        province_id=p.getArea_id();
        provincename=p.getName();
        pos=i;
        depth=p.getDepth();
        citynamelist=new ArrayList<>();
        for (int j=0;j<p.getChildrenList().size();j++){
            String name=p.getChildrenList().get(j).getName();
            citylist=p.getChildrenList();
            citynamelist.add(name);
        }
        adapter=new ChooseAddressAdapter(ChooseAddressActivity.this,citynamelist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new provinceitemclick());
    }
    class provinceitemclick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            initdistrict(i);
        }
    }
    /**
     * Records the chosen city and shows its district names; districtlist takes the city's children
     * so the final tap can index into it.
     */
    void initdistrict(int j){
        City city=citylist.get(j);
        city_id=city.getArea_id();
        depth=city.getDepth();
        city_id=city.getArea_id();
        cityname=city.getName();
        districtnamelist=new ArrayList<>();
        for (int v=0;v<city.getChildrenList().size();v++){

            String name=city.getChildrenList().get(v).getName();
            districtlist=city.getChildrenList();
            districtnamelist.add(name);
        }
        adapter=new ChooseAddressAdapter(ChooseAddressActivity.this,districtnamelist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new cityitemclick());
    }
    class cityitemclick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tap position matches an index in districtlist because both the adapter and the
            // list were built from the same children in initdistrict.
            District d=districtlist.get(i);
            district_id=d.getArea_id();
            districtname=d.getName();
            Intent intent = new Intent();
            intent.putExtra("provincename",provincename);
            intent.putExtra("province_id",province_id);
            intent.putExtra("cityname",cityname);
            intent.putExtra("city_id",city_id);
            intent.putExtra("districtname",districtname);
            intent.putExtra("district_id",district_id);
            // The caller reads the choice from these extras under result code 3; the ids are ints
            // taken from the file's area_id fields.
            setResult(3, intent);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The branch follows the depth read for the last tapped node: after initCity it is the
        // province's depth, after initdistrict the city's. A depth of 1 reloads the province list,
        // 2 returns to the cities of the province at pos, and any value outside 0 to 2 leaves the
        // screen unchanged.
        if (depth==0){
            finish();
        }
        if (depth==1){
            initData();
        }
        if (depth==2){
            initCity(pos);
        }
    }


    /**
     * Builds the province tree, parsing children only for nodes whose depth is below 3. getInt and
     * getString throw on a missing key, which ends the loop and returns the provinces parsed so
     * far.
     */
    public ArrayList<Province> jsonToAreaList(String json) {
        ArrayList<Province> arealist = new ArrayList<>();
        try {
            JSONArray jsonarr = new JSONArray(json);
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject obj = jsonarr.getJSONObject(i);
                Province p = new Province();
                p.setParent_id(obj.getInt("parent_id"));
                p.setName(obj.getString("name"));
                p.setDepth(obj.getInt("depth"));
                p.setArea_id(obj.getInt("area_id"));
                if (p.getDepth()<3){
                    p.setChildrenList(jsonToCityList(obj.getString("children")));

                }
                arealist.add(p);
            }
        } catch (JSONException e) {

        }
        return arealist;
    }

    /**
     * Works the same way one level down: each city gets its districts when its depth is below 3,
     * and a bad entry cuts the returned list off at that point.
     */
    public ArrayList<City> jsonToCityList(String json) {
        ArrayList<City> arealist = new ArrayList<>();
        try {
            JSONArray jsonarr = new JSONArray(json);
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject obj = jsonarr.getJSONObject(i);
                City c = new City();
                c.setParent_id(obj.getInt("parent_id"));
                c.setName(obj.getString("name"));
                c.setDepth(obj.getInt("depth"));

                c.setArea_id(obj.getInt("area_id"));
                if (c.getDepth()<3){
                    c.setChildrenList(jsonToDistrictList(obj.getString("children")));

                }
                arealist.add(c);
            }
        } catch (JSONException e) {

        }
        return arealist;
    }
    /**
     * Leaf level: districts carry no children, only parent_id, name, depth and area_id.
     */
    public ArrayList<District> jsonToDistrictList(String json) {
        ArrayList<District> arealist = new ArrayList<>();
        try {
            JSONArray jsonarr = new JSONArray(json);
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject obj = jsonarr.getJSONObject(i);
                District f = new District();
                f.setParent_id(obj.getInt("parent_id"));
                f.setName(obj.getString("name"));
                f.setDepth(obj.getInt("depth"));
                f.setArea_id(obj.getInt("area_id"));
                arealist.add(f);

            }
        } catch (JSONException e) {

        }
        return arealist;
    }
}
