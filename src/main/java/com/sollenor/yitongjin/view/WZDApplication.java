/*
 * Application object set up in onCreate. It keeps a static instance, a session backed by
 * SharedPreferences, a cached thread pool for service calls and the lock-pattern helper, then
 * starts fetching the global config on that pool. The global and banner configs are fetched on
 * background threads and replaced whole when the server reports a newer one. The fields are
 * volatile so UI-thread readers see the new object. Fetch failures are only logged, and the
 * previous config stays in place.
 */
package com.sollenor.yitongjin.view;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Application;
import android.util.Log;

import com.sollenor.yitongjin.domain.RemoteAction;
import com.sollenor.yitongjin.global.G;
import com.sollenor.yitongjin.lib.ui.LockPatternUtils;
import com.sollenor.yitongjin.saf.configure.ConfigManager;
import com.sollenor.yitongjin.saf.util.session.PreferenceSession;
import com.sollenor.yitongjin.saf.util.session.Session;
import com.sollenor.yitongjin.service.GetBannerConfigService;
import com.sollenor.yitongjin.service.GetGlobalConfigService;
import com.sollenor.yitongjin.util.ExceptionHelper;

/**
 * 应用: 会话, 后台任务线程, 服务器下发的全局配置和广告配置, 手势密码
 */
public class WZDApplication extends Application {

	/**
	 * Set in onCreate, and null before that.
	 */
	private static WZDApplication instance;

	private Session session;

	private ExecutorService serviceTaskExecutor;

	// 在后台线程里取得, 在界面线程里读
	private volatile ConfigManager globalConfigManager = new ConfigManager();

	/**
	 * Null until loadBannerConfig receives a new config, so readers must handle null.
	 */
	private volatile ConfigManager bannerConfigManager;

	private LockPatternUtils lockPatternUtils;

	public static WZDApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		session = new PreferenceSession(this);
		// A cached pool creates threads as needed and reuses idle ones, so the config fetch does
		// not queue behind other tasks.
		serviceTaskExecutor = Executors.newCachedThreadPool();
		lockPatternUtils = new LockPatternUtils(this);
		serviceTaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadGlobalConfig();
			}
		});
	}

	/** 取全局配置; 服务器只在版本比手里的新时才下发 */
	private void loadGlobalConfig() {
		try {
			GetGlobalConfigService service = new GetGlobalConfigService();
			// The first request sends the version of the empty manager the field starts with.
			service.setVersion(globalConfigManager.getVersion());
			GetGlobalConfigService.Response resp = service.execute();
			if (resp.isNew()) {
				// The reference is swapped in one assignment, so readers see either the old config
				// or the new one, never a mix.
				globalConfigManager = resp.getGlobalConfigManager();
			}
		} catch (Exception e) {
			Log.w(G.tag("Dev"), "Failed to load the global config: " + ExceptionHelper.stackTraceToString(e));
		}
	}

	/** 取广告配置, 阻塞; 在后台线程调用 */
	public void loadBannerConfig() {
		try {
			GetBannerConfigService.Response resp = new GetBannerConfigService(this).execute();
			if (resp.isNew()) {
				bannerConfigManager = resp.getBannerConfigManager();
			}
		} catch (Exception e) {
			Log.w(G.tag("Dev"), "Failed to load the banner config: " + ExceptionHelper.stackTraceToString(e));
		}
	}

	public Session getSession() {
		return session;
	}

	public ExecutorService getServiceTaskExecutor() {
		return serviceTaskExecutor;
	}

	public ConfigManager getGlobalConfigManager() {
		return globalConfigManager;
	}

	public ConfigManager getBannerConfigManager() {
		return bannerConfigManager;
	}

	@SuppressWarnings("unchecked")
	public RemoteAction getAction(int key) {
		// Reads the action map stored under key 11 in the global config. An unknown action key
		// returns null.
		return ((Map<Integer, RemoteAction>) globalConfigManager.getObject(11)).get(key);
	}

	public LockPatternUtils getLockPatternUtils() {
		return lockPatternUtils;
	}
}
