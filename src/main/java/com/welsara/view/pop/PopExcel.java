package com.welsara.view.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.export.ExcelService;
import com.welsara.common.util.ViewUtil;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.BuildConfig;
import com.cyrofen.baoyi.R;

import java.io.File;

public class PopExcel extends PopBase {
	
	@ViewInject(R.id.tv_progress)
	TextView tv_progress;
	
	@ViewInject(R.id.tv_max)
	TextView tv_max;
	
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	
	@ViewInject(R.id.progress_bar)
	ProgressBar progress_bar;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_progress.setText(msg.what + "");
		}
	};

	public PopExcel(Activity context) {
		super(context);
		ExcelService excelService = new ExcelService(mContext);
		int max = excelService.getCustomerList();
		progress_bar.setMax(max);
		tv_max.setText(max + "");
		new MyTask().execute(excelService);
	}
	
	class MyTask extends AsyncTask<ExcelService, Integer, String>{
		 @Override
		protected String doInBackground(ExcelService... params) {
			params[0].setProgressListener(progress -> {
				onProgressUpdate(progress);
			});
			return params[0].export();
		}
		 
		 @Override
		protected void onProgressUpdate(Integer... values) {
			progress_bar.setProgress(values[0]);
			handler.sendEmptyMessage(values[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			if(TextUtils.isEmpty(result)){
				return;
			}
			ViewUtil.showToastLong("导出成功\n文件：" + result);
			Uri fileUri = FileProvider.getUriForFile(mContext,BuildConfig.APPLICATION_ID + ".fileprovider",new File(result));
			Intent shareIntent=new Intent(Intent.ACTION_SEND);
			shareIntent.setType("*/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			mContext.startActivity(shareIntent);
			dismiss();
		}
	}

	@Override
	public View initView() {
		return LayoutInflater.from(mContext).inflate(R.layout.pop_excel, null);
	}

}
