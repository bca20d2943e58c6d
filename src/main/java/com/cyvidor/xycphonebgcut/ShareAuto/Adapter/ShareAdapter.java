/*
 * RecyclerView adapter that binds one FileBean per row. Glide loads file_img into the cover, the
 * text fields show the description and download count, and tapping the cover opens file_url full
 * size through YYSDK. The list is held by reference, not copied.
 */
package com.cyvidor.xycphonebgcut.ShareAuto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycphonebgcut.Bean.SQL.FileBean;
import com.cyvidor.xycphonebgcut.R;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketEnum;

import java.util.List;

/**
 * 共享文件列表：封面、描述、下载量；isSelf 为 true 时（我的上传）同时显示类型
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    private Context mContext;
    private boolean mIsSelf;
    private List<FileBean> mList;

    public ShareAdapter(Context context, boolean isSelf, List<FileBean> list) {
        mContext = context;
        mIsSelf = isSelf;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view, so layout params from the item layout's root are not
        // applied.
        return new ViewHolder(View.inflate(mContext, R.layout.item_share, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileBean fileBean = mList.get(position);
        Glide.with(mContext).load(fileBean.getFile_img()).into(holder.mIdImg);
        holder.mIdDetail.setText(fileBean.getFile_detail());
        String downNum = "下载：" + fileBean.getFile_down_num();
        if (mIsSelf) {
            // file_type must be the exact name of a MarketEnum constant, because valueOf throws
            // IllegalArgumentException otherwise. With 12 downloads the row reads 类型：<type name>
            // 下载：12.
            downNum = "类型：" + MarketEnum.valueOf(fileBean.getFile_type()).getShareTypeName() + "  " + downNum;
        }
        holder.mIdDownNum.setText(downNum);
        // Set on every bind because holders are recycled; the captured fileBean makes each
        // listener open its own row's file.
        holder.mIdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYSDK.getInstance().showBigImg(mContext, (RoundedImageView) v, fileBean.getFile_url(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView mIdImg;
        TextView mIdDetail;
        TextView mIdDownNum;

        ViewHolder(View itemView) {
            super(itemView);
            mIdImg = (RoundedImageView) itemView.findViewById(R.id.id_img);
            mIdDetail = (TextView) itemView.findViewById(R.id.id_detail);
            mIdDownNum = (TextView) itemView.findViewById(R.id.id_down_num);
        }
    }
}
