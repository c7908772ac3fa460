package com.zenbenor.icon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenor.icon.R;
import com.zenbenor.icon.bean.InstalledAppInfo;

import java.util.List;

public class InstalledAppAdapter extends BaseAdapter{
	private List<InstalledAppInfo> apps;
	private LayoutInflater inflater;
	
	public InstalledAppAdapter(List<InstalledAppInfo> apps,Context context){
		this.apps = apps;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return (apps==null)?0:apps.size();
	}

	public InstalledAppInfo getApp(int position){
		return apps.get(position);	
	}
	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledAppHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.my_app_item, parent, false);
			holder=new InstalledAppHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(InstalledAppHolder)convertView.getTag();
		}
		bindHolder(holder, apps.get(position));
		return convertView;
	}
	
	private void bindHolder(InstalledAppHolder holder,InstalledAppInfo info){
		if(!TextUtils.isEmpty(info.getAppName())){
			holder.name.setText(info.getAppName());
		}
		if(info.getIcon()!=null){
			holder.icon.setImageDrawable(info.getIcon());
		}
	}
	class InstalledAppHolder{
		TextView name;
		ImageView icon;
		public InstalledAppHolder(View convertView) {
			bindViews(convertView);
		}
		private void bindViews(View convertView){
			this.name=(TextView)convertView.findViewById(R.id.installed_app_item_tv);
			this.icon=(ImageView)convertView.findViewById(R.id.installed_app_item_iv);
		}
	}
}
