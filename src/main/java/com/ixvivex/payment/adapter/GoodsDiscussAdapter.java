/*
 * Binds product reviews into a RecyclerView and shows at most the first two entries of the
 * supplied list. Each bound row gets the review text, a formatted creation day, the reviewer's
 * avatar and nickname or an anonymous fallback, and a read-only star bar. When the review carries
 * images, the row also gets a grid filled by ImageAdapter. All rows share one layout and one
 * holder type, whose views are looked up once when the holder is created.
 */
package com.ixvivex.payment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvivex.payment.R;
import com.ixvivex.payment.data.Command;
import com.ixvivex.payment.weight.CircleImageView;
import com.ixvivex.payment.weight.NoScrollGridView;
import com.ixvivex.payment.weight.StarBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"static-access", "deprecation"})
public class GoodsDiscussAdapter extends RecyclerView.Adapter  {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<Command> mEntityList;

    public GoodsDiscussAdapter(Context context, List<Command> entityList) {
        this.mContext = context;
        this.mEntityList = entityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=null;
            view=LayoutInflater.from(mContext).inflate(R.layout.item_command,parent,false);
            return new categorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Command entity = mEntityList.get(position);
        categorViewHolder myHolder= (categorViewHolder) holder;
        myHolder.contentTextView.setText(entity.getContent());
        Log.e("zxd", "entity.getCreated_at(): "+entity.getCreated_at());
        // The timestamp arrives as a string, and the literal "null" marks a missing value; in that
        // case the time text is not set.
        if(!entity.getCreated_at().equals("null")){
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            int time=Integer.parseInt(entity.getCreated_at());
            // created_at holds seconds. Multiplying by 1000L widens the value to long before the
            // product, because a value such as 2,000,000,000 × 1000 would overflow an int.
            String date = simpleDateFormat.format(new Date(time * 1000L));
            myHolder.createupTextView.setText(date);
        }
        // Both branches set the avatar and the nickname, so a recycled row cannot keep a previous
        // reviewer's identity. Without a member, the row shows the app logo and a fixed anonymous
        // nickname.
        if(entity.getMember()!=null){
            Glide.with(mContext).load(entity.getMember().getAvatar()).into(myHolder.avaterImageView);
            myHolder.nicknameTextView.setText(entity.getMember().getNickname());
        }else {
            Glide.with(mContext).load(R.drawable.logo).into(myHolder.avaterImageView);
            myHolder.nicknameTextView.setText("匿名用户");
        }


        myHolder.rb.setStarMark(entity.getStar());
        // Returning true consumes every touch, so the star bar only displays the stored rating and
        // the user cannot change it.
        myHolder.rb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });



        if(entity.getImages()!=null&&entity.getImages().size()>0){
            myHolder.gridView.setVisibility(View.VISIBLE);
            // A new ImageAdapter is built on each bind from the review's own image list. The grid
            // is hidden when that list is null or empty.
            ImageAdapter adapter=new ImageAdapter(mContext,entity.getImages());
            myHolder.gridView.setAdapter(adapter);
            final ArrayList<String> image_list=new ArrayList<>();
            for(int i=0;i<entity.getImages().size();i++){
                image_list.add(entity.getImages().get(i).getImage());
            }
            myHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }else{
            myHolder.gridView.setVisibility(View.GONE);
        }




    }

    @Override
    public int getItemCount() {
        // Caps the row count at two, so only a preview of the reviews is shown: five reviews give
        // 2 rows, one review gives 1.
        if(mEntityList.size()>2){
            return 2;
        }else{
            return mEntityList.size();
        }

    }
    // Holds the row's views, which are found once at creation; rb is the custom StarBar that
    // receives each review's rating.
    private class categorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avaterImageView;
        TextView nicknameTextView,createupTextView,contentTextView;
        NoScrollGridView gridView;
        private StarBar rb;


        public categorViewHolder(View view) {
            super(view);
            avaterImageView=view.findViewById(R.id.img_avatar);
            nicknameTextView=view.findViewById(R.id.txt_nickname);
            createupTextView=view.findViewById(R.id.txt_time);
            contentTextView=view.findViewById(R.id.txt_contant);
            gridView=view.findViewById(R.id.gridview);
            rb = view.findViewById(R.id.ratingBar);
        }
    }

    /**
     * 星级条
     */
    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
            Toast.makeText(mContext, "当前星星：" + rating, Toast.LENGTH_SHORT).show();
        }
    };


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);  //单击

        void onItemLongClick(View view, int position);  //长按
    }
}
