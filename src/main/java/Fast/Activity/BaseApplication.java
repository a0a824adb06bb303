/*
 * Application base class that stores itself in static fields, keeps the activities registered
 * through registerActivity, and holds the server host, SQLite database settings and a cache
 * directory tree on external storage. onCreate runs address initialisation, then the subclass hook
 * _OnInit, and only afterwards publishes instance and applicationContext, so both are still null
 * inside _OnInit on a fresh start. Every directory getter builds its path under getCurrAppDir and
 * creates it before returning.
 */
package Fast.Activity;

import Fast.Const.Alipay;
import Fast.Const.QQ;
import Fast.Const.SinaWeiBo;
import Fast.Const.SystemFont;
import Fast.Const.WeiXin;
import Fast.Helper.AddressHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseApplication extends Application {

	/**
	 * Assigned at the end of onCreate, together with instance.
	 */
	public static Context applicationContext;
	private static BaseApplication instance = null;
	private List<Activity> mActivits = null;
	private String mHost = "http://192.168.1.49:8012";
	private String mAppName = "com.Fast";
	private int mDbVer = 3;
	private String mDbName = "Fast";
	/**
	 * Default storage choice, reported as 1 by getSqliteDbFrom.
	 */
	private DbFrom mDbFrom = DbFrom.SD_RIR;
	private String mAppCaption="Fast应用";

	public QQ QQ = new QQ();
	public SinaWeiBo SinaWeiBo = new SinaWeiBo();
	public WeiXin WeiXin = new WeiXin();
	public Alipay Alipay = new Alipay();
	public SystemFont SystemFont = new SystemFont();

	public BaseApplication() {
		this.mActivits = new LinkedList<Activity>();
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Subclass initialisation runs before the static instance and context are assigned.
		_initData();
		_OnInit();
		applicationContext = this;
		instance = this;
	}

	public static enum DbFrom {
		SYSTEM_DIR, SD_RIR;
	}

	// 初始化基础数据
	private void _initData() {

		AddressHelper.initAddress();
	}

	public static BaseApplication getInstance() {

		return instance;
	}

	public void registerActivity(Context context) {

		// The context must be an Activity, or the cast throws ClassCastException.
		mActivits.add((Activity) context);
	}

	public void exitActivity() {

		// Finishes each registered activity, then kills the process and calls System.exit.
		for (int i = 0; i < mActivits.size(); i++) {
			mActivits.get(i).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Finishes the same activities but leaves the process running.
	 */
	public void logoutActivity() {

		for (int i = 0; i < mActivits.size(); i++) {
			mActivits.get(i).finish();
		}
	}

	protected abstract void _OnInit();

	public String getHost() {

		return this.mHost;
	}

	/**
	 * Maps 0 to SYSTEM_DIR and 1 to SD_RIR; any other value, such as 5, falls back to SYSTEM_DIR
	 * and reads back as 0.
	 */
	public void setSqliteDbFrom(int dbFrom) {

		switch (dbFrom) {
		case 0:
			mDbFrom = DbFrom.SYSTEM_DIR;
			break;
		case 1:
			mDbFrom = DbFrom.SD_RIR;
			break;
		default:
			mDbFrom = DbFrom.SYSTEM_DIR;
			break;
		}
	}

	public int getSqliteDbFrom() {

		// Inverse of setSqliteDbFrom: SD_RIR gives 1 and anything else stays 0.
		int i = 0;
		switch (this.mDbFrom) {
		case SD_RIR:
			i = 1;
			break;
		}

		return i;
	}
	
	public int getSqliteDbVer() {
	
		return this.mDbVer;
	}

	public void setSqliteDbVer(int ver) {
	
		this.mDbVer = ver;
	}
	
	public String getSqliteDbName(){
		
		return this.mDbName;
	}
	
	public void setSqliteDbName(String dbName){
		
		mDbName = dbName;
	}
	
	public File getCurrDbFile(){
		
		// getCurrAppDir already ends in "/", so for an SD path P with default names the file is
		// P/com.Fast//Db//Fast.db.
		String dir = this.getCurrAppDir() + "/Db/";
		FileHelper.MkDirs(dir);
		File file = new File(dir +"/"+mDbName+".db");
		// Only the directory is created; the database file itself is not created here.
		file.exists();
		return file;
	}
	
	public String getCurrAppDir(){
		
		// Recomputed on each call, so a later setAppName moves every derived cache directory.
		String dir = MobileHelper.getSDPath() + "/"+ this.mAppName + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrUrlDir(){
		
		String dir = getCurrAppDir() + "/UrlCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrCameraDir(){
		
		String dir =getCurrAppDir() + "/CameraCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrImageDir(){
		
		String dir =getCurrAppDir() + "/ImageCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrWritePadDir(){
		
		String dir =getCurrAppDir() + "/WritePadCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrDownLoadDir(){
		
		String dir =getCurrAppDir() + "/DownLoadCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrMediaDir(){
		
		String dir =getCurrAppDir() + "/MediaCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrAudioADir(){
		
		String dir =getCurrAppDir() + "/AudioCache/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrCrashDir(){
		
		String dir =getCurrAppDir() + "/CrashCache/";
		FileHelper.MkDirs(dir);
		return dir;	
	}
	
	//获取应用占用的磁盘空间大小
	public String getCurrAppCacheDirSize()
	{
		// Sums the whole app directory, database and all caches, and formats the size with
		// FileHelper.
		File file=new File(getCurrAppDir());
		long filesSize=FileHelper.getFolderSize(file);
		String fileSizStr=FileHelper.getFormatSize(filesSize);
		return fileSizStr;
	}
	
	//删除当前应用所保存的磁盘目录文件
	public void deleteCurrAppCacheDir()
	{
		// Removes content under the app directory through FileHelper.
		FileHelper.deleteFolderFile(getCurrAppDir(),false);
	}

	public void setAppName(String appName) {
	
		this.mAppName = appName;
	}
	
	public void setAppCaption(String appCaption){
		
		this.mAppCaption=appCaption;
	}
	
	public String getAppCaption() { 
		
		return this.mAppCaption;
	}

	public void setHost(String kHost) {

		mHost = kHost;
	}

}
