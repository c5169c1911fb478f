package com.jaltadex.bean.response;

import java.util.List;

public class UpdateAppRes extends BaseRes<List<UpdateAppRes.DataBean>> {

    public static class DataBean {
        private String version;
        private boolean updatable;
        private boolean forceUpdate;
        private String description;

        public String getVersion() {
            return version;
        }

        public boolean isUpdatable() {
            return updatable;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getDescription() {
            return description;
        }
    }
}
