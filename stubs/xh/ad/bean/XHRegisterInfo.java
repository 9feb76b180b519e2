// Stand-in for the XH SDK's registration report: register type, success and user id, kept as given.
package xh.ad.bean;

public class XHRegisterInfo {
    private String registerType;
    private boolean success;
    private String userId;

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{registerType=" + registerType + ", success=" + success + ", userId=" + userId + "}";
    }
}
