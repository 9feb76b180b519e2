// Stand-in for the Qiyu customer-service session options (closing, queue leaving, queue prompt).
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    private boolean canCloseSession;
    private boolean canQuitQueue;
    private String quitQueuePrompt;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        this.canQuitQueue = canQuitQueue;
        return this;
    }

    public SessionLifeCycleOptions setQuitQueuePrompt(String quitQueuePrompt) {
        this.quitQueuePrompt = quitQueuePrompt;
        return this;
    }

    @Override
    public String toString() {
        return "{canCloseSession=" + canCloseSession + ", canQuitQueue=" + canQuitQueue
                + ", quitQueuePrompt=" + quitQueuePrompt + "}";
    }
}
