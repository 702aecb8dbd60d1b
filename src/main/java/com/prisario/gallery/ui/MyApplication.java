/*
 * Sets up the app-wide singletons when the process starts and can end the whole app. onCreate runs
 * them in order: crash handling, logging off, ImageLoader, FileModel, ImageWrapper, then the saved
 * display type, which comes after the wrapper is initialised, followed by the app wall and the ad
 * configuration. Activities added to the list are finished by exit, which then releases the
 * wrapper and the loader and calls System.exit.
 */
package com.prisario.gallery.ui;

import android.app.Activity;
import android.app.Application;

import com.prisario.adv.AdvConfigure;
import com.prisario.adv.AdvManager;
import com.prisario.appwall.AppWallConfig;
import com.lb.library.CrashHandler;
import com.prisario.commen.util.Util;
import com.prisario.gallery.model.file.FileModel;
import com.prisario.gallery.model.image.ImageLoader;
import com.prisario.gallery.model.media.ImageWrapper;
import com.lb.library.Logger;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application{

	//主界面Activity集合，退出时关闭
	private List<Activity> activityList = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化崩溃日志信息
		CrashHandler.getInstance().start();
		//关闭Log日志
		Logger.enabled = false;
		//初始化图片加载类
		ImageLoader.getInstance().init(getApplicationContext());
		//初始化文件操作类
		FileModel.getInstance().init(this);
		//初始化图片类
		ImageWrapper.getInstance().init(this);
		//初始化上次排列顺序
		ImageWrapper.getInstance().setType(Util.getMainShowTypeValue(this));
		AppWallConfig.init(this);
		//初始化广告列表配置
		AdvManager.getInstance().init(this,  new AdvConfigure()  
        .setAdvEnabled(true)
        .setStartAdvRepeatEnabled(false)
        .setInterstitialFirstShow(true)
        .setRectFirstShow(true)
        .setShowRemindButton(false)
        .setShowRateAdv(false)
        .setRateProbability(1.0f)
        .setInterstitialRepeatLoadAllowed(true));
	}
	
	/**
	 * 添加Activity
	 * @param activity 添加入程序中
	 */
	public void addActivity(Activity activity){
		// Nothing in this class adds an activity by itself; exit only finishes the activities that
		// were added here.
		activityList.add(activity);
	}
	
	/**
	 * 移除Activity
	 * @param activity 从程序中移除
	 */
	public void removeActivity(Activity activity){
		activityList.remove(activity);
	}
	
	/**
	 * exit应用
	 */
	public void exit(){
		try{
			// Null entries are skipped, and any exception from finishing stops the loop, but the
			// finally block still runs.
			for(Activity activity : activityList){
				if(null != activity){
					activity.finish();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			//回收资源
			ImageWrapper.getInstance().onDestory();
			ImageLoader.getInstance().onDestory();
			//杀死当前进程
			System.exit(0);
		}
	}
	
	@Override
	public void onTerminate() {
		ImageWrapper.getInstance().onDestory();
		super.onTerminate();
	}
	
}
