/*
 * Static helpers for app files on external storage: resolving and creating folders, free-space
 * checks, renames, moves and deletes, parsing names and extensions, copying and reading files, and
 * compressing bitmaps. The class keeps no state beyond constants. Several helpers reach the
 * application through BaseApplication.getInstance() for toasts, preferences and the external cache
 * folder, so that instance must exist before they run. saveBitmap2File links document sync paths
 * to ImageCompress: it writes the compressed image first and then records the store path on the
 * document.
 */
package com.welsara.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.base.util.FileUtil;
import com.welsara.base.util.Logger;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncUtil;
import com.cyrofen.baoyi.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Holds only static members, and the private constructor blocks instances.
 */
public class StorageUtil {

	/** SD卡路径 */
	public static final String EXTERNAL_STORAGE = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Root folder under the storage directory. PATH_EXPORT ends with a slash so that names can be
	 * appended to it directly.
	 */
	public static final String PATH_BASE = EXTERNAL_STORAGE + File.separator
			+ "BaoYi";
	public static final String PATH_EXPORT = PATH_BASE + "/export/";
	public static final String TEMP_SUFFIX = ".tmp";
	public static final String APK_SUFFIX = ".tmp";

	public static final String KEY_CRM_NAME = "CRM_NAME";
	/**
	 * Used as the SharedPreferences file name by saveLaunchDate and getLaunchDate.
	 */
	public static final String KEY_CRM_LATEST = "CRM_READ_LATEST";

	/** PATHTYPE, 路径生成时会根据这里所写的类型返回相应的文件类型 */
	public static final int PT_EXPORT = 1;
	public static final int DIR_TYPE_APK = 22;
	public static final int DIR_TYPE_CACHE = 23;
	public static final int DIR_TYPE_OCR = 24;
	private final static String TAG = "StorageUtil";

	private StorageUtil() {

	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount also gives false.
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Only PT_EXPORT maps to a subfolder, and any other type falls back to the storage root. The
	 * result ends with a separator, and the folder is created when it is missing.
	 */
	public static String getPath(int pathType) {
		String resultPath = "/";
		String dirPath = EXTERNAL_STORAGE;
		switch (pathType) {
		case PT_EXPORT:
			dirPath = PATH_EXPORT;
			break;
		}
		File resultFile = new File(dirPath);
		if (!resultFile.exists() || !resultFile.isDirectory()) {
			resultFile.mkdirs();
		}
		// Checked again because mkdirs can fail. In that case the caller gets "/" rather than a
		// missing folder.
		if (resultFile.exists() && resultFile.isDirectory()) {
			resultPath = resultFile.getPath() + File.separator;
		}
		return resultPath;
	}

	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * @param fileSize
	 *            文件的大小
	 */
	public static boolean checkExternalSpace(float fileSize) {
		// Compares free bytes with fileSize. For example, 1000 available blocks of 4096 bytes give
		// 4,096,000, so a size of 5,000,000 returns false and shows a toast.
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// if sd is installed
			File path = Environment.getExternalStorageDirectory(); // get root
																	// file
																	// object
			StatFs stat = new StatFs(path.getPath()); // construction and
													  // statistical class
			long blockSize = stat.getBlockSize(); // each of the cluster size
			// Both counts are held as long, so their product does not overflow int on large
			// volumes.
			long availableBlocks = stat.getAvailableBlocks(); // can use the
															  // number of
			// clusters
			// Determine the clusters can use the size is larger than the
			// size of the file
			if (availableBlocks * blockSize > fileSize) {
				flag = true;
			} else {
				// Toasts need a thread with a Looper, so callers should be on the UI thread.
				Toast.makeText(BaseApplication.getInstance(),
						R.string.sd_smallsize, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(BaseApplication.getInstance(), R.string.no_sdcard,
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 修改文件后缀
	 *
	 * @param oldName .temp
	 * @param newName .apk
	 */
	public static boolean changeFileSuffix(String oldName, String newName) {
		// Returns the rename result. If renameTo fails, the old file still exists and is deleted
		// next, so false means neither path holds the file.
		boolean result = false;
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		result = oldFile.renameTo(newFile);
		// 执行后删除原文件
		if (oldFile.exists()) {
			oldFile.delete();
		}
		return result;
	}

	/**
	 * 移动文件夹中的文件，跳过临时文件，最后删除源文件夹
	 *
	 * @param srcDir
	 * @param destDir
	 */
	private static void moveFolder(String srcDir, String destDir) {
		// If destDir cannot be created, nothing is moved or deleted.
		boolean isSuccess = false;
		File destFolder = new File(destDir);
		if (destFolder.exists() && destFolder.isDirectory()) {
			isSuccess = true;
		} else {
			// 如果不存在，就要先创建要移动的文件夹
			isSuccess = destFolder.mkdirs();
		}
		if (!isSuccess) {
			return;
		}
		File srcFolder = new File(srcDir);
		if (srcFolder != null && srcFolder.exists()
				&& srcFolder.isDirectory()) {
			// Names are joined to srcDir and destDir by plain concatenation, so both must end with
			// a separator.
			String[] fileName = srcFolder.list();
			if (fileName != null && fileName.length > 0) {
				for (String name : fileName) {
					File srcFile = new File(srcDir + name);
					// Files ending in TEMP_SUFFIX stay behind and are then deleted like every
					// other entry. A non-empty subfolder survives its delete call, and it also
					// keeps srcFolder from being removed.
					if (!name.endsWith(TEMP_SUFFIX)) {
						srcFile.renameTo(new File(destDir + name));
					}
					if (srcFile != null) {
						srcFile.delete();
					}
				}
			}
			srcFolder.delete();
		}
	}

	/**
	 * 删除文件夹
	 *
	 * @param folderPath
	 */
	public static boolean deleteFolder(String folderPath) {
		// Makes a single File.delete call, so only an empty folder or a plain file is removed. Use
		// delete(File) for a whole tree.
		boolean ret = false;
		File file = new File(folderPath);
		if (file.exists()) {
			ret = file.delete();
		}
		return ret;
	}

	/** 根据路径删除文件 */
	public static boolean deleteFile(String filePath) {
		return deleteFile(new File(filePath));
	}

	/** 根据File删除文件 */
	public static boolean deleteFile(File file) {
		// Returns false for folders and missing paths.
		boolean ret = false;
		if (file.exists() && file.isFile()) {
			ret = file.delete();
		}
		return ret;
	}

	/**
	 * Deletes children depth-first and then the folder itself. A missing path is neither a file
	 * nor a folder, so nothing happens to it.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	public static boolean isFileExsit(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * 保存启动时间到本地
	 *
	 * @param launchDate
	 */
	public static void saveLaunchDate(String launchDate) {
		SharedPreferences localConf = BaseApplication.getInstance()
				.getSharedPreferences(KEY_CRM_LATEST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = localConf.edit();
		editor.putString("launchdate", launchDate);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	/**
	 * 从配置中获取启动时间
	 */
	public static String getLaunchDate() {
		SharedPreferences localConf = BaseApplication.getInstance()
				.getSharedPreferences(KEY_CRM_LATEST, Context.MODE_PRIVATE);
		// Returns an empty string until saveLaunchDate has been called.
		return localConf.getString("launchdate", "");
	}

	/**
	 * 从任意一个路径中到文件名同时把 “/” 和 “:” 替换成“_”，防止file的文件名生成错误
	 *
	 * @param urlPath
	 */
	public static String getTempFileName(String urlPath) {
		String result = null;
		if (urlPath != null && !"".equals(urlPath.trim())) {
			result = urlPath.replace('/', '_').replace(':', '_').replace("?", "_").replace(".jpg", ".png");
		}
		return result;
	}

	/**
	 * view转为bitmap
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its desired size, and layout must run before the drawing
		// cache is built. The returned bitmap is the view's own cache, not a copy.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 根据全名转换成文件名
	 *
	 * @param path 全路径名
	 */
	public static String getFileName(String path) {
		// Returns the text between the last slash and the last dot. For example, "/a/b/c.tar.gz"
		// gives "c.tar", and a path with no slash, no dot, or a dot before the slash gives "".
		int startPath = path.lastIndexOf("/");
		int endPath = path.lastIndexOf(".");

		if (startPath != -1 && endPath != -1 && startPath < endPath) {
			String sourceStr = path.substring(startPath + 1, endPath);
			return sourceStr;
		} else {
			return "";
		}
	}

	/**
	 * 根据完整的路径返回文件名（包含文件类型）
	 * @param path
	 */
	public static String getSuffixFileName(String path) {
		int startPath = path.lastIndexOf("/");
		int endPath = path.length();

		// endPath is never -1, so only the slash matters. For example, "/x/y.png" gives "y.png",
		// and "x.png" gives "".
		if (startPath != -1 && endPath != -1) {
			String sourceStr = path.substring(startPath + 1, endPath);
			return sourceStr;
		} else {
			return "";
		}
	}

	/**
	 * 根据文件路径获取文件类型
	 * @param path
	 */
	public static String getSuffixTypeName(String path) {
		int startPath = path.lastIndexOf(".");
		int endPath = path.length();

		// For example, "/x/y.PNG" gives "PNG", and a path with no dot gives "".
		if (startPath != -1 && endPath != -1) {
			String sourceStr = path.substring(startPath + 1, endPath);
			return sourceStr;
		} else {
			return "";
		}
	}

	/**
	 * Builds a random name in the external cache folder, but does not create the file.
	 */
	public static File buildTempFile() {
		return new File(
				BaseApplication.getInstance().getExternalCacheDir(),
				UUIDGenerator.generateUUID()
		);
	}

	public static void copyFile(File src, File dest) {
		// dest.length() reports 0 when the destination does not exist yet.
		Logger.d(TAG, "Copying file from " + src.getAbsolutePath() + "[" + src.length() + "]" + " to " + dest.getAbsolutePath() + "["+ dest.length() + "]");
		try {
			if (!dest.getParentFile().exists()) {
				dest.getParentFile().mkdirs();
			}

			// The nested finally blocks close the destination channel first and then the source,
			// even when transferFrom throws.
			FileChannel srcChannel = new FileInputStream(src).getChannel();
			try {
				FileChannel dstChannel = new FileOutputStream(dest).getChannel();
				try {
					// FileOutputStream truncates any existing destination first. The logged count
					// is the bytes moved by this single transferFrom call.
					Logger.d(TAG, "Copied bytes " + dstChannel.transferFrom(srcChannel, 0, srcChannel.size()));
				} finally {
					dstChannel.close();
				}
			} finally {
				srcChannel.close();
			}
		} catch (IOException e) {
			// IO errors reach callers unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将bitmap 保存 到本地，并修改存储路径
	 * @param mDocum
	 */
	public static void saveBitmap2File(Document mDocum) {
		// The store path maps to a local file, which is created if it is missing and then filled
		// by ImageCompress from the document's own path. setStorePath runs afterwards without
		// checking whether compression produced data.
		String storePath=DocumentSyncUtil.getStorePath(mDocum);
		String localPath=DocumentSyncUtil.getLocalPath(storePath);
		File retfile=new File(localPath);
		if(!retfile.exists()){
			FileUtil.createFile(retfile.getPath());
		}
		ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
		options.destFile = retfile;
		options.uri = Uri.fromFile(new File(mDocum.getPath()));
		ImageCompress.compressFile(options, BitmapFactory.decodeFile(mDocum.getPath()));
		mDocum.setStorePath(storePath);
	}

	/**
	 * Re-encodes as JPEG, lowering the quality by 10 until the data is at most 100 KB after
	 * integer division, that is, under 103,424 bytes. The qualities tried are 100, then 90 down to
	 * 20. When options reaches 10 the loop stops, so the result can still exceed the limit. Alpha
	 * is lost in the JPEG round trip.
	 */
	public static Bitmap compressImage(Bitmap image) {  //进行压缩图片

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//这是质量压缩，quality是0-100。不压缩是100.
		int options = 100;
		while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
			options -= 10;//每次都减少10
			if(options <=10){
				break;
			}
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public static String getPickedPicturePath(Context context, Uri data) {
		String result = null;
		if (TextUtils.isEmpty(data.getAuthority())) {
			result = data.getPath();
		} else {
			try {
				Cursor cursor = context.getContentResolver().query(data, new String[]{
						MediaStore.Images.Media.DATA
				}, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						// If the column is absent, getColumnIndex gives -1 and getString throws.
						// The catch below then logs it and null is returned.
						result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return result;
	}

	// 读取文件内容
	public static byte[] readDataFormFile(String urlPath) {
		// A missing file gives null, as does FileNotFoundException below.
		File file = new File(urlPath);
		if (!file.exists()) return null;
		try {
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from the file length when it is opened. A read error or an
			// early end of file returns null.
			byte[] mData = new byte[(int) file.length()];
			try {
				int off = 0;
				while (off < mData.length) {
					// read may return fewer bytes than asked for, so the loop moves off forward
					// until the buffer is full.
					int n = fis.read(mData, off, mData.length - off);
					if (n < 0) {
						return null;
					}
					off += n;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return mData;


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
