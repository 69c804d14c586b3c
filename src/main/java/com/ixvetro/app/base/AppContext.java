package com.ixvetro.app.base;

import com.ixvetro.app.db.model.User;
import com.ixvetro.app.pojo.UserInfo;
import com.ixvetro.app.utils.UserLocalData;

/**
 * Application singleton of the native screens. The running application (CNiaoApplication) extends it,
 * so getInstance() and a cast of getApplication() both give the running app.
 * The logged-in user is the one stored by the login (utils.UserLocalData), else the one the earliest
 * screens set (auto-login, register), seen here as a db.model.User.
 */
public class AppContext extends com.ixvetro.app.activity.base.AppContext {

    public static AppContext getInstance() {
        return (AppContext) com.ixvetro.app.activity.base.AppContext.getInstance();
    }

    @Override
    public boolean isLogin() {
        return getUserDetailInfo() != null;
    }

    /**
     * The user of getUserInfo() as a db.model.User (memberId, username, pwd, image), or null when logged out.
     * A new object is returned on every call.
     */
    public User getUserDetailInfo() {
        UserInfo user = getUserInfo();
        if (user == null) {
            return null;
        }
        User info = new User();
        info.setMemberId((int) user.getUserId());
        info.setUsername(user.getUserName());
        info.setPwd(user.getPwd());
        info.setImage(user.getHeadImg());
        info.setAutoLogin(1);
        return info;
    }

    /**
     * The member id of the stored user, 0 when logged out.
     */
    public int getUserDetailId() {
        User info = getUserDetailInfo();
        return info == null ? 0 : info.getMemberId();
    }

    /**
     * The stored user as a pojo.UserInfo; without one, the user set on the old screens' context (if any).
     */
    @Override
    public UserInfo getUserInfo() {
        com.ixvetro.app.bean.User user = UserLocalData.getUser(this);
        if (user == null) {
            return super.getUserInfo();
        }
        UserInfo info = new UserInfo();
        info.setUserId(user.getId());
        info.setUserName(user.getUserID());
        info.setPwd(user.getPassword());
        info.setAutologin(1);
        info.setHeadImg(user.getMemberAvatar());
        return info;
    }
}
