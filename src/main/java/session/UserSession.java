/*
 * A process-wide singleton of plain string fields with getters and setters. Several getters are
 * aliases for another one; for example, getUserId returns the login key and getPlanCode returns
 * the member type. Nothing is saved from here, so the values start as empty strings and last only
 * as long as the process. applyPayMode is the only method that does more than store a value.
 */
package session;

import android.content.Context;

import com.cynedor.wowradio.system.ChangeBillingStateReceiver;

/**
 * The signed-in user for the running process. SplashActivity and LoginActivity fill it from the
 * server's answer and the settings screens clear it on logout. Every value is kept as the callers
 * pass it: nickname and photo URL come through AppUtils.encryptPrimary (or LoginActivity's
 * decodeParam) and go back through AppUtils.decryptPrimary when sent. The member type is the pay
 * mode ConfigPrefs stores, which the callers open with AppUtils.encryptPrimary before passing it.
 */
public class UserSession {

	/**
	 * Every name refers to the same object, so all of them read and write the same state.
	 */
	public static final UserSession INSTANCE = new UserSession();
	public static final UserSession instance = INSTANCE;
	public static final UserSession UserSessionHolder = INSTANCE;

	private String loginKey = "";
	private String loginType = "";
	private String nickname = "";
	private String photoUrl = "";
	private String userSeq = "";
	/**
	 * The empty string marks the not-loaded state that isNotLoaded reports.
	 */
	private String memberType = "";

	private UserSession() {
	}

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getUserId() {
		return getLoginKey();
	}

	/** "1" Kakao, "2" Google. */
	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/** Login sets the key and the type together and logout clears both. */
	public String getUserToken() {
		return getLoginType();
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserName() {
		return getNickname();
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setUserSeq(String userSeq) {
		this.userSeq = userSeq;
	}

	/** "" until a pay mode is set; AppUtils.isPremiumPlan reads it. */
	public String getMemberType() {
		return memberType;
	}

	public String getPlanCode() {
		return getMemberType();
	}

	/** True while no pay mode has been set in this process. */
	public boolean isNotLoaded() {
		return memberType.isEmpty();
	}

	/** Sets the member type: the pay mode as the callers pass it (AppUtils.encryptPrimary of the stored one). */
	public void setPayMode(Context context, String payMode) {
		// restoreSession and restore only store the value; applyPayMode also broadcasts it.
		this.memberType = payMode;
	}

	public void restoreSession(Context context, String payMode) {
		setPayMode(context, payMode);
	}

	public void restore(Context context, String payMode) {
		setPayMode(context, payMode);
	}

	public void applyPayMode(Context context, String payMode) {
		setPayMode(context, payMode);
		// The value is stored before the broadcast, so anything that reads the session when the
		// broadcast arrives already sees the new mode.
		ChangeBillingStateReceiver.sendBillingChanged(context, payMode);
	}
}
