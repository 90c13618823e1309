/*
 * Shows one VIP card's image, title and text, taken from the Intent extras "url", "title",
 * "content" and "id". initLayoutId names the layout, and initData reads the extras, binds the
 * views and registers this activity as their click listener. The submit button broadcasts the
 * card's id and image URL locally under the action "chooseviptype" and closes the screen. Back
 * closes it without sending anything.
 */
package com.ixvivex.payment.activity.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.BaseActivity;
import com.ixvivex.payment.R;

public class PersonVipCardDetailAct extends BaseActivity {

    RelativeLayout backRl;
    TextView tv_title;
    TextView tv_content;
    ImageView img;
    TextView txt_submit;
    LocalBroadcastManager mLocalBroadcastManager;

    String url;//图片链接
    String title;
    String content;
    String id;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_per_vipcard_detail;
    }

    @Override
    protected void initData() {
        // Kept in a field because onClick uses it later to send the selection.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Any missing extra leaves its field null; only `url` is checked before use.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");

        backRl = (RelativeLayout) findViewById(R.id.rl_back);
        img = (ImageView) findViewById(R.id.img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        txt_submit = (TextView) findViewById(R.id.txt_submit);

        backRl.setOnClickListener(this);
        txt_submit.setOnClickListener(this);

        // With no URL the image is not loaded and `img` keeps whatever the layout gives it.
        if (url != null) {
            Glide.with(this).load(url).into(img);

        }

        tv_title.setText(title);
        tv_content.setText(content);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.txt_submit:
                // Receivers registered for "chooseviptype" get "styleId" and "imgUrl" from the
                // extras read in initData; either may be null if that extra was not passed.
                Intent intent = new Intent();
                intent.putExtra("styleId", id);
                intent.putExtra("imgUrl", url);
                intent.setAction("chooseviptype");
                mLocalBroadcastManager.sendBroadcast(intent);
                // The screen closes right after the broadcast, so a choice is sent at most once
                // per opening.
                finish();
                break;
            default:
                break;
        }
    }
}
