// Stand-in for the Qiyu customer-service consultation source: where a consultation comes from and
// which group and VIP level it asks for.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public long groupId;
    public int vipLevel;
    public SessionLifeCycleOptions sessionLifeCycleOptions;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "{uri=" + uri + ", title=" + title + ", custom=" + custom + ", groupId=" + groupId
                + ", vipLevel=" + vipLevel + ", session=" + sessionLifeCycleOptions + "}";
    }
}
