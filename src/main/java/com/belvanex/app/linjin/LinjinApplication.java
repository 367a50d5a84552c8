/*
 * Holds app-wide session state: the logged-in user, the selected cell (a GroupBo) and upgrade
 * info. On startup it sets up image loading and logging, starts a background thread that imports
 * city data from an asset, and restores the saved user and default cell through UserBus. The user
 * and cell setters store the new value, forward it to the settings from LinjinConfigurationFactory
 * and post an EventBus event so listeners can react. logout clears user and cell the same way and
 * posts a LoginLoseEvent carrying the caller's code.
 */
package com.belvanex.app.linjin;

import com.vellelor.app.cookbook.activity.VelleLorApplication;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.db.LinjinSQLLiteOpenHelper;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.LoginLoseEvent;
import com.belvanex.app.linjin.event.UpgradeChangeEvent;
import com.belvanex.app.linjin.event.UserChangeEvent;
import com.belvanex.app.linjin.util.LoadCityData;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * <p>
 * 应用管理类，目前挂载全局变量信息。
 * </p>
 */
public class LinjinApplication extends VelleLorApplication {
    /**
     * Empty until onCreate fills it from a string resource on its last step.
     */
    public static String defaultNickname = "";
	
    /**
     * 当前操作用户信息
     */
    private LinjinUserBo userBo;
    /**
     * 当前小区信息
     */
	private GroupBo cellBo;
	/**
	 * 城市数据库操作类
	 */
    private LinjinSQLLiteOpenHelper linjinHelper; 
    
    /**
     * 线程相关
     */
    private LoadCityThread cityThread;

    /**
     * 软件更新数据表
     */
    private AppUpgradeBo updateBo;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderUtils.initImageLoader(getApplicationContext());

        //设置是否显示Log信息
        Logger.isEnable = getResources().getBoolean(R.id.showlog);
        Logger.policy = 3;

		cityThread = new LoadCityThread();
		linjinHelper = new LinjinSQLLiteOpenHelper(this);
		// linjinHelper is created on the line above before the thread starts, because run reads
		// it.
		cityThread.start();
        // Restores the user saved by a previous session; when none is stored, user and cell stay
        // null until a setter is called.
        userBo = UserBus.getLoginUserBo(this);
        if (userBo != null) {
            UserBus.dealOldCellData(this, userBo.getId());
            cellBo = UserBus.getDefalutCellBo(this, userBo.getId());
        }
        LinjinApplication.defaultNickname = getString(R.string.defaultnickname);

    }

    // ==========================================
    // { 软件升级相关

    public AppUpgradeBo getUpdateBo() {
        return updateBo;
    }

    public void setUpdateBo(AppUpgradeBo updateBo) {
        this.updateBo = updateBo;
        // Posts even when updateBo is null, so subscribers also learn about a cleared upgrade.
        EventBus.getDefault().post(new UpgradeChangeEvent(updateBo));
    }

    // }
    // ==========================================

    // ==========================================
    // { 用户相关

    public LinjinUserBo getCurrentUser(){
        return userBo ;
    }

	public GroupBo getCurrentCell(){
		return cellBo;
	}
    public double getCurrentBalance() {
        // Returns 0 instead of failing when nobody is logged in.
        return userBo != null ? userBo.getBalance() : 0;
    }
    public DispatchAddressBo getCurrentDefaultAddress() {
        return userBo != null ? userBo.getDefaultAddress() : null;
    }
    public void setCurrentUser(LinjinUserBo userBo) {
        this.userBo = userBo;
        // The settings switch to the new id and token before the event is posted, so subscribers
        // already see the changed settings.
        LinjinConfigurationFactory.getSetting(this).changeUser(this,userBo.getId(),userBo.getToken());
        EventBus.getDefault().post(new UserChangeEvent(userBo));
    }

    public void setCurrentCell(GroupBo cellBo) {
        this.cellBo = cellBo;
        UserBus.changeDefaultCellBo(this, userBo.getId(), cellBo);
        // A null cell is recorded as id 0L, the same value logout uses.
        LinjinConfigurationFactory.getSetting(this).changeCell(this,cellBo!=null?cellBo.getId():0l);
        EventBus.getDefault().post(new CellChangeEvent(cellBo));
    }
    public void setCurrentBalance(double balance) {
        if (userBo != null) {
            userBo.setBalance(balance);
            UserBus.setUserBalance(this, userBo.getId(), balance);
        }
    }
    /**
     * 设置默认地址
     */
    public void setCurrentDefaultAddress(DispatchAddressBo addressBo){
        if (userBo != null) {
            userBo.setDefaultAddress(addressBo);
            UserBus.setUserDefaultAddress(this, userBo.getId(), addressBo);
        }
    }
    /**
     * 退出登录
     */
    public void logout(int code){
        this.userBo = null;
        this.cellBo = null;
        UserBus.userLogout(this);
        // Resets the settings to id 0L and an empty token, the same calls setCurrentUser and
        // setCurrentCell make.
        LinjinConfigurationFactory.getSetting(this).changeCell(this, 0l);
        LinjinConfigurationFactory.getSetting(this).changeUser(this,0l,"");

        EventBus.getDefault().post(new LoginLoseEvent(code));
    }
    // }
    // ==========================================
    
    public class LoadCityThread extends Thread{

		@Override
		public void run() {
			// The asset is read only when isTableExist returns true; an IOException when opening
			// it is printed and the import is skipped.
			if (linjinHelper.isTableExist(getApplicationContext())) {
				try {
					LoadCityData.readDB(getApplicationContext().getAssets()
							.open("citys.xls"), getApplicationContext());

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	
    }
}
