package com.zenbenor.icon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenor.appmarket.AppMarketApplication;
import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.download.DownloadTask;
import com.zenbenor.icon.download.ImageLoader;
import com.zenbenor.icon.view.RoundImageTextView;
import com.zenbenor.icon.view.RoundImageView;

public class IconViewHolder implements ImageLoader.ImageTarget {
	public RoundImageView icon;

	public RoundImageTextView progressView;

	// name
	public TextView name;
	
	public TextView installStatus;
	public IconPo appInfo;

	@Override
	public boolean isCurrent(int i) {
		return true;
	}

	@Override
	public ImageView getImageView() {
		return icon;
	}

	public void updateProgress(int fileLength, int len) {
		int i = (int) ((float) len / fileLength * 100.0);
		if(progressView!=null){
		progressView.setProgress(i);
		}
		if(i==100){
			AppMarketApplication.getInstance().sendFeedback("1",String.valueOf(appInfo.getAppId()),appInfo.getPackageName());
		}
	}

	// persists the download state and updates the progress view
	public void updateState(IconPo iconPo, DownloadTask downloadTask) {
		switch (iconPo.getState()) {
		case 0:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setProgress(0);
				progressView.setVisibility(View.VISIBLE);
			}
			break;
		case 10:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setProgress(0);
				progressView.setVisibility(View.VISIBLE);
				progressView.setText(AppMarketApplication.getInstance().getResources().getString(R.string.waitload));
			}
			break;
		case 20:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setProgress(0);
				progressView.setVisibility(View.VISIBLE);
			}
			break;
		case 30:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setProgress(0);
				progressView.setText(AppMarketApplication.getInstance().getResources().getString(R.string.click_continue_down));
			}
			break;
		case 35:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			break;
		case 40:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			break;
		case 45:
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			AppMarketApplication.dbHelper.remove("myapp_type", iconPo);
			break;
		case 50:
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			AppMarketApplication.dbHelper.remove("myapp_type", iconPo);
			break;
		case 60:
			AppMarketApplication.dbHelper.save("myapp_type", iconPo);
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
