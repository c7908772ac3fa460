package com.zenbenor.icon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.view.RoundImageTextView;
import com.zenbenor.icon.view.RoundImageView;
import com.zenbenor.weather.WeatherUtils;

public abstract class TypeItemAdapter extends BaseIconAdapter {

	@Override
	protected View createView(Context context) {
		IconViewHolder holder = new IconViewHolder();
		// container
		View itemView = View.inflate(context, R.layout.type_item_layout, null);
		// icon
		holder.icon = (RoundImageView) itemView.findViewById(R.id.type_item_imgv);
		// (download) progress
		holder.progressView = (RoundImageTextView) itemView.findViewById(R.id.download_progress);
		// name
		holder.name = (TextView) itemView.findViewById(R.id.type_item_txt);
		holder.installStatus = (TextView)itemView.findViewById(R.id.tv_used_install);
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	protected void bindView(int position, IconPo po, IconViewHolder holder) {
		holder.name.setText(po.getAppName());
		if(po.getState()==-1){
		 	if(holder.progressView!=null){
		 		holder.progressView.setVisibility(View.GONE);
		 	}
		}
		if(WeatherUtils.isPackageInstalled(po.getPackageName())){
			if(holder.installStatus!=null){
				 try {
					 holder.installStatus.setText(AppMarketApplication.getInstance().getResources().getString(R.string.use));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
		    if(holder.installStatus!=null){
		    	try {
					holder.installStatus.setText(AppMarketApplication.getInstance().getResources().getString(R.string.install));
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}
		if (po.getImgFromType() == 2) {// 网络图片
			String url = po.getImageUrl();
			if (url != null) {
				getImageLoader().display(position, url, holder);
			}
		} else if (po.getImgFromType() == 1) {//assert图片
			holder.icon.setImageResource(po.getResId());
		} else if (po.getImgFromType() == 0) {// 默认
			holder.icon.setImageResource(R.drawable.nopic);
		}
	}
}
