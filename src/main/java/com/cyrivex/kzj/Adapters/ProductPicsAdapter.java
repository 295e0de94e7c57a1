/*
 * Lays out picked product photos followed by a trailing add tile in a RecyclerView. The
 * constructor sizes every tile once from the screen width. onCreateViewHolder applies that height,
 * and onBindViewHolder loads each photo file with Picasso at the same width and height, rounded
 * and center-cropped. Only the last list entry becomes the add tile, so the list must carry a
 * placeholder entry at its end. Taps on the add tile and on a photo's delete icon go to the
 * OnItemClickListener.
 */
package com.cyrivex.kzj.Adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrivex.kzj.Beans.ProductImgBean;
import com.cyrivex.kzj.R;
import com.cyrivex.kzj.util.DensityUtil;
import com.cyrivex.kzj.view.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ProductPicsAdapter extends RecyclerView.Adapter<ProductPicsAdapter.VH> {
    private final Context context;
    /**
     * Held by reference, so the adapter shows whatever the caller's list holds at the time it is
     * asked.
     */
    private final List<ProductImgBean> mLists;
    private ProductPicsAdapter.OnItemClickListener mOnItemClickListener;
    private int mHeight;
    private int imgWidth;

    public ProductPicsAdapter(Context context, List<ProductImgBean> lists) {
        this.context = context;
        this.mLists = lists;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Three tiles share the width left after 85dp of margins; for example, if 85dp came to 255
        // px on a 1080 px screen, then (1080 - 255) / 3 = 275.
        imgWidth = (dm.widthPixels - DensityUtil.dip2px(context, 85.0F)) / 3;
        // Dividing before multiplying truncates the result, so an imgWidth of 275 gives 275 / 7 =
        // 39, then 39 * 6 = 234.
        mHeight = (imgWidth / 7) * 6;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ProductPicsAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_product_pic, null);
        ImageView imageView = view.findViewById(R.id.iv_item_product);
        // The cast assumes iv_item_product sits in a RelativeLayout; the same params object, now
        // with mHeight as its height, is then given to the row root.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = mHeight;
        view.setLayoutParams(layoutParams);
        return new ProductPicsAdapter.VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductPicsAdapter.VH holder, final int position) {
        final File imgFile = mLists.get(position).mFile;
        // Type 0 marks the last entry, which is shown as the add tile whatever file it holds.
        if (getItemViewType(position)==0) {
            //添加图片
            holder.mIvItemProduct.setImageResource(R.drawable.icon_add_pic);
            holder.mIvItemProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.addImage();
                }
            });
        } else {
            // Decodes the local file at tile size, so the bitmap fits the view without the full
            // photo being loaded.
            Picasso.with(context).load(imgFile).transform(new RoundedTransformation(5,0)).resize(imgWidth,mHeight).centerCrop().into(holder.mIvItemProduct, new Callback() {
                @Override
                public void onSuccess() {
                    // The image file is kept for the next bind of this tile; it is removed when
                    // its picture is deleted from the list.
                }

                @Override
                public void onError() {

                }
            });
            holder.mIvItemDelete.setVisibility(View.VISIBLE);
            holder.mIvItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this tile was bound.
                    mOnItemClickListener.deleteImg(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Only the final index gets type 0, so a one-item list shows just the add tile and no
        // photo.
        return mLists.size() - 1 == position ? 0 : 1;
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_product)
        ImageView mIvItemProduct;
        @BindView(R.id.iv_item_delete)
        ImageView mIvItemDelete;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void addImage();
        void deleteImg(int position);
    }
}
